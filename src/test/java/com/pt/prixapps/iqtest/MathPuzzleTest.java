/*
 * Plays the number puzzles, which are shown one per ViewPager page, each page with a digit keypad,
 * the typed answer and submit, hint and skip controls. A ViewPager keeps neighbouring pages as
 * children too, and their child order need not follow item order. page() therefore finds the
 * current page by its "Puzzle n" header, and press() and answer() act only on that page. The tests
 * cover typing, deleting, wrong and right submissions, the hint dialog, answers kept per page,
 * skipping, and returning to the puzzle reached.
 */
package com.pt.prixapps.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pt.prixapps.iqtest.fragments.math_puzzle.MathPuzzleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Math puzzles ("math_puzzle").
 */
@RunWith(RobolectricTestRunner.class)
public class MathPuzzleTest {

    /** The page that shows the pager's current puzzle. */
    static View page(AppRobot app) {
        ViewPager pager = app.view(R.id.vpMathPuzzle);
        // Headers count from 1, so item 0 is "Puzzle 1".
        String header = "Puzzle " + (pager.getCurrentItem() + 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (header.equals(((TextView) page.findViewById(R.id.tvPuzzleHeader)).getText().toString())) {
                return page;
            }
        }
        // Fails when no child shows the current item's header, for example before that page has
        // been created.
        throw new AssertionError("no page shows " + header);
    }

    static void press(AppRobot app, int id) {
        page(app).findViewById(id).performClick();
        // Idling after the click lets any work the click posted finish before the next check.
        AppRobot.idle();
    }

    static String answer(AppRobot app) {
        return ((TextView) page(app).findViewById(R.id.tvOptionText)).getText().toString();
    }

    @Test
    public void typesAnAnswerAndOnlyTheRightOneMovesOn() {
        AppRobot app = AppRobot.openTest(1, 1);
        assertTrue(app.shown() instanceof MathPuzzleFragment);
        assertEquals("Number Puzzles", app.text(R.id.tvToolbarTitle));
        // Digits 3 then 5 give "35"; remove deletes the last digit and leaves "3".
        press(app, R.id.llOption3);
        press(app, R.id.llOption5);
        assertEquals("35", answer(app));
        press(app, R.id.btnRemove);
        assertEquals("3", answer(app));
        press(app, R.id.llSubmit);
        assertEquals("Wrong Answer", ShadowToast.getTextOfLatestToast());
        // A wrong submission does not move the pager off item 0.
        assertEquals(0, ((ViewPager) app.view(R.id.vpMathPuzzle)).getCurrentItem());

        press(app, R.id.rlHint);
        assertEquals("1, 2, 4, 8, 16, ? - each number is twice the one before.", AppRobot.dialogMessage());
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_NEGATIVE);

        // Adding 2 to the remaining "3" gives "32", which the hint's doubling sequence 1, 2, 4, 8,
        // 16 leads to; the next puzzle then starts with an empty answer.
        press(app, R.id.llOption2);
        press(app, R.id.llSubmit);
        assertEquals("Correct Answer", ShadowToast.getTextOfLatestToast());
        assertEquals("Puzzle 2", ((TextView) page(app).findViewById(R.id.tvPuzzleHeader)).getText().toString());
        assertEquals("", answer(app));
    }

    @Test
    public void eachPuzzleKeepsItsOwnTypedAnswer() {
        AppRobot app = AppRobot.openTest(1, 1);
        ViewPager pager = app.view(R.id.vpMathPuzzle);
        press(app, R.id.llOption3);
        press(app, R.id.llOption2);
        // Swipes to the next puzzle, types there and swipes back.
        pager.setCurrentItem(1);
        AppRobot.idle();
        press(app, R.id.llOption5);
        pager.setCurrentItem(0);
        AppRobot.idle();
        // Puzzle 1 still shows "32" even though "5" was typed on puzzle 2.
        assertEquals("32", answer(app));
        press(app, R.id.llSubmit);
        assertEquals("Correct Answer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipMovesOnAndReopeningReturnsToThePuzzleReached() {
        AppRobot app = AppRobot.openTest(1, 1);
        // Each confirmed skip moves one puzzle forward: 0 to 1, then 1 to 2.
        press(app, R.id.rlSkip);
        assertEquals("Skip", AppRobot.dialogTitle());
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_POSITIVE);
        press(app, R.id.rlSkip);
        AppRobot.press(AppRobot.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, ((ViewPager) app.view(R.id.vpMathPuzzle)).getCurrentItem());

        // Leaving for the list and opening row 1 again returns to item 2, so the puzzle reached is
        // kept across visits.
        app.tap(R.id.btnBack);
        app.tapRow(R.id.rvList, 1);
        assertEquals(2, ((ViewPager) app.view(R.id.vpMathPuzzle)).getCurrentItem());
        assertEquals("Puzzle 3", ((TextView) page(app).findViewById(R.id.tvPuzzleHeader)).getText().toString());
    }
}
