/*
 * Opens the drawer's help and two agreement items from the main screen and reads which URL each
 * web screen loaded. Help is expected from the server base set in the mrobot.server system
 * property, and the agreements from the app's bundled assets. It also opens both asset files to
 * check that each holds a complete HTML page.
 */
package com.garrenex.mrobot2.menu;

import android.support.design.widget.NavigationView;
import android.webkit.WebView;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.WebPageActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's help centre, user agreement and privacy policy pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest extends MenuTests {

    /** The page the drawer item opens, as the web screen loads it. */
    private String page(MainActivity main, int item) throws Exception {
        // Calls the drawer's handler directly with the menu item, as a tap on it would.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        WebPageActivity web = startNext(main, WebPageActivity.class);
        // The shadow records the last loadUrl call, so nothing has to be fetched to read the
        // address.
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void helpComesFromTheLocalServerAndTheAgreementsFromTheApp() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        assertEquals(System.getProperty("mrobot.server") + "/Help/list", page(main, R.id.nav_help));
        assertEquals("file:///android_asset/protocol1.html", page(main, R.id.nav_protocol1));
        assertEquals("file:///android_asset/protocol2.html", page(main, R.id.nav_protocol2));
        for (String name : new String[]{"protocol1.html", "protocol2.html"}) {
            try (InputStream in = main.getAssets().open(name)) {
                // The \A delimiter reads the whole stream as one token, so a file that stops
                // before its closing tag fails.
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("</html>"));
            }
        }
    }
}
