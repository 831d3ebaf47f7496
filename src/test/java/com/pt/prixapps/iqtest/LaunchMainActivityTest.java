/*
 * Checks what MainActivity shows first: the toolbar title, a hidden back button and one row per
 * loaded category, each with a "New" badge. The rows are printed to standard output as well as
 * asserted. Opening a category once clears only that row's badge. A category image URL ends up
 * cached as a non-empty file, while null, the string "null" and an asset URL all give an empty
 * path.
 */
package com.pt.prixapps.iqtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pt.prixapps.iqtest.fragments.MainMenuFragment;
import com.pt.prixapps.iqtest.models.CategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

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
        // loadCategories supplies the expected data, and the rows must match it in count and in
        // the name at each position.
        ArrayList<CategoryDetail> categories = MainMenuFragment.loadCategories(app.activity);
        int rows = app.list(R.id.rvList).getAdapter().getItemCount();
        assertEquals(categories.size(), rows);
        System.out.println("Toolbar: " + app.text(R.id.tvToolbarTitle));
        for (int i = 0; i < rows; i++) {
            System.out.println("Row " + (i + 1) + ": " + app.rowText(R.id.rvList, i, R.id.tvName)
                    + " [" + app.rowText(R.id.rvList, i, R.id.rlNew) + "]");
            assertEquals(categories.get(i).getName(), app.rowText(R.id.rvList, i, R.id.tvName));
            assertEquals("New", app.rowText(R.id.rvList, i, R.id.rlNew));
        }
    }

    @Test
    public void aCategoryOpenedOnceLosesItsBadge() {
        AppRobot app = new AppRobot();
        // Opening row 1 and coming back clears the badge on that row only; row 0 still shows
        // "New".
        app.tapRow(R.id.rvList, 1);
        app.activity.onBackPressed();
        AppRobot.idle();
        assertEquals("New", app.rowText(R.id.rvList, 0, R.id.rlNew));
        assertEquals("", app.rowText(R.id.rvList, 1, R.id.rlNew));
    }

    @Test
    public void anImageLoadedOnceIsFoundAfterwards() {
        AppRobot app = new AppRobot();
        final String url = MainMenuFragment.loadCategories(app.activity).get(0).getImageUrl();
        // The menu hands the uncached image to MainMenuFragment.CustomTarget, which saves it.
        AppRobot.waitFor(() -> !CacheImagesUtil.getSavedServiceImageFilePath(app.activity, url).isEmpty());
        // The cached file must hold bytes, not just exist.
        File saved = new File(CacheImagesUtil.getSavedServiceImageFilePath(app.activity, url));
        assertTrue(saved.length() > 0);
        // Questions without an image pass null or "null".
        assertEquals("", CacheImagesUtil.getSavedServiceImageFilePath(app.activity, null));
        assertEquals("", CacheImagesUtil.getSavedServiceImageFilePath(app.activity, "null"));
        // An asset URL also yields an empty path, the same as the missing-image values.
        assertEquals("", CacheImagesUtil.getSavedServiceImageFilePath(app.activity, "file:///android_asset/images/none.png"));
    }
}
