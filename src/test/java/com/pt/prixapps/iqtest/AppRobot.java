package com.pt.prixapps.iqtest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Plays the device and the user: starts the app as a device does, taps and reads the screen.
 */
public class AppRobot {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AppRobot() {
        // A device starts the Facebook SDK's content provider before any activity.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // and an installed app always has its signing certificate.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("30820122")};
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Starts the app and opens test number test of category number category. */
    public static AppRobot openTest(int category, int test) {
        AppRobot app = new AppRobot();
        app.tapRow(R.id.rvList, category);
        app.tapRow(R.id.rvList, test);
        return app;
    }

    /** Gives every question of the opened test eight more options, longer lists than the screen. */
    public void addOptions() {
        SubCategoryDetail test = (SubCategoryDetail) shown().getArguments().getSerializable("subCategoryDetail");
        for (Question question : test.getQuestions()) {
            for (int i = 5; i <= 12; i++) {
                question.getOptions().add(new Option(String.valueOf(i), "Option " + i, null, false));
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and Glide's own threads run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.rlFragment);
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void tap(int id) {
        view(id).performClick();
        idle();
    }

    public RecyclerView list(int id) {
        return layOut(view(id));
    }

    /** Lays the rows out as a screen would. */
    static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public View row(int listId, int position) {
        return list(listId).findViewHolderForAdapterPosition(position).itemView;
    }

    public String rowText(int listId, int position, int id) {
        return ((TextView) row(listId, position).findViewById(id)).getText().toString();
    }

    public void tapRow(int listId, int position) {
        row(listId, position).performClick();
        idle();
    }

    /** The options of the page in the pager that shows this question, as the screen lays them out. */
    public RecyclerView onScreen(String question) {
        ViewGroup pager = view(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (question.equals(((TextView) page.findViewById(R.id.tvQuestion)).getText().toString())) {
                return page.findViewById(R.id.rvOfPager);
            }
        }
        throw new AssertionError("no page shows " + question);
    }

    /** The options of the page that shows this question, all laid out. */
    public RecyclerView options(String question) {
        return layOut(onScreen(question));
    }

    /** Turns the phone to landscape. */
    public void turnToLandscape() {
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(activity.getResources().getConfiguration());
        idle();
    }

    /** Fails unless every option of the list lies within the screen. */
    public void assertAllOnScreen(RecyclerView options) {
        int width = activity.getWindow().getDecorView().getWidth();
        if (options.getChildCount() != options.getAdapter().getItemCount()) {
            throw new AssertionError(options.getChildCount() + " of " + options.getAdapter().getItemCount() + " options shown");
        }
        for (int i = 0; i < options.getChildCount(); i++) {
            int[] at = new int[2];
            options.getChildAt(i).getLocationOnScreen(at);
            if (at[0] < 0 || at[0] + options.getChildAt(i).getWidth() > width) {
                throw new AssertionError("option " + i + " lies off the screen");
            }
        }
    }

    public void pick(String question, int option) {
        options(question).findViewHolderForAdapterPosition(option).itemView.performClick();
        idle();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String dialogTitle() {
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    public static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The colour a view's background shows, 0 for none. */
    public static int background(View view) {
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }
}
