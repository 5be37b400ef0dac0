/*
 * Tests FeedParser under Robolectric against one small XML publication held in memory, storing
 * into the application's Storage. The feed links one section, one article placed in it, that
 * article's headline and dates, a body wrapped in CDATA and one wifi video variant. The first test
 * parses it and reads each part back from Storage. The second test parses it, then parses a broken
 * copy. It expects that parse to fail and the stored data to be left as it was.
 */
package com.belrivel.conmiokit.feed;

import static org.junit.Assert.*;

import com.belrivel.conmiokit.ExternalResources;
import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Section;
import com.belrivel.conmiokit.model.Storage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

    private static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<publication lastModified=\"v1\"><content>"
            + "<sections><section id=\"world\" name=\"World\" headerColor=\"336699\"/></sections>"
            + "<existingArticles><article id=\"A1\"><section id=\"world\" articlePriority=\"0\"/></article></existingArticles>"
            + "<articlesToSections><article id=\"A1\"><headline>Harbour reopens</headline>"
            + "<published>2012-03-04T05:06:07+0100</published><lastModified>2012-03-04T05:06:07+0100</lastModified>"
            + "</article></articlesToSections>"
            + "<articles><article id=\"A1\"><url>http://site/A1</url><body><![CDATA[<p>Ships are back.</p>]]></body>"
            + "<avAssets><video><variants><variant type=\"wifi\">http://site/v.mp4</variant></variants></video></avAssets>"
            + "</article></articles>"
            + "</content></publication>";

    private Storage storage;

    @Before
    public void setUp() {
        ExternalResources.setResources("thumb", "article", "full", "wifi", "cell");
        storage = Storage.getDataService(RuntimeEnvironment.getApplication());
    }

    private boolean parse(String feed) {
        // Encodes the string as UTF-8 so the bytes match the encoding the XML declaration names;
        // the null third argument is passed to parse as it is.
        return new FeedParser().parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), storage, null);
    }

    @Test
    public void feedIsStoredWithSectionsArticlesAndVideo() {
        assertTrue(parse(FEED));

        assertEquals("v1", storage.getLastUpdate());
        Section world = storage.getSection("world");
        assertEquals("World", world.getName());
        assertEquals("A1", world.getArticles().get(0));
        Article article = storage.getArticle("A1");
        assertEquals("Harbour reopens", article.getHeadline());
        // CDATA keeps the markup as text, so the body comes back with its paragraph tags, not
        // parsed into elements.
        assertEquals("<p>Ships are back.</p>", article.getBody());
        assertEquals("http://site/v.mp4", article.getVideo().getVariant("wifi").getUrl());
    }

    @Test
    public void truncatedFeedRollsBackAndKeepsTheStoredData() {
        assertTrue(parse(FEED));

        // The changed headline is read before the cut-off end makes the XML ill-formed, so the
        // assertion below checks that nothing from the failed parse was kept, not just that
        // parsing stopped.
        assertFalse(parse(FEED.replace("Harbour reopens", "Changed").replace("</content></publication>", "")));
        assertEquals("Harbour reopens", storage.getArticle("A1").getHeadline());
        assertEquals("v1", storage.getLastUpdate());
    }
}
