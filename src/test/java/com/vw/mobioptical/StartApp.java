/*
 * Finds the app's single launcher activity through the manifest intent filter and starts it under
 * Robolectric, with both check URLs pointing at TestSupport's local server. It then rebuilds the
 * Pilot activity from the intent that activity fired. The buttons helper walks Pilot's content
 * view to build the printed listing, and the test passes only if the new-order button text is in
 * that listing.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: runs the app as the host does, from the manifest's launcher intent
 * to SplashScreen and the Pilot it starts, and prints what the hub shows. The online and version
 * checks are pointed at a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launcherOpensThePilotHub() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Written with commit() so both values are stored synchronously before the launcher
        // activity is created and can read them.
        String local = TestSupport.onlineCheck(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("online_check_url", local).putString("version_check_url", local).commit();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one activity must answer the launcher intent, so found.get(0) is the app's real
        // entry point and not an arbitrary pick.
        assertEquals(1, found.size());
        Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start and resume, and SplashScreen must start Pilot and finish
        // itself within these calls for the next assertions to hold.
        Activity splash = Robolectric.buildActivity(start, launcher).setup().get();
        // The shadow records started intents instead of launching them, so Pilot is built below
        // from this same intent and receives whatever extras SplashScreen put on it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Pilot.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Pilot pilot = Robolectric.buildActivity(Pilot.class, next).setup().get();
        // Runs tasks posted to the main looper during setup, such as callbacks that change the
        // layout, before the buttons are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder("Screen: " + pilot.getLocalClassName() + "\nTitle: " + pilot.getTitle() + "\nButtons:");
        buttons(pilot.findViewById(android.R.id.content), shown);
        System.out.println(shown);
        assertTrue(shown.toString().contains(pilot.getString(R.string.pilot_b_neworder)));
    }

    /**
     * Depth-first walk that appends each visible Button in layout order. Only the Button's own
     * visibility is checked, so a visible Button inside a hidden parent is still listed.
     */
    private static void buttons(View view, StringBuilder out) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            out.append("\n  [").append(((Button) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
