/*
 * Drives the new-word book through one long scenario, starting from three words that setUp posts
 * to the server before any screen opens. The test opens the book from the navigation drawer, flips
 * a card and waits for its sound, and checks that cancelling editing turns a flipped card back. It
 * then deletes two chosen words through a confirm dialog and takes the last word out from its
 * details screen. Finally it refreshes to reach the empty state. Server answers arrive
 * asynchronously, so each step waits on the looper, a toast or a shown text before it asserts.
 */
package com.garrenex.mrobot2.words;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.home.HomeTests;
import com.garrenex.mrobot2.ui.left.NewWordActivity2;
import com.garrenex.mrobot2.ui.word.WordDetailsActivity;
import com.garrenex.mrobot2.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import eu.davidea.flipview.FlipView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The new-word book from the drawer: cards that flip and sound, batch delete, the empty book. */
@RunWith(RobolectricTestRunner.class)
public class NewWordBookTest {

    @Before
    public void setUp() throws Exception {
        // Signing in comes first because every request body below reads the user id and app id at
        // this point.
        WordTests.signIn();
        // Three ids give the count of three that the book's header is expected to show once it
        // opens.
        for (String id : new String[]{"w1", "w2", "w3"}) {
            RequestBody body = new RequestBody();
            body.setTstudentId(Constants.getUserId());
            body.setVocabularyId(id);
            body.setAppId(AppDroid.getAPPID());
            body.setIsImprove("0");
            // Blocking on the first reply makes each word exist on the server before the next
            // request and before the screen loads its list.
            RequestUtilsXXW.createApi().addNewVocabulary(body).toBlocking().first();
        }
    }

    @After
    public void tearDown() {
        HomeTests.tearDown();
    }

    /**
     * The word's TextView sits two levels below its row, and the row holds the card, the select
     * mark and the detail icon that the test taps.
     */
    private static View row(NewWordActivity2 book, String word) {
        return (View) WordTests.find(book, word).getParent().getParent();
    }

    @Test
    public void cardsFlipWithTheirSoundSelectedWordsAreDeletedAndAnEmptyBookSaysSo() throws Exception {
        ((NavigationView) WordTests.main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_word_new, 0);
        NewWordActivity2 book = WordTests.next(WordTests.main, NewWordActivity2.class);
        WordTests.untilShown(book, "共3个生词");

        FlipView card = (FlipView) row(book, "apple").findViewById(R.id.llayout_new_word_item_id);
        card.performClick();
        // Child 0 is the card's front, with the word, and child 1 is its back, with the meaning;
        // one click turns the card to the back.
        assertEquals(1, card.getDisplayedChild());
        assertEquals("苹果", ((TextView) card.getCurrentView()).getText().toString());
        // The same flip also asks for the word's sound, so the test waits until the player
        // receives that file.
        WordTests.untilPlayed("apple.mp3");
        card.performClick();
        assertEquals(0, card.getDisplayedChild());
        // a card left on its back shows its front again once editing is cancelled
        card.performClick();
        book.findViewById(R.id.tv_edit).performClick();
        WordTests.idle();
        book.findViewById(R.id.tv_edit).performClick();
        WordTests.untilShown(book, "apple");

        book.findViewById(R.id.tv_edit).performClick();
        WordTests.idle();
        // In edit mode the edit button reads 取消, so the same button is the way out of editing.
        assertEquals("取消", WordTests.text(book, R.id.tv_edit));
        // nothing chosen: no question is asked
        Dialog before = ShadowDialog.getLatestDialog();
        book.findViewById(R.id.tv_word_delete).performClick();
        // The latest dialog is the same object as before, which shows that deleting with nothing
        // chosen opened no dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        WordTests.idle();
        row(book, "apple").findViewById(R.id.img_word_select).performClick();
        row(book, "orange").findViewById(R.id.img_word_select).performClick();
        book.findViewById(R.id.tv_word_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt counts the chosen rows: apple and orange give 2.
        assertEquals("确定删除2个生词么？", ((TextView) confirm.findViewById(R.id.tv_dialog_content)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeTests.waitForToast("删除成功");
        WordTests.untilShown(book, "共1个生词");
        assertEquals("编辑", WordTests.text(book, R.id.tv_edit));
        // After a delete the screen leaves edit mode by itself: the button reads 编辑 again and the
        // delete action is hidden.
        assertFalse(book.findViewById(R.id.tv_word_delete).isShown());
        // Only banana is left on the server, out of the three words added in setUp.
        assertEquals(Collections.singletonList("banana"), WordTests.book());

        // a word of the book is in it: its details take it out
        row(book, "banana").findViewById(R.id.img_word_detail).performClick();
        WordDetailsActivity details = WordTests.next(book, WordDetailsActivity.class);
        assertFalse(details.findViewById(R.id.rlayout_word_video_id).isShown());
        details.findViewById(R.id.imgv_word_add_id).performClick();
        HomeTests.waitForToast("已成功移出生词本");

        // Refreshing reloads from the server; with the book empty it toasts and hides both the
        // edit button and the word count.
        book.onRefresh();
        HomeTests.waitForToast("暂无生词本，快去添加吧");
        assertFalse(book.findViewById(R.id.tv_edit).isShown());
        assertFalse(book.findViewById(R.id.tv_word_num).isShown());
        assertTrue(WordTests.book().isEmpty());
    }
}
