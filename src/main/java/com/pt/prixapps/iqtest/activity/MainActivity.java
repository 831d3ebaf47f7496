/*
 * Hosts every screen as a fragment in the rlFragment container and owns the toolbar those screens
 * switch between. replaceFragment puts each screen on the back stack, so backing out of the first
 * menu empties the container. The back stack listener then opens ExitActivity, and its result
 * either shows the main menu again or finishes the activity. Back presses reach a running
 * AutoCreatingMCQTestFragment through its onBackClick. Orientation changes are stored in
 * SessionManager and rebuild the shown fragment's view.
 */
package com.pt.prixapps.iqtest.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.fragments.AutoCreatingMCQTestFragment;
import com.pt.prixapps.iqtest.fragments.MainMenuFragment;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
{
    public Toolbar myToolbar;
    public TextView title;
    public Button backBtn;
    public TextView tvCountDown;
    /**
     * mainTool and testPlayTool are two alternative toolbar layouts: onCreate shows mainTool and
     * hides testPlayTool, and showMainToolbar returns to that state.
     */
    public RelativeLayout mainTool;
    public RelativeLayout testPlayTool;
    /**
     * Static, so the list belongs to the class rather than to one activity instance; this class
     * only creates it, empty.
     */
    public static ArrayList<Question> selectedQuestions = new ArrayList<>();
    /**
     * The name of the subcategory whose run selectedQuestions holds.
     */
    public static String selectedQuestionsOf;
    /**
     * Passed to startActivityForResult for ExitActivity and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_EXIT_ACTIVITY = 101 ;

    FragmentManager mFragManager;
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sessionManager = new SessionManager(this);

        //region toolBar
        myToolbar = findViewById(R.id.toolBar);
        setSupportActionBar(myToolbar);
        title = findViewById(R.id.tvToolbarTitle);
        title.setText(R.string.categorized_iq_tests);

        backBtn = findViewById(R.id.btnBack);
        // The first screen has no back button; showMainToolbar makes it visible and gives it a
        // listener.
        backBtn.setVisibility(View.GONE);

        mainTool = findViewById(R.id.mainTool);
        mainTool.setVisibility(View.VISIBLE);

        testPlayTool = findViewById(R.id.testPlayTool);
        testPlayTool.setVisibility(View.GONE);

        tvCountDown = findViewById(R.id.tvCountDown);
        //endregion

        printKeyHash();

        mFragManager = getSupportFragmentManager();
        // The main menu also goes on the back stack (see replaceFragment), so one back press from
        // it pops it and leaves the container empty.
        replaceFragment(new MainMenuFragment(), MainMenuFragment.TAG);

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged()
            {
                // Runs after every back stack change; only an empty container, reached by popping
                // the last entry, opens the exit screen.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.rlFragment);
                if(currentFragment == null){
                    Intent myIntent = new Intent(MainActivity.this, ExitActivity.class);
                    startActivityForResult(myIntent, REQUEST_CODE_EXIT_ACTIVITY);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK ends the activity, whichever request produced it.
        if(resultCode != RESULT_OK){
            MainActivity.this.finish();
            return;
        }
        switch (requestCode){
            case REQUEST_CODE_EXIT_ACTIVITY:
                // RESULT_OK from the exit screen means staying: the main menu fills the empty
                // container again and is pushed as a new back stack entry.
                replaceFragment(new MainMenuFragment(), MainMenuFragment.TAG);
                break;
        }
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of this package under the tag KeyHesh,
     * once per onCreate. Either checked exception is only printed, so the activity carries on
     * without the log.
     */
    private void printKeyHash()
    {
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo("com.pt.prixapps.iqtest", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHesh", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows fragment in rlFragment under TAG and records the change on the back stack under the
     * same name, so back undoes it. commitAllowingStateLoss lets this run after the activity state
     * is saved, as it can be when called from onActivityResult, where commit would throw; such a
     * transaction can be lost if the activity is then recreated.
     */
    public void replaceFragment(Fragment fragment, String TAG)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rlFragment, fragment, TAG);
        fragmentTransaction.addToBackStack(TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows the main toolbar with this title and a back button that goes back, as the screens
     * outside a running test have it.
     */
    public void showMainToolbar(CharSequence toolbarTitle)
    {
        title.setText(toolbarTitle);
        mainTool.setVisibility(View.VISIBLE);
        testPlayTool.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        // Going through onBackPressed gives the toolbar button the same routing as the system back
        // key.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Opens the system chooser to share a plain-text store link with a subject, then logs a
     * content view event to Crashlytics Answers. The event is logged as soon as the chooser
     * starts, whether or not anything is shared.
     */
    public void shareApp()
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My IQ TEST App");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.pt.prixapps.iqtest");
        startActivity(Intent.createChooser(sendIntent, "Share via!"));

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("from MainActivity")
                .putContentType("from  MainActivity  shareApp")
                .putContentId(" from  MainActivity shareApp "));

    }

    /**
     * A shown test fragment handles back itself through onBackClick instead of the back stack
     * being popped; any other fragment gets the default behavior, which pops the top entry.
     */
    @Override
    public void onBackPressed()
    {
        Fragment click = getSupportFragmentManager().findFragmentById(R.id.rlFragment);
        if (click == null) {
            super.onBackPressed();
        }
        if (click instanceof AutoCreatingMCQTestFragment) {
            ((AutoCreatingMCQTestFragment) click).onBackClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than portrait is stored as "Landscape".
        if (getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Written on every configuration change, even one that keeps the orientation. The
            // orientation comes from the application's resources, not from newConfig.
            sessionManager.setStringValue("ScreenMode", "Portrait");
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.rlFragment);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Detaching the fragment in one transaction and attaching it in the next rebuilds its
            // view, so it re-inflates its layout for the new orientation while the activity itself
            // stays alive. Both in one transaction would leave the view as it is. An empty
            // container, as under the exit screen, has nothing to rebuild.
            if (fragment != null) {
                fragmentTransaction.detach(fragment).commitNowAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().attach(fragment).commitAllowingStateLoss();
            }
        }
        else
        {
            // Same rebuild as the portrait branch; only the stored ScreenMode value differs.
            sessionManager.setStringValue("ScreenMode", "Landscape");
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.rlFragment);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (fragment != null) {
                fragmentTransaction.detach(fragment).commitNowAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().attach(fragment).commitAllowingStateLoss();
            }
        }
    }

}
