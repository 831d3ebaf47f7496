/*
 * Robolectric tests that drive the app through AppRobot. Each starts from McqTestTest's flow,
 * which answers the first question right and the second wrong and submits, then taps a row of the
 * result list to open the answer review. One test walks the review pages and checks option colours
 * and the question counter. Another works the options menu (hint, instruction, share, requesting)
 * and the mail intent. The last checks that the Facebook button starts the SDK's activity.
 */
package com.pt.prixapps.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.pt.prixapps.iqtest.fragments.AnswersViewFragment;
import com.pt.prixapps.iqtest.fragments.RequestingFragment;
import com.pt.prixapps.iqtest.fragments.ResultFragment;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The review of answers, opened from a result list, and the Requesting screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswersReviewTest {
    /**
     * This text identifies the third question's page among the pager's children.
     */
    static final String Q3 = "Which shape is not like the others?";

    /** The first question answered right and the second wrong, submitted, then row x of the result. */
    static AppRobot review(int row) {
        // row is an adapter position in rvResult, so 1 opens the second question.
        AppRobot app = McqTestTest.answerTwo();
        McqTestTest.submitNow(app);
        app.tapRow(R.id.rvResult, row);
        return app;
    }

    int colour(AppRobot app, String question, int option) {
        RecyclerView options = app.options(question);
        // options lays the list out first, so the view holder at that position exists. The colour
        // is rlSelected's ColorDrawable, or 0 when it has none.
        return AppRobot.background(options.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.rlSelected));
    }

    /** Chooses "instruction", reads the html shown and closes it with OK. */
    static String instruction(AppRobot app) {
        shadowOf(app.activity).clickMenuItem(R.id.instruction);
        // getLatestDialog returns the dialog shown most recently, which here is the instruction
        // dialog just opened.
        Dialog instruction = ShadowDialog.getLatestDialog();
        assertTrue(instruction.isShowing());
        WebView webView = instruction.findViewById(R.id.webview);
        // The html arrives through loadDataWithBaseURL, so the shadow's last call holds both the
        // MIME type and the data.
        assertEquals("text/html", shadowOf(webView).getLastLoadDataWithBaseURL().mimeType);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        instruction.findViewById(R.id.btnOk).performClick();
        // OK must close the dialog before the caller's next menu action opens another.
        assertTrue(!instruction.isShowing());
        return html;
    }

    @Test
    public void walksThroughTheQuestionsFromTheTappedOne() {
        AppRobot app = review(1);
        assertTrue(app.shown() instanceof AnswersViewFragment);
        // Row 1 opens question 2 of 4, because the counter is 1-based.
        assertEquals("Q.2/4", app.text(R.id.tvQuestionNo));
        // The wrong pick is red, the answer green; unanswered, the others are marked unknown.
        assertEquals(app.activity.getColor(R.color.wrong), colour(app, McqTestTest.Q2, 0));
        assertEquals(app.activity.getColor(R.color.correct), colour(app, McqTestTest.Q2, 2));
        // Option 1 of Q2 was neither picked nor the answer, so it stays white.
        assertEquals(app.activity.getColor(R.color.white), colour(app, McqTestTest.Q2, 1));
        assertEquals(app.activity.getColor(R.color.correct), colour(app, Q3, 2));
        assertEquals(app.activity.getColor(R.color.unknown), colour(app, Q3, 0));

        app.tap(R.id.btForward);
        assertEquals("Q.3/4", app.text(R.id.tvQuestionNo));
        app.tap(R.id.btBackward);
        assertEquals("Q.2/4", app.text(R.id.tvQuestionNo));
        app.tap(R.id.btForward);
        app.tap(R.id.btForward);
        assertEquals("Q.4/4", app.text(R.id.tvQuestionNo));
        // Forward past the last question leaves the review for the result screen.
        app.tap(R.id.btForward);
        assertTrue(app.shown() instanceof ResultFragment);
    }

    @Test
    public void theMenuShowsHintAndInstructionSharesAndOpensRequesting() {
        AppRobot app = review(0);
        shadowOf(app.activity).clickMenuItem(R.id.hint);
        assertEquals("Hint", AppRobot.dialogTitle());
        assertEquals("The two colours take turns.", AppRobot.dialogMessage());
        // The negative button closes the hint dialog.
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_NEGATIVE);

        assertEquals("<p>Look at how the colours repeat.</p>", instruction(app));

        // Each later instruction is the shown question's own, its image the saved copy once saved.
        app.tap(R.id.btForward);
        app.tap(R.id.btForward);
        // Only the prefix is checked here, because the image path changes once the copy is saved.
        assertTrue(instruction(app).startsWith("<p>Three shapes share something the fourth lacks.</p><img src='"));
        String url = "file:///android_asset/images/blue_square.png";
        // Waits up to ten seconds for Glide's background load to write the copy; until the file
        // exists the path reads "".
        AppRobot.waitFor(() -> !CacheImagesUtil.getSavedServiceImageFilePath(app.activity, url).isEmpty());
        shadowOf(app.activity).clickMenuItem(R.id.hint);
        assertEquals("Look at the corners.", AppRobot.dialogMessage());
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_NEGATIVE);
        // Once the copy is saved, the img src is its absolute path.
        assertEquals("<p>Three shapes share something the fourth lacks.</p><img src='"
                + CacheImagesUtil.getSavedServiceImageFilePath(app.activity, url) + "' />", instruction(app));

        shadowOf(app.activity).clickMenuItem(R.id.share);
        // Share goes through a chooser, and only the chooser's action is checked.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app.activity).getNextStartedActivity().getAction());

        shadowOf(app.activity).clickMenuItem(R.id.requesting);
        // The menu opens the screen through a fragment transaction that commits later, so the
        // looper runs before the shown screen is checked.
        AppRobot.idle();
        assertTrue(app.shown() instanceof RequestingFragment);
        ((EditText) app.view(R.id.etRequest)).setText("More number puzzles, please");
        app.tap(R.id.btSend);
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        // The chooser carries the actual mail intent under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("More number puzzles, please", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFacebookButtonSharesAScreenshotThroughTheSdk() {
        AppRobot app = review(0);
        // tap runs the looper, so the activity the SDK starts has been recorded by the time it is
        // read.
        app.tap(R.id.fb_share);
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
    }
}
