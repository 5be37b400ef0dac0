package com.evnovex.pressengine.Views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleDetailActivity;
import com.evnovex.pressengine.Views.Auth.LauncherActivity;

/**
 * Entry of a link to one article (extras "articleID" and "isFromNotification"): opens the reader
 * on that article alone, which fetches it and says so when the connection is slow. Without an
 * article the app is entered through its first screen.
 */
public class BranchDeepLink extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras an empty bundle stands in, so the article id reads as null and the first
        // screen opens.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String articleId = extras.getString("articleID");

        Intent intent;
        // Both a missing and an empty id lead to the first screen.
        if (TextUtils.isEmpty(articleId)) {
            intent = new Intent(this, LauncherActivity.class);
        } else {
            // An id without a topic makes the reader fetch the single article.
            intent = new Intent(this, ArticleDetailActivity.class);
            intent.putExtra(CardClickInfo.ITEM_ID_KEY, articleId);
        }
        startActivity(intent);
        // This screen only forwards the link; finishing it keeps Back from the reader from
        // returning to it.
        finish();
    }
}
