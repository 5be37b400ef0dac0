/*
 * Robolectric test that opens an article from the home list and follows the article_image_tag link
 * in its WebView to start the picture gallery. It then checks that the image loads, that the
 * caption shows position, text and credit, that a tap on the picture hides and shows the caption,
 * and that the right pad key moves to the second image.
 */
package com.peltador.pressenginelib.activity;

import static com.peltador.pressengine.StandIns.clickRow;
import static com.peltador.pressengine.StandIns.openHome;
import static com.peltador.pressengine.StandIns.started;
import static com.peltador.pressengine.StandIns.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltador.pressengine.R;
import com.peltador.pressengine.StandIns;
import com.peltador.pressengine.activity.ArticleActivity;
import com.peltador.pressengine.activity.HomeActivity;
import com.peltador.pressenginelib.view.ArticleDragableGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureGalleryActivityTest {

    @Rule
    public StandIns standIns = new StandIns();

    @Test
    public void articleImageOpensTheGalleryWhichLoadsTheImagesAndTogglesTheCaption() {
        HomeActivity home = openHome();
        clickRow(home.getListView(), "Harbour reopens after the storm");
        ArticleActivity reader = started(home, ArticleActivity.class);
        ArticleDragableGroup flipper = (ArticleDragableGroup) reader.findViewById(R.id.article_flipper);
        WebView web = (WebView) flipper.getCurrentView().findViewWithTag("webview");
        // The reader's WebViewClient takes over the image link, returns true and starts the
        // gallery.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "article_image_tag"));

        final PictureGalleryActivity gallery = started(reader, PictureGalleryActivity.class);
        final Gallery pictures = (Gallery) gallery.findViewById(R.id.PictureGallery);
        final TextView caption = (TextView) gallery.findViewById(R.id.PictureGalleryImageCaption);
        // "Loading image..." gives way to the picture once it is downloaded.
        waitFor(() -> pictures.getSelectedView() instanceof ImageView);
        // Position, caption and credit are separated by blank lines; trim removes the padding
        // around them.
        assertEquals("1 of 2\n\nThe outer pier on Thursday.\n\nADA REYES", caption.getText().toString().trim());

        // Position 0 and id 0 name the first picture; the caption hides later, hence the wait.
        pictures.performItemClick(pictures.getSelectedView(), 0, 0);
        waitFor(() -> caption.getVisibility() == View.INVISIBLE);
        // A second tap shows the caption again at once, so no wait is needed.
        pictures.performItemClick(pictures.getSelectedView(), 0, 0);
        assertEquals(View.VISIBLE, caption.getVisibility());

        // onKeyUp is called directly; the wait needs both the second caption and the second image
        // loaded.
        gallery.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        waitFor(() -> caption.getText().toString().startsWith("2 of 2") && pictures.getSelectedView() instanceof ImageView);
    }
}
