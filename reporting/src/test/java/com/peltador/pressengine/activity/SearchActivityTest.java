/*
 * Runs search end to end with the servers of the StandIns rule. Home is opened first, then
 * SearchActivity is built on its own. The test types one word padded with spaces, clicks search
 * and waits for the one matching headline. It then opens that headline and checks that the article
 * screen gives its section as the search results and numbers it 1 of 1.
 */
package com.peltador.pressengine.activity;

import static com.peltador.pressengine.StandIns.clickRow;
import static com.peltador.pressengine.StandIns.openHome;
import static com.peltador.pressengine.StandIns.started;
import static com.peltador.pressengine.StandIns.texts;
import static com.peltador.pressengine.StandIns.waitFor;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.peltador.pressengine.R;
import com.peltador.pressengine.StandIns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public StandIns standIns = new StandIns();

    @Test
    public void searchFindsAnArticleByAWordOfItsBodyAndOpensIt() {
        openHome();
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edittext)).setText(" Lighthouse ");
        search.findViewById(R.id.search_button).performClick();

        waitFor(() -> texts(search.getListView()).contains("Harbour reopens after the storm"));
        // Exactly one row, which is also why the reader below shows "Article 1 of 1".
        assertEquals(1, search.getListView().getCount());
        clickRow(search.getListView(), "Harbour reopens after the storm");
        ArticleActivity reader = started(search, ArticleActivity.class);
        assertEquals("Search results", texts(reader.findViewById(R.id.article_section_header)).get(0));
        assertEquals("Article 1 of 1", texts(reader.findViewById(R.id.article_article_number)).get(0));
    }
}
