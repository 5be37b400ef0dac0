// Stand-in for the Nativo SDK's NtvNativeAdInterface: the views of a native ad card.
package net.nativo.sdk.ntvadtype.nativead;

import android.widget.ImageView;
import android.widget.TextView;

import net.nativo.sdk.ntvadtype.NtvBaseInterface;

import java.util.Date;

public interface NtvNativeAdInterface extends NtvBaseInterface {
    TextView getTitleLabel();

    TextView getAuthorLabel();

    ImageView getPreviewImageView();

    ImageView getAuthorImageView();

    TextView getDateLabel();

    TextView getPreviewTextLabel();

    String formatDate(Date date);

    void displaySponsoredIndicators(boolean isSponsoredAd);
}
