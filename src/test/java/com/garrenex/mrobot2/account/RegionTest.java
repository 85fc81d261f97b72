/*
 * Walks the region picker level by level and checks the stored code and name, the OK result and
 * that the picker finishes. Rows are clicked by their text through clickRow: view_item opens a
 * region's lower level, and the district row is taken with its iv view.
 */
package com.garrenex.mrobot2.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.AllRegionActivity;
import com.garrenex.mrobot2.ui.guide.AuthActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Province, city and district from /Region/List, stored with Constants.setRegion. */
@RunWith(RobolectricTestRunner.class)
public class RegionTest extends AccountTests {

    @Test
    public void fromTheToolbarTheRegionIsPickedDownToTheDistrict() throws Exception {
        AllRegionActivity regions = start(AllRegionActivity.class, null);
        View list = regions.getWindow().getDecorView();
        clickRow(list, "广东省", R.id.view_item);
        clickRow(list, "广州市", R.id.view_item);
        // Clicking the district's iv stores it and closes the picker within the click, so the
        // checks that follow need no wait.
        clickRow(list, "天河区", R.id.iv);
        assertArrayEquals(new String[]{"440106", "天河区"}, Constants.getRegion());
        assertEquals(Activity.RESULT_OK, shadowOf(regions).getResultCode());
        assertTrue(regions.isFinishing());
    }

    @Test
    public void aRegionWithoutLowerLevelsIsTakenWhenOpened() throws Exception {
        AllRegionActivity regions = start(AllRegionActivity.class, null);
        clickRow(regions.getWindow().getDecorView(), "全国", R.id.view_item);
        // When a region with no lower level is opened, it is stored only after the click has been
        // handled, so the test idles until a region is set.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Constants.getRegion() != null;
            }
        });
        // The whole country is stored with the code 000000.
        assertArrayEquals(new String[]{"000000", "全国"}, Constants.getRegion());
        assertEquals(Activity.RESULT_OK, shadowOf(regions).getResultCode());
        assertTrue(regions.isFinishing());
    }

    @Test
    public void anAccountOfTheWholeCountryChoosesItsRegionAfterLogin() throws Exception {
        // The empty region code registers cai as an account of the whole country.
        register("cai", "13800000003", "secret3", "");
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "show_first_protocol", true);
        AuthActivity auth = start(AuthActivity.class, null);
        type(auth, R.id.etName, "cai");
        type(auth, R.id.etPhone, "13800000003");
        type(auth, R.id.etPassword, "secret3");
        click(auth, R.id.iv_check);
        click(auth, R.id.ivLogin);
        Intent next = AppTests.nextStarted(auth);
        // flag 1 tells the picker it was opened after login, so choosing a region then starts
        // main, as the last checks show.
        assertEquals(1, next.getIntExtra("flag", 0));
        AllRegionActivity regions = start(AllRegionActivity.class, next);
        clickRow(regions.getWindow().getDecorView(), "北京市", R.id.view_item);
        assertEquals(MainActivity.class.getName(), shadowOf(regions).getNextStartedActivity().getComponent().getClassName());
        assertArrayEquals(new String[]{"110000", "北京市"}, Constants.getRegion());
    }
}
