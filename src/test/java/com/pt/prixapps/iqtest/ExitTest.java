/*
 * Back on the main menu starts ExitActivity for a result. exitScreen captures that request from
 * the main activity's shadow, builds ExitActivity from the captured intent and taps one of its
 * buttons. It then passes the exit screen's result code back with receiveResult. The tests check
 * that Stay keeps the main activity with its categories and that Leave finishes it. Turning the
 * screen while the exit screen is pending must not close the app, and Back on the exit screen
 * itself finishes it with RESULT_CANCELED.
 */
package com.pt.prixapps.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pt.prixapps.iqtest.activity.ExitActivity;
import com.pt.prixapps.iqtest.fragments.MainMenuFragment;
import com.pt.prixapps.iqtest.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back on the main menu shows the exit screen; its answer goes back to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /** Presses back on the main menu and runs the exit screen it starts, tapping one button. */
    static void exitScreen(AppRobot app, int button) {
        app.activity.onBackPressed();
        AppRobot.idle();
        // The shadow records the started intent and its request, so the test can check the target
        // class and reuse the intent.
        ShadowActivity.IntentForResult request = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), request.intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before its button is
        // clicked.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, request.intent).setup().get();
        exit.findViewById(button).performClick();
        assertTrue(exit.isFinishing());
        // Sends the exit screen's result code, with no data, back to the main activity, as
        // returning from a real result request would.
        shadowOf(app.activity).receiveResult(request.intent, shadowOf(exit).getResultCode(), null);
        AppRobot.idle();
    }

    @Test
    public void stayingBringsTheCategoriesBack() {
        AppRobot app = new AppRobot();
        exitScreen(app, R.id.btnStay);
        assertFalse(app.activity.isFinishing());
        assertTrue(app.shown() instanceof MainMenuFragment);
        // Staying shows both category rows again.
        assertEquals(2, app.list(R.id.rvList).getAdapter().getItemCount());
    }

    @Test
    public void turningThePhoneUnderTheExitScreenKeepsTheApp() {
        AppRobot app = new AppRobot();
        app.activity.onBackPressed();
        AppRobot.idle();
        // The exit screen has been started but not built, so only the main activity turns; it
        // records "Landscape" under ScreenMode and does not finish.
        app.turnToLandscape();
        assertEquals("Landscape", new SessionManager(app.activity).getStringValue("ScreenMode"));
        assertFalse(app.activity.isFinishing());
    }

    @Test
    public void leavingClosesTheApp() {
        AppRobot app = new AppRobot();
        exitScreen(app, R.id.btnLeave);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void backOnTheExitScreenLeavesToo() {
        // The exit screen is built here on its own, with an empty intent and no caller.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, new Intent()).setup().get();
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
    }
}
