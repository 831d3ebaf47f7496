/*
 * Runs the "Mcq" test from openTest(0, 0): the description and instructions, the paged and timed
 * questions, the result screen and the Resume or Reset dialog shown when an unfinished test is
 * opened again. answerTwo leaves Q1 answered right and Q2 answered wrong, both with option 0.
 * leaveAndReopen returns to the tests list, reopens the test and expects that dialog. resume and
 * reset press its negative and positive buttons. submitNow submits through the toolbar tick,
 * confirms, and returns the result text.
 */
package com.pt.prixapps.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pt.prixapps.iqtest.fragments.InstructionFragment;
import com.pt.prixapps.iqtest.fragments.MCQSFragment;
import com.pt.prixapps.iqtest.fragments.ResultFragment;
import com.pt.prixapps.iqtest.fragments.SubMenuFragment;
import com.pt.prixapps.iqtest.fragments.TestFragment;
import com.pt.prixapps.iqtest.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The "Mcq" test: description, instructions, the timed test and its result.
 */
@RunWith(RobolectricTestRunner.class)
public class McqTestTest {
    /**
     * These texts must equal the data's question texts, because pick, options and onScreen find a
     * question's option list by them.
     */
    static final String Q1 = "Red, blue, red, blue, ... which colour comes next?";
    static final String Q2 = "2, 4, 8, 16, ... which number comes next?";

    /** Starts the test and answers the first question right and the second wrong. */
    static AppRobot answerTwo() {
        AppRobot app = AppRobot.openTest(0, 0);
        app.tap(R.id.btStart);
        app.pick(Q1, 0);
        app.tap(R.id.btForward);
        app.pick(Q2, 0);
        return app;
    }

    /**
     * Returns the drawable resource the result row's icon was created from, so it can be compared
     * with tick, cross and question_mark.
     */
    static int mark(AppRobot app, int row) {
        ImageView mark = app.row(R.id.rvResult, row).findViewById(R.id.ivImage);
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void runsTheTimedTestToItsResult() {
        AppRobot app = AppRobot.openTest(0, 0);
        assertTrue(app.shown() instanceof MCQSFragment);
        assertEquals("Pattern Test", app.text(R.id.tvName));
        assertEquals("Number of questions: 4", app.text(R.id.tvTotalQuestions));
        assertEquals("You have 5 minutes to finish the test.", app.text(R.id.tvDiscription));
        app.tap(R.id.tvInstruction);
        assertTrue(app.shown() instanceof InstructionFragment);
        assertEquals("Pattern Test test instructions", app.text(R.id.tvToolbarTitle));
        assertTrue(shadowOf((WebView) app.view(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("Pick the option"));
        app.activity.onBackPressed();
        AppRobot.idle();

        app.tap(R.id.btStart);
        assertTrue(app.shown() instanceof TestFragment);
        assertEquals("Q.1/4", app.text(R.id.tvQuestionNo));
        app.pick(Q1, 0);
        app.tap(R.id.btForward);
        assertEquals("Q.2/4", app.text(R.id.tvQuestionNo));
        app.pick(Q2, 0);
        app.tap(R.id.btForward);
        // Two more steps from question 2 reach question 4, where the forward button is hidden.
        app.tap(R.id.btForward);
        assertEquals(View.GONE, app.view(R.id.btForward).getVisibility());
        app.tap(R.id.btSubmit);
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(app.shown() instanceof ResultFragment);
        // Only Q1 is right, so the score is 1/4; Q2 shows a cross and the unanswered third
        // question shows a question mark.
        assertEquals("Pattern Test Score: 1/4", app.text(R.id.tvResult));
        assertEquals(R.drawable.tick, mark(app, 0));
        assertEquals(R.drawable.cross, mark(app, 1));
        assertEquals(R.drawable.question_mark, mark(app, 2));

        app.activity.onBackPressed();
        AppRobot.idle();
        assertTrue(app.shown() instanceof SubMenuFragment);
        // The list row writes "Last Score:" with no space before the score.
        assertEquals("Last Score:1/4", app.rowText(R.id.rvList, 0, R.id.tvLastScore));
        // A submitted test is no longer in progress: it opens again with no picks and asks nothing.
        assertEquals("", app.rowText(R.id.rvList, 0, R.id.tvProgress));
        app.tapRow(R.id.rvList, 0);
        assertFalse(AppRobot.dialog().isShowing());
        assertEquals("Q.1/4", app.text(R.id.tvQuestionNo));
        // The reopened test has no picks, so submitting at once scores 0/4.
        assertEquals("Pattern Test Score: 0/4", submitNow(app));
    }

    /** Leaves the test for the tests list and opens it again. */
    static void leaveAndReopen(AppRobot app) {
        app.activity.onBackPressed();
        AppRobot.idle();
        app.tapRow(R.id.rvList, 0);
        assertEquals("Resume or Reset", AppRobot.dialogTitle());
    }

    static void resume() {
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_NEGATIVE);
    }

    static void reset() {
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    static String submitNow(AppRobot app) {
        shadowOf(app.activity).clickMenuItem(R.id.tick);
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_POSITIVE);
        return app.text(R.id.tvResult);
    }

    @Test
    public void resetStartsAtTheFirstQuestionWithNoPicksThatComeBack() {
        AppRobot app = answerTwo();
        leaveAndReopen(app);
        // Reset starts again at question 1. Resuming afterwards still scores 0/4, so the two
        // earlier picks were cleared rather than hidden.
        reset();
        assertEquals("Q.1/4", app.text(R.id.tvQuestionNo));
        app.tap(R.id.btForward);
        assertEquals("Q.2/4", app.text(R.id.tvQuestionNo));

        leaveAndReopen(app);
        resume();
        assertEquals("Pattern Test Score: 0/4", submitNow(app));
    }

    @Test
    public void resumeReopensAtTheQuestionLeftWithItsPicks() {
        AppRobot app = answerTwo();
        app.tap(R.id.btForward);
        app.tap(R.id.btForward);
        assertEquals("Q.4/4", app.text(R.id.tvQuestionNo));
        leaveAndReopen(app);
        resume();
        // Resume returns to question 4, the last question shown.
        assertEquals("Q.4/4", app.text(R.id.tvQuestionNo));

        app.tap(R.id.btBackward);
        app.tap(R.id.btBackward);
        app.tap(R.id.btBackward);
        leaveAndReopen(app);
        resume();
        // Stepping back to question 1 before leaving makes that the resume point, and Q1's option
        // 0 still shows as selected; both picks count, for 1/4.
        assertEquals("Q.1/4", app.text(R.id.tvQuestionNo));
        assertEquals(app.activity.getColor(R.color.selected),
                AppRobot.background(app.options(Q1).getChildAt(0).findViewById(R.id.rlSelected)));
        app.tap(R.id.btForward);
        assertEquals("Q.2/4", app.text(R.id.tvQuestionNo));
        assertEquals("Pattern Test Score: 1/4", submitNow(app));
    }

    @Test
    public void inALongOptionListOnlyTheTappedOptionShowsSelected() {
        AppRobot app = AppRobot.openTest(0, 0);
        app.addOptions();
        app.tap(R.id.btStart);
        app.tap(R.id.btForward);
        RecyclerView options = app.onScreen(Q2);
        // Fewer views than options shows that rows are being recycled.
        assertTrue(options.getChildCount() < 12);
        int selected = app.activity.getColor(R.color.selected);
        int white = app.activity.getColor(R.color.white);
        options.getChildAt(0).performClick();
        assertEquals(selected, AppRobot.background(options.getChildAt(0).findViewById(R.id.rlSelected)));
        // After scrolling to the end, no recycled view may carry row 0's selected colour.
        options.scrollBy(0, 100000);
        for (int i = 0; i < options.getChildCount(); i++) {
            assertEquals(white, AppRobot.background(options.getChildAt(i).findViewById(R.id.rlSelected)));
        }
        View last = options.getChildAt(options.getChildCount() - 1);
        last.performClick();
        assertEquals(selected, AppRobot.background(last.findViewById(R.id.rlSelected)));
        // Back at the top, row 0 is white again, so choosing the last option replaced the earlier
        // pick.
        options.scrollBy(0, -100000);
        assertEquals(white, AppRobot.background(options.getChildAt(0).findViewById(R.id.rlSelected)));
    }

    @Test
    public void theMenuClearsTheAnswersAndSharesTheApp() {
        AppRobot app = answerTwo();
        TestFragment before = (TestFragment) app.shown();
        // Confirming "Clear answers" replaces the test fragment with a new instance, which the
        // identity check confirms.
        shadowOf(app.activity).clickMenuItem(R.id.refresh);
        assertEquals("Clear answers", AppRobot.dialogTitle());
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.shown() instanceof TestFragment);
        assertFalse(app.shown() == before);
        // The new test still asks; even Resume finds no pick.
        assertEquals("Resume or Reset", AppRobot.dialogTitle());
        resume();
        for (String question : new String[]{Q1, Q2}) {
            RecyclerView options = app.options(question);
            for (int i = 0; i < options.getChildCount(); i++) {
                assertEquals(app.activity.getColor(R.color.white), AppRobot.background(options.getChildAt(i).findViewById(R.id.rlSelected)));
            }
        }

        shadowOf(app.activity).clickMenuItem(R.id.share);
        // Share starts a chooser wrapping a send intent whose text contains the app's package
        // name.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.pt.prixapps.iqtest"));

        leaveAndReopen(app);
        resume();
        assertEquals("Pattern Test Score: 0/4", submitNow(app));
    }

    @Test
    public void theTimeOutSubmitsTheAnswersGivenSoFar() {
        AppRobot app = answerTwo();
        // Advancing the looper by the five minutes the description states ends the test, with a
        // "Time out!" toast and the result of the picks made so far: 1/4.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        AppRobot.idle();
        assertEquals("Time out!", ShadowToast.getTextOfLatestToast());
        assertTrue(app.shown() instanceof ResultFragment);
        assertEquals("Pattern Test Score: 1/4", app.text(R.id.tvResult));
    }

    @Test
    public void inLandscapeEveryOptionIsOnScreenAndATapSelectsIt() {
        AppRobot app = AppRobot.openTest(0, 0);
        app.tap(R.id.btStart);
        app.turnToLandscape();
        assertEquals("Landscape", new SessionManager(app.activity).getStringValue("ScreenMode"));
        RecyclerView options = app.onScreen(Q1);
        // In landscape the option list sits in a horizontal LinearLayout two levels above it.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) options.getParent().getParent()).getOrientation());
        app.assertAllOnScreen(options);
        int selected = app.activity.getColor(R.color.selected);
        options.getChildAt(1).performClick();
        assertEquals(selected, AppRobot.background(options.getChildAt(1).findViewById(R.id.rlSelected)));
        // Choosing option 3 clears option 1's selected colour, leaving one selection per question.
        options.getChildAt(3).performClick();
        assertEquals(selected, AppRobot.background(options.getChildAt(3).findViewById(R.id.rlSelected)));
        assertEquals(app.activity.getColor(R.color.white), AppRobot.background(options.getChildAt(1).findViewById(R.id.rlSelected)));

        // The second question has no option images.
        app.tap(R.id.btForward);
        options = app.onScreen(Q2);
        app.assertAllOnScreen(options);
        // Tapping option 1 and then option 2 leaves option 2 as Q2's pick.
        options.getChildAt(1).performClick();
        options.getChildAt(2).performClick();
        app.tap(R.id.btForward);
        app.tap(R.id.btForward);
        app.tap(R.id.btSubmit);
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Pattern Test Score: 1/4", app.text(R.id.tvResult));
        // Q1's option 3 is marked wrong and Q2's option 2 right, for a score of 1/4.
        assertEquals(R.drawable.cross, mark(app, 0));
        assertEquals(R.drawable.tick, mark(app, 1));
    }
}
