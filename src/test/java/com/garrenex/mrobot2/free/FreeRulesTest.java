/*
 * Covers the edge rules of free learning on the stub server: a region with no textbooks, a session
 * the server has lost, unlock confirm and cancel with its energy charge, bad or unknown ids on
 * each screen, and a sound that cannot be fetched. It reuses FreeLearningTest's sign-in, pager and
 * dialog helpers and its book titles. Each test uses a different student, so unlocks and energy
 * stay separate per account. chooseRegion wraps the start-for-result round trip with the region
 * screen. untilNoPages recognises an emptied list by the pager having lost its adapter.
 */
package com.garrenex.mrobot2.free;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cce.lib.utils.JsonUtil;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.account.AccountTests;
import com.garrenex.mrobot2.httprunner.user.DoSignRunner;
import com.garrenex.mrobot2.httprunner.user.GetPowerQuantityRunner;
import com.garrenex.mrobot2.study.StudyTests;
import com.garrenex.mrobot2.ui.base.AllRegionActivity;
import com.garrenex.mrobot2.ui.cls.UnitModelActivity;
import com.garrenex.mrobot2.ui.cls.UntiTaskActivity2;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.teach.DictionaryActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChose2Activity;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise1Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise3Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static com.garrenex.mrobot2.free.FreeLearningTest.TB1;
import static com.garrenex.mrobot2.free.FreeLearningTest.TB2;
import static com.garrenex.mrobot2.free.FreeLearningTest.TB3;
import static com.garrenex.mrobot2.study.StudyTests.find;
import static com.garrenex.mrobot2.study.StudyTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the free-learning jobs rest on: the region's book list, the unlock and its energy, and each screen's checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class FreeRulesTest {

    @After
    public void tearDown() {
        AppTests.stopServer();
    }

    /** Opens the region choice from the region text, picks the row's view and hands the result back. */
    private static void chooseRegion(MainActivity main, String region, int view) throws Exception {
        // The region screen is started for a result, which Robolectric does not deliver by itself.
        // It is handed back at the end.
        main.tvRight.performClick();
        ShadowActivity.IntentForResult choice = shadowOf(main).getNextStartedActivityForResult();
        AllRegionActivity regions = AppTests.build(AllRegionActivity.class, choice.intent);
        // view picks which part of the row to click. The nationwide row is clicked on view_item
        // and the Beijing row on iv, and both choose the region.
        AccountTests.clickRow(regions.getWindow().getDecorView(), region, view);
        // The region screen may finish only after asynchronous work, so the test waits for that
        // before reading its result code.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return regions.isFinishing();
            }
        });
        // Handing back the result is what makes the main screen reload its books.
        shadowOf(main).receiveResult(choice.intent, shadowOf(regions).getResultCode(), null);
    }

    private static void untilNoPages(final ViewPager books) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty list shows as a pager with no adapter at all, not as an adapter with
                // zero pages.
                return books.getAdapter() == null;
            }
        });
    }

    @Test
    public void aRegionWithoutTextbooksIsToldButALostSessionOnlyEmptiesTheList() throws Exception {
        MainActivity main = FreeLearningTest.tab2("13800000121", false);
        ViewPager books = FreeLearningTest.pager(main);
        FreeLearningTest.untilPages(books, R.id.tv_unitname, TB1, TB2, TB3);
        // Clears earlier toasts so that the no-textbooks toast checked next comes from this
        // choice.
        ShadowToast.reset();
        chooseRegion(main, "全国", R.id.view_item);
        StudyTests.untilToast("该地区暂无教材");
        // The nationwide choice gives both a toast and an empty pager.
        untilNoPages(books);

        // Back to a region with books, so the lost session has a list to empty.
        chooseRegion(main, "北京市", R.id.iv);
        FreeLearningTest.untilPages(books, R.id.tv_unitname, TB1, TB2);
        // the server restarts and has forgotten the account (-909): the books go without a message
        int port = StubServer.start(0).getAddress().getPort();
        StubServer.stop();
        StubServer.start(port);
        ShadowToast.reset();
        main.tvRight.performClick();
        // The region screen is never built. Its start intent is answered with RESULT_OK directly,
        // which is enough to trigger the reload.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        untilNoPages(books);
        // No toast since the reset, unlike the nationwide case above.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aUnitUnlocksOnlyWhenConfirmedWithEnoughEnergyAndIsPaidForOnce() throws Exception {
        // Not signed in, so the account has no energy and the first confirmed unlock is refused.
        MainActivity main = FreeLearningTest.tab2("13800000122", false);
        UntiTaskActivity2.launchForResult(main, UntiTaskActivity2.FROM_LEARN, "tb1", null);
        UntiTaskActivity2 units = next(main, UntiTaskActivity2.class);
        StudyTests.untilShown(units, "Unit 1 Hello!");
        View unit1 = StudyTests.beside(units, "Unit 1 Hello!", R.id.view_item);
        // cancelled: nothing is asked of the server, nothing opens
        unit1.performClick();
        FreeLearningTest.answerUnlock(DialogInterface.BUTTON_NEGATIVE);
        // Flushes pending work, so any start that the cancel might cause would already be queued
        // before the null check.
        StudyTests.idle();
        assertNull(shadowOf(units).getNextStartedActivity());
        // confirmed without energy: the server refuses
        ShadowToast.reset();
        unit1.performClick();
        FreeLearningTest.answerUnlock(DialogInterface.BUTTON_POSITIVE);
        StudyTests.untilToast("能量块不足，需要5个");
        assertNull(shadowOf(units).getNextStartedActivity());

        // signed in for 10 blocks: the unlock costs 5, and the unit then opens without asking
        assertTrue(AppTests.run(new DoSignRunner()).isSuccess());
        unit1.performClick();
        FreeLearningTest.answerUnlock(DialogInterface.BUTTON_POSITIVE);
        // nextStarted reads the module screen this unlock started; that screen is not built here.
        assertEquals(UnitModelActivity.class.getName(), AppTests.nextStarted(units).getComponent().getClassName());
        // 10 − 5 = 5 in the drawer.
        FreeLearningTest.untilText(FreeLearningTest.energy(main), "5");
        // Keeping the prompt shown last lets the test prove that the next tap opens no new dialog:
        // the latest dialog must be the same object.
        Dialog asked = ShadowDialog.getLatestDialog();
        unit1.performClick();
        assertEquals(UnitModelActivity.class.getName(), AppTests.nextStarted(units).getComponent().getClassName());
        assertTrue(asked == ShadowDialog.getLatestDialog());
        // The server's own balance is checked too. A second charge on the later tap would show
        // here as 0.
        Map<String, Object> energy = AppTests.run(new GetPowerQuantityRunner()).getReturnParamsAtIndex(0);
        assertEquals(5, JsonUtil.getItemInt(energy, "data"));

        // no textbook: the unit list closes at once; an unknown one: the server's answer shows
        UntiTaskActivity2.launchForResult(main, UntiTaskActivity2.FROM_LEARN, null, null);
        // With a null textbook id the screen finishes during setup, before the toast is checked.
        assertTrue(AppTests.build(UntiTaskActivity2.class, AppTests.nextStarted(main)).isFinishing());
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("未选择教材");
            }
        });
        // An id the server does not know still opens the screen, and the server's message is
        // shown.
        UntiTaskActivity2.launchForResult(main, UntiTaskActivity2.FROM_LEARN, "tb9", null);
        next(main, UntiTaskActivity2.class);
        StudyTests.untilToast("教材不存在");
    }

    @Test
    public void aUnitsModulesSwitchInTheContentAndBadIdsAreRefused() throws Exception {
        MainActivity main = FreeLearningTest.tab2("13800000123", false);
        UnitModelActivity.launch(main, "u1");
        UnitModelActivity modules = next(main, UnitModelActivity.class);
        StudyTests.beside(modules, "单词拼背", R.id.view_item).performClick();
        ExerciseChose2Activity content = next(modules, ExerciseChose2Activity.class);
        // The first module of u1 shows Exercise1Fragment.
        assertEquals(Exercise1Fragment.class, StudyTests.page(content).getClass());
        // the menu lists the unit's modules; one chosen reopens the content with it
        shadowOf(content).clickMenuItem(R.id.main_menu);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("[单词拼背, 词汇, 句型, 语篇, 听写]", StudyTests.texts(menu.getWindow().getDecorView(), R.id.rbtn).toString());
        ((View) find(menu.getWindow().getDecorView(), "句型").getParent()).performClick();
        // Choosing a module finishes this content screen and starts a new one instead of swapping
        // fragments in place.
        assertTrue(content.isFinishing());
        content = next(content, ExerciseChose2Activity.class);
        // The chosen module travels as the string extra KnowledgeModule. The third module gives
        // "3" and shows Exercise3Fragment.
        assertEquals("3", content.getIntent().getStringExtra("KnowledgeModule"));
        assertEquals(Exercise3Fragment.class, StudyTests.page(content).getClass());

        // a unit the server doesn't know has no modules; no unit or no textbook is refused on the spot
        UnitModelActivity.launch(main, "u9");
        next(main, UnitModelActivity.class);
        StudyTests.untilToast("单元不存在");
        // An empty unit id gets a different toast from an unknown one, which tells the screen's
        // own refusal apart from the server's.
        UnitModelActivity.launch(main, "");
        next(main, UnitModelActivity.class);
        StudyTests.untilToast("教学单元Id错误");
        DictionaryActivity.launchBy3(main, "");
        // An empty textbook id makes the dictionary screen finish during setup.
        assertTrue(next(main, DictionaryActivity.class).isFinishing());
        StudyTests.untilToast("教材Id错误");
    }

    @Test
    public void aWordsSoundThatCantBeFetchedIsToldAsBeingUpgraded() throws Exception {
        MainActivity main = FreeLearningTest.tab2("13800000124", false);
        DictionaryActivity.launchBy3(main, "tb2");
        DictionaryActivity words = next(main, DictionaryActivity.class);
        StudyTests.untilShown(words, "apple");
        // The server is stopped only after the words have loaded, so only the sound request fails.
        StubServer.stop();
        find(words, "apple").performClick();
        StudyTests.untilToast("该音频正在升级，敬请期待！");
    }
}
