/*
 * Drives the bookmark feature end to end in Robolectric through the shared ScreenSteps helpers.
 * Cards on the home feed are toggled, the file that stores the ids is read straight from disk, and
 * the Bookmarks tab is awaited until it shows the expected row count and has stopped refreshing.
 * The tests cover saving and listing, deleting in edit mode and from a row's menu, removing by a
 * second tap, rolling back a save made without a network, opening a saved article, and showing the
 * cached list when the fetch fails offline.
 */
package com.evnovex.pressengine.Views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.StorageManager;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Bookmarks: saved from the home feed into the Drive app folder, fetched into the Bookmarks tab,
 * removed there in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest extends ScreenSteps {

    /** The bookmark buttons of the home feed's article cards and the cards' headlines, in order. */
    private static List<View> bookmarkButtons(MainActivity main) {
        // Searches the card list after laidOut, so only rows it holds as child views are found;
        // index n is the nth of those rows.
        return find(laidOut((View) main.findViewById(R.id.cardList)), R.id.bookmarkIC);
    }

    private static List<String> headlines(MainActivity main) {
        return texts(main.findViewById(R.id.cardList), R.id.headlineArticle);
    }

    /** Taps a card's bookmark button and waits for the save or removal to end (overlay hidden). */
    private static void toggleBookmark(final MainActivity main, int card) throws Exception {
        tapAndWait(bookmarkButtons(main).get(card), main.findViewById(R.id.loadingDialogLayout));
    }

    /** The text of the app folder's bookmark file, named in the private file internalStorage. */
    private static String driveBookmarks(Context context) throws Exception {
        // With no file id or no file on disk this gives null instead of throwing.
        String fileId = new StorageManager().getFileName(context);
        File file = new File(context.getFilesDir(), "drive/appfolder/" + fileId);
        return fileId.isEmpty() || !file.isFile() ? null : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void goOffline(Context context) {
        // Clearing the active network info makes the device look offline to code that checks
        // connectivity.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static RecyclerView bookmarkList(final MainActivity main, final int rows) throws Exception {
        // Waits for both the row count and the refresh spinner to stop, so a list still being
        // fetched is not taken as done; passing rows 0 waits for an empty tab.
        PendingJobs.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.bookmark_card_list);
            return list != null && list.getAdapter().getItemCount() == rows
                    && !((SwipeRefreshLayout) main.findViewById(R.id.swipefresh_bookmark)).isRefreshing();
        });
        return laidOut((RecyclerView) main.findViewById(R.id.bookmark_card_list));
    }

    @Test
    public void twoSavedFromHomeAreListedAndEditModeDeletesOne() throws Exception {
        MainActivity main = startMain();
        List<String> headlines = headlines(main);

        // The first save is checked by its toast, the second by its icon turning solid.
        toggleBookmark(main, 0);
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        toggleBookmark(main, 1);
        assertEquals(R.drawable.ic_bookmark_solid_24, drawableRes(bookmarkButtons(main).get(1)));
        String saved = driveBookmarks(main);
        // Two ids with one comma between brackets, such as "[a,b]".
        assertTrue(saved, saved.matches("\\[[^,]+,[^,]+\\]"));

        tab(main, R.id.bookmarks);
        RecyclerView list = bookmarkList(main, 2);
        // Compared as sets, so the tab's row order does not have to match the order of saving.
        assertEquals(new HashSet<>(headlines.subList(0, 2)), new HashSet<>(texts(list, R.id.bookmark_title)));

        // A long press starts edit mode with that row selected; "select all" toggles all and none.
        find(list, R.id.card_view_bookmark).get(0).performLongClick();
        idle();
        View window = main.getWindow().getDecorView();
        // Trace of the selection count: the long press selects row 0, giving 1; select all gives
        // 2; select all again gives none; tapping row 1 then gives 1.
        assertTrue(texts(window).contains("mode: 1 Selected"));
        tap(find(window, R.id.action_check_all).get(0));
        assertTrue(texts(window).contains("mode: 2 Selected"));
        tap(find(window, R.id.action_check_all).get(0));
        assertTrue(texts(window).contains("mode: Select items"));
        // In edit mode a tap on a row selects it, as the count that follows shows.
        tap(find(laidOut(list), R.id.card_view_bookmark).get(1));
        assertTrue(texts(window).contains("mode: 1 Selected"));
        // Row 0 is the unselected one, so its title is the one that must survive the delete.
        String kept = texts(list, R.id.bookmark_title).get(0);

        tap(find(window, R.id.action_delete).get(0));
        // The delete ends edit mode at once, while the removal runs as queued work, so runWork and
        // the toast wait come before the list is checked.
        assertFalse(texts(window).toString().contains("mode:"));
        PendingJobs.runWork();
        PendingJobs.waitFor(() -> "Bookmark removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(kept), texts(bookmarkList(main, 1), R.id.bookmark_title));
        // One id left, so the file's text contains no comma.
        assertEquals(1, driveBookmarks(main).split(",").length);
    }

    @Test
    public void aBookmarkDeletedFromItsMenuLeavesTheListOutOfEditMode() throws Exception {
        MainActivity main = startMain();
        toggleBookmark(main, 0);
        toggleBookmark(main, 1);
        tab(main, R.id.bookmarks);
        RecyclerView list = bookmarkList(main, 2);

        // Outside edit mode, a tap on the row's action icon opens a popup menu.
        tap(find(list, R.id.bookmark_action_ic).get(0));
        // The menu's one item, Delete.
        ListView menu = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        PendingJobs.runWork();
        PendingJobs.waitFor(() -> "Bookmark removed".equals(ShadowToast.getTextOfLatestToast()));

        View row = bookmarkList(main, 1).getChildAt(0);
        // After a delete from the menu the row is back in normal mode: checkbox hidden, action
        // icon shown.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.bookmark_checkbox).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.bookmark_action_ic).getVisibility());
    }

    @Test
    public void aCardTappedAgainRemovesItsBookmarkAndASaveWithoutNetworkIsRolledBack() throws Exception {
        final MainActivity main = startMain();
        // Two taps on the same card save it and then remove it, so the file ends as "[]".
        toggleBookmark(main, 2);
        toggleBookmark(main, 2);
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_bookmark_24dp, drawableRes(bookmarkButtons(main).get(2)));
        assertEquals("[]", driveBookmarks(main));

        // The save fails (code 4): the flag and icon go back and the overlay is hidden, no message.
        goOffline(main);
        // Toasts are counted before the tap, so any message from the failed save would show up as
        // a higher count.
        int toasts = ShadowToast.shownToastCount();
        toggleBookmark(main, 0);
        assertEquals(R.drawable.ic_bookmark_24dp, drawableRes(bookmarkButtons(main).get(0)));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("[]", driveBookmarks(main));
    }

    @Test
    public void theTabIsEmptyFirstOpensASavedArticleAndShowsTheCacheOffline() throws Exception {
        MainActivity main = startMain();
        String headline = headlines(main).get(0);

        // The tab is first opened with nothing saved and must settle at zero rows.
        tab(main, R.id.bookmarks);
        bookmarkList(main, 0);

        tab(main, R.id.home);
        toggleBookmark(main, 0);
        tab(main, R.id.bookmarks);
        RecyclerView list = bookmarkList(main, 1);
        assertEquals(Arrays.asList(headline), texts(list, R.id.bookmark_title));

        tap(find(list, R.id.card_view_bookmark).get(0));
        // Tapping a saved row starts the article reader with the item id and the Bookmarks topic.
        Intent reader = nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), reader.getComponent().getClassName());
        assertNotNull(reader.getStringExtra(CardClickInfo.ITEM_ID_KEY));
        CategoryItem topic = reader.getParcelableExtra(CardClickInfo.TOPIC_KEY);
        assertEquals("Bookmarks", topic.getTitle());

        // Offline the fetch fails and the tab shows the cached list, not the server's new title.
        File article = dataFile("articles/" + reader.getStringExtra(CardClickInfo.ITEM_ID_KEY) + ".json");
        // The article file is edited on disk and written back in finally, so later tests see the
        // original headline.
        byte[] original = Files.readAllBytes(article.toPath());
        try {
            Files.write(article.toPath(), new String(original, StandardCharsets.UTF_8)
                    .replace(headline, "Changed on the server").getBytes(StandardCharsets.UTF_8));
            // The app restarts offline, so the tab can only show its cache; the unchanged headline
            // shows the server was not read.
            closeMain();
            goOffline(main);
            freshProcess();
            MainActivity again = startMain();
            tab(again, R.id.bookmarks);
            assertEquals(Arrays.asList(headline), texts(bookmarkList(again, 1), R.id.bookmark_title));
        } finally {
            Files.write(article.toPath(), original);
        }
    }
}
