package com.pt.prixapps.iqtest;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pt.prixapps.iqtest.fragments.MainMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric launches MainActivity, and this prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMainActivityTest {

    @Test
    public void startsOnTheCategoriesWithNewBadges() {
        AppRobot app = new AppRobot();
        assertEquals("Categorized IQ Tests", app.text(R.id.tvToolbarTitle));
        assertEquals(View.GONE, app.view(R.id.btnBack).getVisibility());
        int rows = app.list(R.id.rvList).getAdapter().getItemCount();
        assertEquals(MainMenuFragment.loadCategories(app.activity).size(), rows);
        System.out.println("Toolbar: " + app.text(R.id.tvToolbarTitle));
        for (int i = 0; i < rows; i++) {
            System.out.println("Row " + (i + 1) + ": " + app.rowText(R.id.rvList, i, R.id.tvName)
                    + " [" + app.rowText(R.id.rvList, i, R.id.rlNew) + "]");
            assertEquals("New", app.rowText(R.id.rvList, i, R.id.rlNew));
        }
    }
}
