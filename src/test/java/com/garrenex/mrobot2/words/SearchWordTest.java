/*
 * Exercises the word search screen, which setUp opens after signing in, keeping its result list.
 * The search helper types a key, presses search and idles, and every check then reads the list's
 * adapter or the no-result view. The first test pages through the matches for "a" (10 rows, then
 * 11, then no more data) and opens the first match. The second test shows the main screen's popup
 * refusing to open search, then checks a blank search, an exact match and a search with no match.
 */
package com.garrenex.mrobot2.words;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.home.HomeTests;
import com.garrenex.mrobot2.ui.word.SearchWordActivity;
import com.garrenex.mrobot2.ui.word.WordDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Look up a word, page by page, from the main screen's 搜词. */
@RunWith(RobolectricTestRunner.class)
public class SearchWordTest {

    private SearchWordActivity search;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        WordTests.signIn();
        search = WordTests.open(SearchWordActivity.class);
        list = (ListView) search.findViewById(R.id.listv_word_like_content_id);
    }

    @After
    public void tearDown() {
        HomeTests.tearDown();
    }

    /**
     * Each search replaces the input text, so one screen serves several searches in turn.
     */
    private void search(String key) throws Exception {
        ((EditText) search.findViewById(R.id.editv_search_word_input_id)).setText(key);
        search.findViewById(R.id.btn_search_word_search_id).performClick();
        WordTests.idle();
    }

    /** The user flings the list to its end; the next page is asked for after the app's delay. */
    private void scrollToEnd() throws Exception {
        // The last loaded row is the target, for example index 9 when the first page of 10 rows is
        // shown.
        list.smoothScrollToPosition(list.getCount() - 1);
        WordTests.idle();
        WordTests.idle();
    }

    @Test
    public void searchShowsTheMatchesPageByPageAndATapOpensTheWord() throws Exception {
        search("a");
        WordTests.untilShown(search, "apple");
        // The first page holds 10 rows.
        assertEquals(10, list.getAdapter().getCount());

        scrollToEnd();
        // The second page adds exactly one row, so the wait ends at 11.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 11;
            }
        });
        scrollToEnd();
        // A third scroll finds nothing new: the toast appears and the count stays at 11.
        HomeTests.waitForToast("无更多数据");
        assertEquals(11, list.getAdapter().getCount());

        // Builds a fresh row view for position 0 and clicks it; this opens the details screen only
        // because the row carries its own click listener, independent of the list.
        list.getAdapter().getView(0, null, list).performClick();
        WordDetailsActivity details = WordTests.next(search, WordDetailsActivity.class);
        assertEquals("apple", WordTests.text(details, R.id.txtv_word_id));
        assertEquals("苹果", WordTests.text(details, R.id.txtv_word_explain_id));
    }

    /** The main screen's search icon (made in code, without an id). */
    private static View searchIcon(View v) {
        // The icon has no id, so it is matched by the drawable resource it was created from, read
        // through its Robolectric shadow; the search is depth-first and returns the first shown
        // match.
        if (v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.btn_search_) {
            return v;
        }
        // The ViewGroup check sits in the loop condition, so leaf views end the search at once and
        // return null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View icon = searchIcon(((ViewGroup) v).getChildAt(i));
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    @Test
    public void theGateKeepsThePopupShutAnEmptySearchAsksForTextAndNoMatchShowsTheNoResultView() throws Exception {
        // the server answers not valid: the main screen's 搜词 refuses, so the screen is opened as the gate would open it
        searchIcon(WordTests.main.getWindow().getDecorView()).performClick();
        // Clicks the 搜词 item of the popup that the icon opened.
        shadowOf(WordTests.main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_souci).performClick();
        HomeTests.waitForToast("有效期已过，不能使用此功能");
        // No activity was started, so the screen the test uses is the one setUp opened.
        assertNull(shadowOf(WordTests.main).getNextStartedActivity());

        // A key made only of spaces counts as empty: the toast asks for text, no adapter is set
        // and the no-result image stays hidden.
        search("  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
        assertFalse(search.findViewById(R.id.imgv_search_no_result_id).isShown());

        search("apple");
        WordTests.untilShown(search, "apple");
        // An exact word gives a single row.
        assertEquals(1, list.getAdapter().getCount());
        search("zzz");
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.findViewById(R.id.imgv_search_no_result_id).isShown();
            }
        });
        // With no match, the result list's refresh layout is hidden while the no-result image is
        // shown, and no details screen is opened.
        assertFalse(search.findViewById(R.id.refreshlayout_word_like_content_id).isShown());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
