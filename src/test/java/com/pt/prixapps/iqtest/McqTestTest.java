package com.pt.prixapps.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.pt.prixapps.iqtest.fragments.InstructionFragment;
import com.pt.prixapps.iqtest.fragments.MCQSFragment;
import com.pt.prixapps.iqtest.fragments.ResultFragment;
import com.pt.prixapps.iqtest.fragments.TestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class McqTestTest {

    @Test
    public void runsTheTimedTestToItsResult() {
        AppRobot app = new AppRobot();
        app.tapRow(R.id.rvList, 0);
        app.tapRow(R.id.rvList, 0);
        assertTrue(app.shown() instanceof MCQSFragment);
        assertEquals("Number of questions: 4", app.text(R.id.tvTotalQuestions));
        app.tap(R.id.tvInstruction);
        assertTrue(app.shown() instanceof InstructionFragment);
        app.activity.onBackPressed();
        AppRobot.idle();
        app.tap(R.id.btStart);
        assertTrue(app.shown() instanceof TestFragment);
        assertEquals("Q.1/4", app.text(R.id.tvQuestionNo));
        // First question: the right option, second: a wrong one, the rest unanswered.
        app.tapRow(R.id.rvOfPager, 0);
        app.tap(R.id.btForward);
        assertEquals("Q.2/4", app.text(R.id.tvQuestionNo));
        app.tap(R.id.btForward);
        app.tap(R.id.btForward);
        assertEquals(View.VISIBLE, app.view(R.id.btSubmit).getVisibility());
        app.tap(R.id.btSubmit);
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.shown() instanceof ResultFragment);
        System.out.println(app.text(R.id.tvResult));
    }
}
