/*
 * Drives the quiz opened by AppRobot.openTest(0, 1) through its start screen, timed run, answers
 * view and score history graph. Each question's options are shuffled, so option() finds a position
 * by matching the shown question text against the data from MainMenuFragment.loadCategories.
 * answer() taps that position, reads the tapped row's colour and then advances the main looper
 * half a second so the next question replaces it. The asserted scores follow one rule: a right
 * answer adds 2 and a wrong one takes 1 away, but a wrong first answer leaves 0. Each test builds
 * its own AppRobot and shares no state with the others.
 */
package com.pt.prixapps.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.pt.prixapps.iqtest.adapter.SubMenuAdapter;
import com.pt.prixapps.iqtest.fragments.AnswersViewFragment;
import com.pt.prixapps.iqtest.fragments.AutoCreatingMCQFragment;
import com.pt.prixapps.iqtest.fragments.AutoCreatingMCQTestFragment;
import com.pt.prixapps.iqtest.fragments.GraphFragment;
import com.pt.prixapps.iqtest.fragments.MainMenuFragment;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The auto-created test ("auto_creating_mcq") and its score history graph.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoCreatingMcqTest {

    /** The position of the shown question's right or of a wrong option; the order is shuffled. */
    static int option(AppRobot app, boolean right) {
        // Reads the second sub-category of the first category, the same indices openTest(0, 1) is
        // given, and finds the displayed question by its text.
        for (Question question : MainMenuFragment.loadCategories(app.activity).get(0).getSubCategories().get(1).getQuestions()) {
            if (question.getText().equals(app.text(R.id.tvQuestion))) {
                for (int i = 0; i < question.getOptions().size(); i++) {
                    // Comparing with == right picks the first correct option when right is true
                    // and the first wrong one otherwise; with the answer at position 2 of four,
                    // right gives 2 and wrong gives 0.
                    if (question.getOptions().get(i).getOptin_id().equals(question.getAnswer_id()) == right) {
                        return i;
                    }
                }
            }
        }
        // Reached when no question's text matches, for example after the quiz has already ended
        // and left the test screen.
        throw new AssertionError("unknown question " + app.text(R.id.tvQuestion));
    }

    /** Taps an option and lets the next question come. */
    static int answer(AppRobot app, boolean right) {
        int option = option(app, right);
        app.tapRow(R.id.rvOfPager, option);
        // The colour is read before the looper is advanced, while the row still belongs to the
        // question that was answered.
        int colour = AppRobot.background(app.row(R.id.rvOfPager, option).findViewById(R.id.rlSelected));
        // Half a second of looper time is what the tests allow before the next question must be on
        // screen.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppRobot.idle();
        return colour;
    }

    /**
     * Backing out of a running quiz opens a dialog, and its negative button is the one after which
     * the tests find the score saved and the start screen shown.
     */
    static void exitAndSave(AppRobot app) {
        app.activity.onBackPressed();
        AppRobot.idle();
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void runsScoresAndShowsTheNewBestScore() {
        AppRobot app = AppRobot.openTest(0, 1);
        assertTrue(app.shown() instanceof AutoCreatingMCQFragment);
        assertEquals("Last Score: 0", app.text(R.id.tvLastScore));
        assertEquals("Best Score: 0", app.text(R.id.tvBestScore));
        app.tap(R.id.btStart);
        assertTrue(app.shown() instanceof AutoCreatingMCQTestFragment);
        assertEquals("Score: 0", app.text(R.id.tvScore));
        // Reading 01:5x after one second shows the countdown started at about two minutes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(app.text(R.id.tvToolbarTitle).startsWith("Timer: 01:5"));

        // Right first answer: 0 + 2 = 2; the wrong one next gives 2 - 1 = 1.
        assertEquals(app.activity.getColor(R.color.correct), answer(app, true));
        assertEquals("Score: 2", app.text(R.id.tvScore));
        assertEquals(app.activity.getColor(R.color.wrong), answer(app, false));
        assertEquals("Score: 1", app.text(R.id.tvScore));
        answer(app, true);
        answer(app, true);

        // No button is pressed here: the fourth answer ends the quiz on its own, and 2 - 1 + 2 + 2
        // = 5 becomes both the last and the best score.
        assertTrue(app.shown() instanceof AutoCreatingMCQFragment);
        assertEquals("Last Score: 5", app.text(R.id.tvLastScore));
        assertEquals("Best Score: 5", app.text(R.id.tvBestScore));

        app.tap(R.id.btViewAns);
        assertTrue(app.shown() instanceof AnswersViewFragment);
        assertEquals("Q.1/4", app.text(R.id.tvQuestionNo));
    }

    @Test
    public void inLandscapeEveryOptionIsOnScreenAndATapIsMarked() {
        AppRobot app = AppRobot.openTest(0, 1);
        app.turnToLandscape();
        app.tap(R.id.btStart);
        // Right and wrong answers alternate, so the last score is 2 - 1 + 2 - 1 = 2.
        for (int question = 0; question < 4; question++) {
            RecyclerView options = app.view(R.id.rvOfPager);
            app.assertAllOnScreen(options);
            boolean right = question % 2 == 0;
            // A child index can stand for an adapter position here only because assertAllOnScreen
            // has just checked that every row has a view.
            View picked = options.getChildAt(option(app, right));
            picked.performClick();
            assertEquals(app.activity.getColor(right ? R.color.correct : R.color.wrong),
                    AppRobot.background(picked.findViewById(R.id.rlSelected)));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            AppRobot.idle();
        }
        assertTrue(app.shown() instanceof AutoCreatingMCQFragment);
        assertEquals("Last Score: 2", app.text(R.id.tvLastScore));
    }

    @Test
    public void aWrongFirstAnswerKeepsTheScoreAtZeroAndExitAndSaveRecordsIt() {
        AppRobot app = AppRobot.openTest(0, 1);
        app.tap(R.id.btStart);
        // Starting with a wrong answer gives 0, not -1.
        answer(app, false);
        assertEquals("Score: 0", app.text(R.id.tvScore));
        exitAndSave(app);
        assertTrue(app.shown() instanceof AutoCreatingMCQFragment);
        assertEquals("Last Score: 0", app.text(R.id.tvLastScore));
        // This key is prefixed with the quiz name and reads 1 after this single save.
        assertEquals(1, new SessionManager(app.activity).getIntegerValue("Quick Quiz lastPosOfScore"));
    }

    @Test
    public void leavingWithinHalfASecondOfTheLastAnswerLeavesAndSavesOnce() {
        AppRobot app = AppRobot.openTest(0, 1);
        app.tap(R.id.btStart);
        for (int question = 0; question < 3; question++) {
            answer(app, true);
        }
        // The fourth tap is not idled, so the exit happens inside the half-second wait; the score
        // is still recorded only once: 3 × 2 + 2 = 8.
        app.tapRow(R.id.rvOfPager, option(app, true));
        exitAndSave(app);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppRobot.idle();
        assertTrue(app.shown() instanceof AutoCreatingMCQFragment);
        assertEquals("Last Score: 8", app.text(R.id.tvLastScore));
        assertEquals(1, new SessionManager(app.activity).getIntegerValue("Quick Quiz lastPosOfScore"));
    }

    @Test
    public void aTapInAScrolledLongOptionListMarksTheTappedOption() {
        AppRobot app = AppRobot.openTest(0, 1);
        // Extra options make the list longer than the screen, which the next assertion checks by
        // comparing view count with item count.
        app.addOptions();
        app.tap(R.id.btStart);
        RecyclerView options = app.view(R.id.rvOfPager);
        assertTrue(options.getChildCount() < options.getAdapter().getItemCount());
        // The oversized scroll stops at the end of the list, so the last child is the last option;
        // the assertion expects it to be marked wrong.
        options.scrollBy(0, 100000);
        View last = options.getChildAt(options.getChildCount() - 1);
        last.performClick();
        assertEquals(app.activity.getColor(R.color.wrong), AppRobot.background(last.findViewById(R.id.rlSelected)));
    }

    @Test
    public void anotherQuizHasNoAnswersOfThisOneToView() {
        AppRobot app = AppRobot.openTest(0, 1);
        app.tap(R.id.btStart);
        for (int question = 0; question < 4; question++) {
            answer(app, true);
        }
        app.activity.onBackPressed();
        AppRobot.idle();
        Gson gson = new Gson();
        // A Gson round trip copies the sub-category and renames it in its JSON, so the copy has
        // the same questions but none of the answers saved under "Quick Quiz".
        SubCategoryDetail other = gson.fromJson(gson.toJson(MainMenuFragment.loadCategories(app.activity).get(0)
                .getSubCategories().get(1)).replace("Quick Quiz", "Other Quiz"), SubCategoryDetail.class);
        // The list's adapter is replaced directly so that row 0 opens the renamed copy.
        app.list(R.id.rvList).setAdapter(new SubMenuAdapter(app.activity, new ArrayList<>(Collections.singletonList(other))));
        app.tapRow(R.id.rvList, 0);
        app.tap(R.id.btViewAns);
        assertEquals("No Answers For View", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyNeedsFourRunsThenDrawsThem() {
        AppRobot app = AppRobot.openTest(0, 1);
        // Run n gives n right answers. Runs 1 to 3 are saved by exitAndSave with scores 2, 4 and
        // 6. Run 4 answers all four questions and ends by itself with 8. The toast still appears
        // before run 4 because only three runs have been saved at that point.
        for (int run = 1; run <= 4; run++) {
            app.tap(R.id.btHistory);
            assertEquals("Please play minimum 4 time", ShadowToast.getTextOfLatestToast());
            app.tap(R.id.btStart);
            for (int right = 0; right < run; right++) {
                answer(app, true);
            }
            if (run < 4) {
                exitAndSave(app);
            }
        }
        assertEquals("Last Score: 8", app.text(R.id.tvLastScore));
        app.tap(R.id.btHistory);
        assertTrue(app.shown() instanceof GraphFragment);
        LineChart chart = app.view(R.id.chart);
        assertEquals(4, chart.getData().getDataSets().get(0).getEntries().size());
        // Entry 3 holds the fourth run's score of 8.
        assertEquals(8f, chart.getData().getDataSets().get(0).getEntries().get(3).getY(), 0f);
        // The first x-axis label equals the session's "Quick Quiz dateForGraph1" string, so the
        // stored dates are numbered from 1 and entry 0 uses date 1.
        assertEquals(new SessionManager(app.activity).getStringValue("Quick Quiz dateForGraph1"),
                chart.getXAxis().getFormattedLabel(0));
    }
}
