package com.evnovex.pressengine.Views.ContentElements;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovex.pressengine.Global.SequenceId;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.ContentElements.InterstitialLinkElement;
import com.evnovex.pressengine.R;

/**
 * Renders a headline that opens the element's link when its read-more area is tapped. The
 * constructor inflates the layout into this view and re-ids the two text views with SequenceId
 * values. initData then applies margins, installs the click handler and sets the headline text.
 */
public class InterstitialLinkView extends LinearLayout {

    private TextView headerArticleTv;
    private TextView readMoreTv;
    private Activity activity;
    private View layoutReadMore;
    private View layoutContainer;

    public TextView getReadMoreTv() {
        return readMoreTv;
    }

    public TextView getHeaderArticleTv() {
        return headerArticleTv;
    }

    public InterstitialLinkView(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.interstitial_link_layout, this, true);
        layoutContainer = findViewById(R.id.layoutContainer);
        readMoreTv = findViewById(R.id.readMoreTv);
        readMoreTv.setId(SequenceId.nextValue());
        headerArticleTv = findViewById(R.id.articleReadMoreTitle);
        headerArticleTv.setId(SequenceId.nextValue());
        layoutReadMore = findViewById(R.id.layoutReadMore);
    }


    public void initData(final InterstitialLinkElement element, boolean isMargin) {
        layoutContainer.setLayoutParams(Utils.setLayoutMargin(activity, isMargin));
        layoutReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at tap time, so the element passed to initData must stay valid
                // while the view is shown.
                String url = element.getUrl();
                // A scheme-relative link loses its leading slashes, so "//host/path" becomes
                // "host/path" before dispatch.
                if (url.startsWith("//"))
                    url = url.substring(2);
                // Any URL containing mailto: goes to the system through an ACTION_VIEW intent; all
                // others open in the app's internal web view.
                if (url.contains("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } else {
                    Utils.openInternalWebView(getContext(), url, false);
                }
            }
        });

        headerArticleTv.setText(element.getContent());
    }
}
