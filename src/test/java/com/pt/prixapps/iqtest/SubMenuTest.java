/*
 * Robolectric tests of the category submenu, driven through AppRobot from the main menu. They
 * check a row's name, last score and New badge, and that a test's type picks the fragment it
 * opens. They also check that rows reused while scrolling lose another row's score, and that a
 * test with no questions opens nothing.
 */
package com.pt.prixapps.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pt.prixapps.iqtest.adapter.SubMenuAdapter;
import com.pt.prixapps.iqtest.fragments.AutoCreatingMCQFragment;
import com.pt.prixapps.iqtest.fragments.MCQSFragment;
import com.pt.prixapps.iqtest.fragments.MainMenuFragment;
import com.pt.prixapps.iqtest.fragments.SequenceFragment;
import com.pt.prixapps.iqtest.fragments.SubMenuFragment;
import com.pt.prixapps.iqtest.fragments.math_puzzle.MathPuzzleFragment;
import com.pt.prixapps.iqtest.models.CategoryDetail;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SubMenuTest {

    @Test
    public void aCategoryShowsItsTestsAndBackReturns() {
        AppRobot app = new AppRobot();
        // Row 0 of the main menu is the "Logic & Patterns" category.
        app.tapRow(R.id.rvList, 0);
        assertTrue(app.shown() instanceof SubMenuFragment);
        assertEquals("Logic & Patterns", app.text(R.id.tvToolbarTitle));
        assertEquals(View.VISIBLE, app.view(R.id.btnBack).getVisibility());
        assertEquals("Pattern Test", app.rowText(R.id.rvList, 0, R.id.tvName));
        // A test never played shows "Not tried!", and a test never opened shows the "New" badge.
        assertEquals("Not tried!", app.rowText(R.id.rvList, 0, R.id.tvLastScore));
        assertEquals("Quick Quiz", app.rowText(R.id.rvList, 1, R.id.tvName));
        assertEquals("New", app.rowText(R.id.rvList, 1, R.id.rlNew));

        app.tap(R.id.btnBack);
        assertTrue(app.shown() instanceof MainMenuFragment);
        assertEquals("Categorized IQ Tests", app.text(R.id.tvToolbarTitle));
    }

    @Test
    public void eachTestOpensTheScreenOfItsType() {
        AppRobot app = new AppRobot();
        // screens[category][test] is the expected fragment, e.g. category 1, test 1 opens
        // MathPuzzleFragment.
        Class<?>[][] screens = {{MCQSFragment.class, AutoCreatingMCQFragment.class},
                {SequenceFragment.class, MathPuzzleFragment.class}};
        for (int category = 0; category < 2; category++) {
            app.tapRow(R.id.rvList, category);
            for (int test = 0; test < 2; test++) {
                app.tapRow(R.id.rvList, test);
                Fragment shown = app.shown();
                assertEquals(screens[category][test], shown.getClass());
                // One back press leaves the test; the one after the inner loop leaves the
                // category.
                app.activity.onBackPressed();
                AppRobot.idle();
                // Opened once, the test loses its badge.
                assertEquals("", app.rowText(R.id.rvList, test, R.id.rlNew));
            }
            app.activity.onBackPressed();
            AppRobot.idle();
        }
    }

    @Test
    public void aRowScrolledIntoTheViewOfAnMcqRowShowsNoScore() {
        AppRobot app = new AppRobot();
        app.tapRow(R.id.rvList, 0);
        // The tests of all categories, repeated four times, make a list long enough that scrolling
        // reuses rows.
        ArrayList<SubCategoryDetail> tests = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            for (CategoryDetail category : MainMenuFragment.loadCategories(app.activity)) {
                tests.addAll(category.getSubCategories());
            }
        }
        app.list(R.id.rvList).setAdapter(new SubMenuAdapter(app.activity, tests));
        RecyclerView list = app.list(R.id.rvList);
        // Scrolling far past the end fills the view with reused rows.
        list.scrollBy(0, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only "Pattern Test" rows may show a score, so every other row must come back blank
            // even when its view held a score before.
            if (!((TextView) row.findViewById(R.id.tvName)).getText().toString().equals("Pattern Test")) {
                assertEquals("", ((TextView) row.findViewById(R.id.tvLastScore)).getText().toString());
            }
        }
    }

    @Test
    public void aTestWithoutQuestionsOpensNothing() {
        AppRobot app = new AppRobot();
        app.tapRow(R.id.rvList, 0);
        // A test of type Mcq whose questions array is empty.
        SubCategoryDetail empty = new Gson().fromJson(
                "{\"name\":\"Empty\",\"date\":\"d\",\"type\":\"Mcq\",\"questions\":[]}", SubCategoryDetail.class);
        // Swapping in this adapter puts the empty test at row 0.
        app.list(R.id.rvList).setAdapter(new SubMenuAdapter(app.activity, new ArrayList<>(Collections.singletonList(empty))));
        app.tapRow(R.id.rvList, 0);
        // Tapping it shows a toast and leaves the submenu on screen.
        assertEquals("No question is there", ShadowToast.getTextOfLatestToast());
        assertTrue(app.shown() instanceof SubMenuFragment);
    }
}
