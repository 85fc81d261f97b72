/*
 * Checks with Robolectric how the music toggles and CoreService work together. The main screen's
 * two music icons flip the music flag in Constants and start CoreService with a pause or auto
 * action, and tearing the screens down starts it with a stop action. The second test drives
 * CoreService directly through a ServiceController and watches the shadow MediaPlayers it creates.
 * setUp collects those players in creation order through a create listener, so list indexes line
 * up with the tracks the service chose.
 */
package com.garrenex.mrobot2.home;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.NavigationView;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music toggles drive service.CoreService, which loops the app's raw tracks. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /** The players the service made, in order. */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * Runs before each test, after HomeTests.setUp, so every player built during the test gets a
     * one-second length and is recorded in players.
     */
    @Before
    public void setUp() {
        HomeTests.setUp();
        // the device plays every track for a second
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // A duration of 1000 ms and a preparation delay of 0, so a created player can
                // prepare without waiting on virtual time.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // Shadows are appended in creation order: players.get(0) is the first track the
                // service started, get(1) the next, and so on.
                players.add(shadow);
            }
        });
    }

    @After
    public void tearDown() {
        HomeTests.tearDown();
    }

    /**
     * Takes the oldest started-service intent not yet read, so successive calls see the service
     * starts in the order they happened; it throws a NullPointerException if none is queued.
     */
    private static String nextAction(ShadowApplication app) {
        return app.getNextStartedService().getAction();
    }

    @Test
    public void theTogglesPauseAndRestartTheMusicAndClosingTheMainScreenStopsIt() throws Exception {
        HomeTests.register(false);
        MainActivity main = HomeTests.login(HomeTests.STUDENT);
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // Drops the service starts from registering and logging in, so nextAction below sees only
        // the intents the toggles cause.
        app.clearStartedServices();

        // A click on the main screen's icon turns the flag off and asks CoreService to pause.
        main.findViewById(R.id.ivMusic).performClick();
        assertFalse(Constants.isMusicOn());
        assertEquals(CoreService.ACTION_AUTO_MUSIC_PAUSE, nextAction(app));

        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.ivMusicLeft).performClick();
        // The drawer header's icon flips the same flag back on, so both icons share the state in
        // Constants.
        assertTrue(Constants.isMusicOn());
        assertEquals(CoreService.ACTION_AUTO_MUSIC, nextAction(app));

        // The last entry of getAllStartedServices is read, not the next queued one, because only
        // the most recent start after teardown has to be the stop request.
        HomeTests.tearDown();
        assertEquals(CoreService.ACTION_AUTO_MUSIC_STOP, app.getAllStartedServices().get(app.getAllStartedServices().size() - 1).getAction());
    }

    /**
     * Delivers one start command carrying only an action, with flags 0 and start id 1, as
     * onStartCommand would receive it.
     */
    private static void command(ServiceController<CoreService> service, String action) {
        service.withIntent(new Intent(RuntimeEnvironment.getApplication(), CoreService.class).setAction(action)).startCommand(0, 1);
    }

    @Test
    public void theServiceLoopsTheWaitingTracksOrTheQuestionTracksWhileTraining() {
        // Only created, not started; each command call below feeds onStartCommand directly.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
        command(service, CoreService.ACTION_AUTO_MUSIC);
        // Before training is switched on, auto plays the waiting tracks, starting with waiting1.
        assertEquals(R.raw.waiting1, players.get(0).getSourceResId());
        assertTrue(players.get(0).isReallyPlaying());
        // a finished track gives way to the next one
        players.get(0).invokeCompletionListener();
        assertEquals(R.raw.waiting2, players.get(1).getSourceResId());
        assertTrue(players.get(1).isReallyPlaying());

        // Pause stops the current player and creates no new one, which is why the next player is
        // found at index 2.
        command(service, CoreService.ACTION_AUTO_MUSIC_PAUSE);
        assertFalse(players.get(1).isReallyPlaying());
        Constants.setTraining(true);
        command(service, CoreService.ACTION_AUTO_MUSIC);
        // With training on, the next auto request builds a third player on question3 instead of
        // continuing the waiting tracks.
        assertEquals(R.raw.question3, players.get(2).getSourceResId());

        // with the music set off, auto starts nothing
        command(service, CoreService.ACTION_AUTO_MUSIC_PAUSE);
        Constants.setMusicOn(false);
        command(service, CoreService.ACTION_AUTO_MUSIC);
        assertFalse(players.get(2).isReallyPlaying());

        command(service, CoreService.ACTION_AUTO_MUSIC_STOP);
        // Stop creates no player, so there are three in all, one per track started above, and the
        // service stops itself.
        assertEquals(3, players.size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
