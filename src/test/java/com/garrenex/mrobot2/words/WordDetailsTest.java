/*
 * Checks a word's details screen, reached through a search that the details helper runs, which
 * opens the first match. The test reads the phonetic text and adds the word to the new-word book.
 * It then plays the word's sound from the details screen and from a syllable's row, opens its
 * video and checks the server's video address. Tapping the add row afterwards takes the word out
 * of the book again.
 */
package com.garrenex.mrobot2.words;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.home.HomeTests;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.word.SearchWordActivity;
import com.garrenex.mrobot2.ui.word.WordDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A word's details, opened from a search: the new-word book, its sounds, its video. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailsTest {

    @Before
    public void setUp() throws Exception {
        WordTests.signIn();
    }

    @After
    public void tearDown() {
        HomeTests.tearDown();
    }

    /**
     * Opens a fresh search screen, types the word and waits for it in the results before tapping
     * row 0, so the word must be the first match.
     */
    private static WordDetailsActivity details(String word) throws Exception {
        SearchWordActivity search = WordTests.open(SearchWordActivity.class);
        ((EditText) search.findViewById(R.id.editv_search_word_input_id)).setText(word);
        search.findViewById(R.id.btn_search_word_search_id).performClick();
        WordTests.untilShown(search, word);
        ListView list = (ListView) search.findViewById(R.id.listv_word_like_content_id);
        // The row is built by the adapter and clicked directly, which works because the row
        // carries its own click listener.
        list.getAdapter().getView(0, null, list).performClick();
        return WordTests.next(search, WordDetailsActivity.class);
    }

    @Test
    public void theWordGoesIntoAndOutOfTheBookItsSoundsAreAskedForAndItsVideoPlays() throws Exception {
        WordDetailsActivity d = details("apple");
        assertEquals("/ˈæpl/", WordTests.text(d, R.id.txtv_word_sounds_id));
        d.findViewById(R.id.imgv_word_add_id).performClick();
        HomeTests.waitForToast("已成功添加到生词本");
        // The server's book now holds only the added word.
        assertEquals(Collections.singletonList("apple"), WordTests.book());

        d.findViewById(R.id.llayout_word_play_id).performClick();
        WordTests.untilPlayed("apple.mp3");
        // Clearing the list of played sources means the next wait is met only by a new play
        // request, not by the one just made.
        WordTests.played.clear();
        // a syllable's row plays that syllable's sound
        ((View) WordTests.find(d, "ple").getParent()).performClick();
        WordTests.untilPlayed("apple.mp3");

        d.findViewById(R.id.rlayout_word_video_id).performClick();
        MediaPlayActivity video = WordTests.next(d, MediaPlayActivity.class);
        // The video view is handed the server's media address for the word's mp4.
        assertEquals(System.getProperty("mrobot.server") + "/media/apple.mp4",
                shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());
        assertFalse(video.isFinishing());

        // With the word already in the book, the add row removes it: the toast confirms and the
        // book ends empty.
        d.findViewById(R.id.llayout_word_add_id).performClick();
        HomeTests.waitForToast("已成功移出生词本");
        assertTrue(WordTests.book().isEmpty());
    }
}
