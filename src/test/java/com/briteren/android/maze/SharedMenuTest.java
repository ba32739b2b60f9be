/*
 * Checks the menu items shared by the main and play screens, driving each screen through
 * Robolectric and inspecting the intents it starts instead of opening them. The About item must
 * open the help page from both screens, and Up must close it. The two store items must build links
 * whose scheme depends on which apps the fake package manager can resolve. `handle` installs those
 * fake apps, and `sent` reads back the link a menu item produced.
 */
package com.briteren.android.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SharedMenuTest {
    /**
     * Expected query suffix that ends every store link, in both the web and the store-app form.
     */
    private static final String REFERRER = "&referrer=utm_source%3Dsamplestudio%26utm_medium%3Dmaze";

    /**
     * Selects the item as if tapped and returns the data URI of the activity it started.
     * `getNextStartedActivity` removes that intent from the queue, so each call sees only its own
     * selection. If nothing was started, the result is null and this throws.
     */
    private static String sent(Activity activity, int item) {
        activity.onMenuItemSelected(0, new RoboMenuItem(item));
        return Shadows.shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void aboutOpensThePageFromEitherScreenAndUpClosesIt() {
        // Both screens get the same check, so the About handling must behave the same from each.
        for (Class<? extends Activity> screen : java.util.List.of(MainActivity.class, PlayActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ShadowLooper.idleMainLooper();
            activity.onMenuItemSelected(0, new RoboMenuItem(R.id.action_about));
            Intent about = Shadows.shadowOf(activity).getNextStartedActivity();
            // The help activity is built with the exact intent About produced, so it sees the same
            // extras the app sent.
            ActivityController<Utils.HelpActivity> help = Robolectric.buildActivity(Utils.HelpActivity.class, about).setup();
            WebView web = help.get().findViewById(R.id.help_web_view);
            assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("from the start to the goal"));
            // `android.R.id.home` is the action bar's Up button, and selecting it should finish
            // the help screen.
            help.get().onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));
            assertTrue(help.get().isFinishing());
        }
    }

    /** Installs an app whose activity views the scheme. */
    private static void handle(Activity activity, String app, String scheme) {
        ShadowPackageManager packages = Shadows.shadowOf(activity.getPackageManager());
        ComponentName viewer = new ComponentName(app, app + ".View");
        // The component has to exist before an intent filter can be attached to it.
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        // Implicit `startActivity` intents only resolve to filters that carry `CATEGORY_DEFAULT`,
        // so without it this fake app would never be chosen.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void storeLinksUseTheStoreAppOrElseTheWeb() {
        // With activity checking on, starting an intent that nothing resolves throws. The links
        // sent must therefore match an installed handler.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only an http handler exists at this point, so both items must fall back to web links.
        handle(main, "browser", "http");
        assertEquals("http://play.google.com/store/search?q=pub:SampleStudio" + REFERRER,
                sent(main, R.id.action_more_games));
        assertEquals("http://play.google.com/store/apps/details?id=com.samplestudio.android.maze" + REFERRER,
                sent(main, R.id.action_rate_us));

        // The browser stays installed. Once a market handler exists, both items must switch to the
        // market scheme.
        handle(main, "store", "market");
        assertEquals("market://search?q=pub:SampleStudio" + REFERRER, sent(main, R.id.action_more_games));
        assertEquals("market://details?id=com.samplestudio.android.maze" + REFERRER, sent(main, R.id.action_rate_us));

        // An item that is not one of the shared ones returns false, which leaves it for the
        // calling screen to handle.
        assertFalse(Utils.handleMenuItem(main, new RoboMenuItem(R.id.action_next)));
    }
}
