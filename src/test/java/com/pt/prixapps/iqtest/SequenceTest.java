/*
 * Robolectric tests that drive the sequence memory test through AppRobot, from its start screen
 * through rounds to results, scores and history. Each round has a look phase on
 * SequenceQuestionFragment, which ends when Ready is tapped or the timer runs out. An answer phase
 * on SequenceAnswerFragment follows, where items are picked into blank slots. After a short delay
 * a SequenceResultFragment colours each slot right or wrong. The helpers read the shown items,
 * pick them back by their text, and wait out that delay.
 */
package com.pt.prixapps.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pt.prixapps.iqtest.fragments.GraphFragment;
import com.pt.prixapps.iqtest.fragments.SequenceAnswerFragment;
import com.pt.prixapps.iqtest.fragments.SequenceFragment;
import com.pt.prixapps.iqtest.fragments.SequenceQuestionFragment;
import com.pt.prixapps.iqtest.fragments.SequenceResultFragment;
import com.pt.prixapps.iqtest.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The sequence memory test ("Sequence").
 */
@RunWith(RobolectricTestRunner.class)
public class SequenceTest {

    /**
     * Reads the tvName of every row in the question list, in display order, so it must run while
     * the look phase is on screen.
     */
    static List<String> shownItems(AppRobot app) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < app.list(R.id.rvOfQuestions).getAdapter().getItemCount(); i++) {
            items.add(app.rowText(R.id.rvOfQuestions, i, R.id.tvName));
        }
        return items;
    }

    static void pick(AppRobot app, String item) {
        // The loop has no upper bound and ends only on a match, so the item must be among the
        // answer options. With duplicate texts the first matching row is tapped.
        for (int i = 0; ; i++) {
            if (app.rowText(R.id.rvOfAnswerOption, i, R.id.tvName).equals(item)) {
                app.tapRow(R.id.rvOfAnswerOption, i);
                return;
            }
        }
    }

    /** Looks at the sequence, then picks it back, the first item wrong when asked to. */
    static void playRound(AppRobot app, boolean wrong) {
        List<String> items = shownItems(app);
        app.tap(R.id.btReady);
        for (int i = 0; i < items.size(); i++) {
            // A wrong first pick is Red, or Blue when the first item is Red, so it always differs
            // from the shown item; with shown [Red, Green, Blue] the picks are Blue, Green, Blue.
            pick(app, i == 0 && wrong ? (items.get(0).equals("Red") ? "Blue" : "Red") : items.get(i));
        }
        // The result screen comes only after a delay. Advancing the main looper by 500 ms runs
        // that switch, and AppRobot.idle then lets it settle.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppRobot.idle();
    }

    @Test
    public void aRightRoundIsAllGreenAndTheNextOneIsLonger() {
        // 1, 0 is the pair that SubMenuTest expects to open SequenceFragment (screens[1][0]).
        AppRobot app = AppRobot.openTest(1, 0);
        assertTrue(app.shown() instanceof SequenceFragment);
        assertEquals("Sequence Memory", app.text(R.id.tvName));
        app.tap(R.id.btStart);
        assertTrue(app.shown() instanceof SequenceQuestionFragment);
        // A first round shows three items.
        assertEquals(3, shownItems(app).size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(app.text(R.id.tvToolbarTitle).startsWith("Timer: 00:0"));

        List<String> items = shownItems(app);
        app.tap(R.id.btReady);
        assertTrue(app.shown() instanceof SequenceAnswerFragment);
        // The answer screen has one blank slot for each shown item.
        assertEquals(3, app.list(R.id.rvOfBlankAnswer).getAdapter().getItemCount());
        for (String item : items) {
            pick(app, item);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppRobot.idle();

        assertTrue(app.shown() instanceof SequenceResultFragment);
        for (int i = 0; i < 3; i++) {
            assertEquals(items.get(i), app.rowText(R.id.rvOfResult, i, R.id.tvName));
            // Every slot picked right gets the correct colour as its background.
            assertEquals(app.activity.getColor(R.color.correct), AppRobot.background(app.row(R.id.rvOfResult, i)));
        }
        // After a right round Back is hidden and Next leads on; the next round grows from three
        // items to four.
        assertEquals(View.GONE, app.view(R.id.btBack).getVisibility());
        app.tap(R.id.btNext);
        assertTrue(app.shown() instanceof SequenceQuestionFragment);
        assertEquals(4, shownItems(app).size());
    }

    @Test
    public void theTimeEndsTheLookAndRemoveTakesBackTheLastPick() {
        AppRobot app = AppRobot.openTest(1, 0);
        app.tap(R.id.btStart);
        List<String> items = shownItems(app);
        // Without a tap on Ready, four seconds end the look phase on their own.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        AppRobot.idle();
        assertTrue(app.shown() instanceof SequenceAnswerFragment);

        pick(app, items.get(0));
        // A wrong pick still fills the next slot, here slot 1.
        pick(app, "Yellow");
        assertEquals("Yellow", app.rowText(R.id.rvOfBlankAnswer, 1, R.id.tvName));
        // Remove clears only the last filled slot; slot 0 keeps its pick.
        app.tap(R.id.btRemove);
        assertEquals("", app.rowText(R.id.rvOfBlankAnswer, 1, R.id.tvName));
        // The selecting grid's last item removes too.
        pick(app, "Remove");
        assertEquals("", app.rowText(R.id.rvOfBlankAnswer, 0, R.id.tvName));
        for (String item : items) {
            pick(app, item);
        }
        // A pick past the last slot is ignored; a removal frees the slot for a pick again.
        pick(app, "Yellow");
        // Slot 2 was full, so the ignored Yellow changed nothing and Remove clears the right item
        // in slot 2.
        app.tap(R.id.btRemove);
        assertEquals("", app.rowText(R.id.rvOfBlankAnswer, 2, R.id.tvName));
        // Filling the last slot again completes the round, which starts the result delay.
        pick(app, items.get(2));
        assertEquals(items.get(2), app.rowText(R.id.rvOfBlankAnswer, 2, R.id.tvName));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppRobot.idle();
        assertTrue(app.shown() instanceof SequenceResultFragment);
        assertEquals(app.activity.getColor(R.color.correct), AppRobot.background(app.row(R.id.rvOfResult, 2)));
    }

    @Test
    public void aRoundLeftInTheBackgroundGoesOnWhenTheAppComesBack() {
        AppRobot app = AppRobot.openTest(1, 0);
        app.tap(R.id.btStart);
        List<String> items = shownItems(app);
        // The look timer is left to run out while the activity is paused and stopped.
        app.controller.pause().stop();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        app.controller.restart().resume();
        AppRobot.idle();
        // The deadline that passed in the background is kept when the activity resumes.
        assertTrue(app.shown() instanceof SequenceAnswerFragment);

        for (String item : items) {
            pick(app, item);
        }
        // The result delay likewise passes while the activity is stopped.
        app.controller.pause().stop();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        app.controller.restart().resume();
        AppRobot.idle();
        assertTrue(app.shown() instanceof SequenceResultFragment);
    }

    @Test
    public void aMistakeEndsTheSessionBackShowsItsScoreAndFourSessionsMakeAHistory() {
        AppRobot app = AppRobot.openTest(1, 0);
        // Each session plays a right round of three items, then a wrong round of four.
        for (int session = 1; session <= 4; session++) {
            app.tap(R.id.btHistory);
            // History is refused with a toast until four sessions are done, so the check fails on
            // every pass, the fourth included.
            assertEquals("Please play minimum 4 time", ShadowToast.getTextOfLatestToast());
            app.tap(R.id.btStart);
            playRound(app, false);
            app.tap(R.id.btNext);
            playRound(app, true);
            assertEquals(app.activity.getColor(R.color.wrong), AppRobot.background(app.row(R.id.rvOfResult, 0)));
            assertEquals("End of session", app.text(R.id.tvToolbarTitle));
            // After a mistake Next is gone and Back returns to the start screen.
            assertEquals(View.GONE, app.view(R.id.btNext).getVisibility());
            app.tap(R.id.btBack);
            assertTrue(app.shown() instanceof SequenceFragment);
            // The score is 1, the one right round before the mistake.
            assertEquals("Last Score: 1", app.text(R.id.tvLastScore));
            // The round after the mistake is one shorter.
            assertEquals(3, new SessionManager(app.activity).getIntegerValue("Sequence Memory"));
        }
        // After the fourth session History opens the graph.
        app.tap(R.id.btHistory);
        assertTrue(app.shown() instanceof GraphFragment);
        app.activity.onBackPressed();
        AppRobot.idle();
        assertTrue(app.shown() instanceof SequenceFragment);
    }
}
