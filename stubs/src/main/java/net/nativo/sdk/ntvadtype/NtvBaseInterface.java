// Stand-in for the Nativo SDK's NtvBaseInterface: what every ad view binding gives the SDK.
package net.nativo.sdk.ntvadtype;

import android.content.Context;
import android.view.View;

public interface NtvBaseInterface {
    int getLayout(Context context);

    void bindViews(View view);

    View getAdContainerView();
}
