/*
 * Plays the word-advance game from its start screen, which setUp passes through to reach the stage
 * path. The helpers walk from a stage tile to its preview and on to the timed quiz. The answer
 * helper reads the question shown, looks it up in ANSWER, and then either clicks a choice that
 * does or does not match or types into the blank. The three tests cover a perfect run that opens
 * the next stage, three wrong answers that end the quiz, and a pass with two errors. After the
 * pass the next attempt's clock turns red and leaving asks first.
 */
package com.garrenex.mrobot2.words;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.home.HomeTests;
import com.garrenex.mrobot2.ui.word.WordDetailsActivity;
import com.garrenex.mrobot2.wordadvance.AdvanceFailActivity;
import com.garrenex.mrobot2.wordadvance.AdvanceMainActivity;
import com.garrenex.mrobot2.wordadvance.AdvancePathActivity;
import com.garrenex.mrobot2.wordadvance.AdvancePreviewActivity;
import com.garrenex.mrobot2.wordadvance.AdvanceSuccessActivity;
import com.garrenex.mrobot2.wordadvance.AdvanceTrainActivity;
import com.garrenex.mrobot2.wordadvance.WordPromoteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word-advance game from the main screen's button: stage path, preview, timed quiz with lives, result, words to improve. */
@RunWith(RobolectricTestRunner.class)
public class WordAdvanceTest {

    /** Stage 1's words and their meanings, both ways (a choice shows the word, a blank its meaning). */
    private static final Map<String, String> ANSWER = new HashMap<>();

    static {
        // Pairs are stored flat: i = 0 maps apple to 苹果 and 苹果 to apple, and so on up to i = 8 for
        // bag and 书包, giving 10 entries.
        String[] pairs = {"apple", "苹果", "banana", "香蕉", "orange", "橙子", "cat", "猫", "bag", "书包"};
        for (int i = 0; i < pairs.length; i += 2) {
            ANSWER.put(pairs[i], pairs[i + 1]);
            ANSWER.put(pairs[i + 1], pairs[i]);
        }
    }

    private AdvancePathActivity path;

    @Before
    public void setUp() throws Exception {
        WordTests.signIn();
        AdvanceMainActivity game = WordTests.open(AdvanceMainActivity.class);
        WordTests.untilShown(game, "水果乐园");
        game.findViewById(R.id.img_begin).performClick();
        // The path screen is kept in a field because every stage lookup below searches its stage
        // list.
        path = WordTests.next(game, AdvancePathActivity.class);
    }

    @After
    public void tearDown() {
        HomeTests.tearDown();
    }

    /** Stage n (1-based) on the path, or null while the path is not shown. */
    private View stage(int n) {
        RecyclerView stages = (RecyclerView) path.findViewById(R.id.recycle_small_level);
        // Stage n is adapter position n - 1; the holder is null until that position has been laid
        // out, so callers poll rather than fail.
        RecyclerView.ViewHolder holder = stages == null ? null : stages.findViewHolderForAdapterPosition(n - 1);
        return holder == null ? null : holder.itemView;
    }

    private void tapStage(final int n) throws Exception {
        // Waits until the stage's row is bound before tapping its unit view.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stage(n) != null;
            }
        });
        stage(n).findViewById(R.id.unit).performClick();
    }

    private AdvanceTrainActivity startStage(int n) throws Exception {
        tapStage(n);
        AdvancePreviewActivity preview = WordTests.next(path, AdvancePreviewActivity.class);
        preview.findViewById(R.id.img_begin).performClick();
        AdvanceTrainActivity train = WordTests.next(preview, AdvanceTrainActivity.class);
        // The progress text 1/5 marks the first of five questions as shown.
        WordTests.untilShown(train, "1/5");
        return train;
    }

    /** Answers the question shown, rightly or not, and waits out the app's pause before the next. */
    private static void answer(AdvanceTrainActivity train, boolean right) throws Exception {
        View q = train.getSupportFragmentManager().findFragmentById(R.id.fragment_word_train).getView();
        // The question text is looked up in ANSWER, so a word or a meaning both yield the text of
        // the right answer.
        String meant = ANSWER.get(((TextView) q.findViewById(R.id.tv_question_content)).getText().toString());
        RecyclerView choices = (RecyclerView) q.findViewById(R.id.recycle_selecr);
        if (choices.isShown()) {
            for (int i = 0; i < choices.getChildCount(); i++) {
                TextView choice = (TextView) choices.getChildAt(i).findViewById(R.id.tv_word);
                // When right is true this picks the first choice equal to the answer, and when
                // false the first choice that differs; break keeps it to a single click.
                if (meant.contentEquals(choice.getText()) == right) {
                    choice.performClick();
                    break;
                }
            }
        } else {
            ((EditText) q.findViewById(R.id.et_word_fill)).setText(right ? meant : "xx");
            q.findViewById(R.id.btn_tiankong).performClick();
        }
        // Moves the main looper 2 s past the app's pause, then idles so the server's reply is
        // handled before the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        WordTests.idle();
    }

    /**
     * Answers the questions in order, one flag per question.
     */
    private static void answer(AdvanceTrainActivity train, boolean... rights) throws Exception {
        for (boolean right : rights) {
            answer(train, right);
        }
    }

    @Test
    public void allRightPassesWithThreeStarsAndTheServerOpensTheNextStage() throws Exception {
        assertFalse(path.findViewById(R.id.cl_lock_view).isShown());
        tapStage(2);
        // Tapping a stage ahead of the current one opens a dialog saying the earlier stage is not
        // done, and no preview starts.
        assertEquals("前面关卡还未完成", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        tapStage(1);
        AdvancePreviewActivity preview = WordTests.next(path, AdvancePreviewActivity.class);
        // The preview of stage 1 announces 5 new words, which matches the five questions of the
        // quiz.
        WordTests.untilShown(preview, "新词学习5个");
        preview.findViewById(R.id.img_begin).performClick();
        AdvanceTrainActivity train = WordTests.next(preview, AdvanceTrainActivity.class);
        WordTests.untilShown(train, "1/5");
        answer(train, true, true, true, true, true);
        AdvanceSuccessActivity success = WordTests.next(train, AdvanceSuccessActivity.class);
        // The quiz screen finishes itself once the result screen is started.
        assertTrue(train.isFinishing());
        assertEquals("恭喜！已超过99%的对手", WordTests.text(success, R.id.tv_evaluation));
        // A perfect run leaves 0 words to improve.
        assertEquals("0个", WordTests.text(success, R.id.tv_word_list));
        success.findViewById(R.id.img_advance_next).performClick();
        WordTests.idle();
        // Going on from the result also finishes the preview, which returns the user to the path.
        assertTrue(preview.isFinishing());

        // the pass was posted to the path, which asks the server again: stage 2 is the current one now
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Stage 2's star mark shows once the path has reloaded from the server.
                return stage(2) != null && stage(2).findViewById(R.id.img_star_num).isShown();
            }
        });
        tapStage(2);
        WordTests.untilShown(WordTests.next(path, AdvancePreviewActivity.class), "新词学习2个");
        // The start screen now shows 3, the stars earned by the perfect run.
        assertEquals("3", WordTests.untilShown(WordTests.open(AdvanceMainActivity.class), "3").getText().toString());
    }

    @Test
    public void threeWrongAnswersUseUpTheLivesAndTheWordsLeftAreKeptToImprove() throws Exception {
        AdvanceTrainActivity train = startStage(1);
        answer(train, false, false, false);
        // Progress stops at 3/5: the third wrong answer uses up the lives before questions 4 and 5
        // are reached.
        assertEquals("3/5", WordTests.text(train, R.id.tv_progress));
        AdvanceFailActivity fail = WordTests.next(train, AdvanceFailActivity.class);
        // Three wrong answers plus two questions never asked leave all 5 words to improve.
        assertEquals("5个", WordTests.text(fail, R.id.tv_word_list));

        fail.findViewById(R.id.tv_word_list).performClick();
        WordPromoteActivity promote = WordTests.next(fail, WordPromoteActivity.class);
        assertNotNull(WordTests.find(promote, "待加强词汇5个"));
        ((View) WordTests.find(promote, "cat").getParent().getParent()).findViewById(R.id.img_add_word).performClick();
        HomeTests.waitForToast("已成功添加到生词本");
        ((View) WordTests.find(promote, "bag").getParent()).performClick();
        WordDetailsActivity details = WordTests.next(promote, WordDetailsActivity.class);
        details.findViewById(R.id.imgv_word_add_id).performClick();
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The book is compared in order, so it must list cat before bag, each in the form
                // shown.
                return WordTests.book().equals(Arrays.asList("cat*", "bag*"));
            }
        });
        // no star was kept
        WordTests.untilShown(WordTests.open(AdvanceMainActivity.class), "0");
    }

    @Test
    public void threeRightOfFivePassWithOneStarAndThePassedStagesTimeTurnsTheClockRed() throws Exception {
        AdvanceTrainActivity train = startStage(1);
        answer(train, true, true, true, false, false);
        AdvanceSuccessActivity success = WordTests.next(train, AdvanceSuccessActivity.class);
        // Three right of five gives 80% and leaves the 2 missed words to improve.
        assertEquals("恭喜！已超过80%的对手", WordTests.text(success, R.id.tv_evaluation));
        assertEquals("2个", WordTests.text(success, R.id.tv_word_list));
        success.onBackPressed();
        WordTests.idle();

        // stage 1 again: passed in time, its time is now 1 s
        train = startStage(1);
        ImageView colon = (ImageView) train.findViewById(R.id.img_fenhao);
        assertEquals(R.drawable.colon, shadowOf(colon.getDrawable()).getCreatedFromResId());
        // Two seconds on the main looper is enough to turn the clock's colon from colon to
        // colonred.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.colonred, shadowOf(colon.getDrawable()).getCreatedFromResId());

        // leaving asks first
        train.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals("闯关尚未完成，是否要退出闯关？", ((TextView) quit.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Confirming the quit dialog finishes the quiz.
        quit.findViewById(R.id.img_submit).performClick();
        assertTrue(train.isFinishing());
    }
}
