/*
 * Runs a timed multiple-choice test over the questions of the SubCategoryDetail passed under the
 * "subCategoryDetail" argument, showing one question per ViewPager page. A pick is recorded by
 * setting the flag on one of a question's Option objects, and the list is mutated in place and
 * later handed to ResultFragment. SessionManager keys built from the test name carry state between
 * visits: "<name> progress", the page under "<name> Q", the count under "<name> progressQValue",
 * and the 1-based pick of question i under "<name> Q<i>". onCreate restores or clears picks and
 * starts the timer, onViewCreated wires the views, and onDestroy writes the state back.
 * Submitting, whether from the dialog or on timeout, pops this fragment and opens ResultFragment.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.adapter.TestPagerAdapter;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

public class TestFragment extends Fragment {
    /**
     * Static, so every instance shares it and it outlives a single fragment; onDestroy saves it
     * and initializer overwrites it from storage on each new view.
     */
    private static int curretPage=0;
    Context context;
    ArrayList<Question> questions;
    SubCategoryDetail subCategoryDetail;

    ViewPager viewPager;
    PagerAdapter adapter;
    Button  next, pervious,submit;
    TextView tvQuestionNo;

    public static final String TAG="TestFragment";
    SessionManager sessionManager;
    FragmentManager myFManager=null;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // getArguments() must hold a SubCategoryDetail under this key; without one the cast or
        // getQuestions() call fails before anything else runs.
        subCategoryDetail= (SubCategoryDetail) getArguments().getSerializable("subCategoryDetail");
        questions=subCategoryDetail.getQuestions();


        // context is already set here because onAttach runs before onCreate; the ad loads now so
        // it may be ready by the time the submit dialog checks isLoaded().
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_interstitial_ads));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        sessionManager=new SessionManager(context);

        // Answers are restored only while this test is marked "InProgress", which onDestroy writes
        // unless the test was submitted; a test not in progress starts with none.
        if(sessionManager.getStringValue(subCategoryDetail.getName()+" progress").equals("InProgress"))
            for (int i=0;i<questions.size();i++)
            {
                ArrayList<Option> options=questions.get(i).getOptions();

                /**Set the selected answers as previous state Using shared Pref **/
                int selectedAnswetr=sessionManager.getIntegerValue(subCategoryDetail.getName()+" Q"+i);

                // A stored 0 means no pick for that question; any other value is the option
                // position plus one, so a stored 3 flags the option at index 2.
                if(selectedAnswetr!=0){
                    selectedAnswetr=selectedAnswetr-1;
                    options.get(selectedAnswetr).setFlag(true);
                }
                questions.get(i).setOptions(options);
            }
        else
            clearAnswers();

        /** Create Count down Timer **/
        timerSettings();
        /** Strat the Count down Timer for this Test**/
        startTimer();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity)getActivity()).mainTool.setVisibility(View.GONE);
        ((MainActivity)getActivity()).testPlayTool.setVisibility(View.VISIBLE);
        // Kept for showRefreshDialog, which builds its replacement transaction from this manager.
        myFManager = getActivity().getSupportFragmentManager();
        final Button btnFbShare = view.findViewById(R.id.fb_share);
        btnFbShare.setVisibility(View.GONE);

        final ShareButton shareButton = view.findViewById(R.id.fb_share_button);
        shareButton.setVisibility(View.GONE);

        initializer(view);
    }


    public void initializer(View view) {

        // The counter and timer labels are looked up in the activity's views, not this fragment's
        // view, while the buttons and pager come from the fragment layout.
        tvQuestionNo=getActivity().findViewById(R.id.tvQuestionNo);
        tvTimmer=getActivity().findViewById(R.id.tvCountDown);

        pervious= view.findViewById(R.id.btBackward);
        next= view.findViewById(R.id.btForward);
        submit= view.findViewById(R.id.btSubmit);

        // The page shown when the test was left is saved 1-based under "<name> Q" by onDestroy;
        // a stored 4 reopens at index 3.
        if(sessionManager.getStringValue(subCategoryDetail.getName()+" progress").equals("InProgress"))
            curretPage=sessionManager.getIntegerValue(subCategoryDetail.getName()+" Q")-1;
        else
            curretPage=0;

 
        tvQuestionNo.setText("Q."+String.valueOf(curretPage+1)+"/"+String.valueOf(questions.size()));


        // These listeners use viewPager, which is assigned further down in this method; clicks can
        // only arrive after initializer returns, so it is set by then.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(curretPage!=(questions.size()-1)){
                    ++curretPage;
                    // Moving the pager also fires onPageSelected, which updates the question
                    // counter, so the label is not set here.
                    viewPager.setCurrentItem(curretPage,false);
                }


                    // With 10 questions, reaching index 9 swaps Next for Submit; the check runs
                    // even when the index did not change.
                    if(curretPage==questions.size()-1)
                    {
                        submit.setVisibility(View.VISIBLE);
                        next.setVisibility(View.GONE);
                    }
            }

        });


        pervious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(curretPage!=0){
                    --curretPage;
                    viewPager.setCurrentItem(curretPage,false);
                    Log.i("CurrentPage",String.valueOf(curretPage));
                }

                // Leaving the last page for the second-to-last one (index 8 of 10) brings Next
                // back and hides Submit.
                if(curretPage==(questions.size())-2)
                {
                    submit.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                }

            }

        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSubmitDialog();

            }
        });


        viewPager = view.findViewById(R.id.pager);
        // The adapter reads the same questions list, so flags restored or cleared in onCreate show
        // on the pages it draws.
        adapter = new TestPagerAdapter(context,questions,subCategoryDetail);
        viewPager.setAdapter(adapter);


        if(sessionManager.getStringValue(subCategoryDetail.getName()+" progress").equals("InProgress"))
        {
            // The stored page is 1-based, so a saved 4 shows the fourth question at index 3,
            // matching curretPage set above.
            viewPager.setCurrentItem(sessionManager.getIntegerValue(subCategoryDetail.getName()+" Q")-1);


            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.resume_reset));
            builder.setMessage(getString(R.string.msg_of_progress))
                    .setCancelable(true)
                    .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Reset clears every answer, then a new adapter is set so the pages
                            // redraw without the old selections.
                            clearAnswers();
                            curretPage=0;
                            tvQuestionNo.setText("Q."+"1"+"/"+String.valueOf(questions.size()));
                            adapter = new TestPagerAdapter(context,questions,subCategoryDetail);
                            viewPager.setAdapter(adapter);

                        }
                    })
                    .setNegativeButton("Resume", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Resume only closes the dialog, leaving the restored answers and page
                            // as they are.
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();

            alert.show();

        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                curretPage=position;
                tvQuestionNo.setText("Q."+String.valueOf(curretPage+1)+"/"+String.valueOf(questions.size()));


                // Only the last and second-to-last pages change the buttons; on other pages their
                // visibility stays as it was, which is enough because the pager moves by one page
                // at a time.
                if(curretPage==questions.size()-1)
                {
                    submit.setVisibility(View.VISIBLE);
                    next.setVisibility(View.GONE);
                }
                if(curretPage==(questions.size())-2)
                {
                    submit.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.test_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Tick asks to submit, refresh asks to clear all answers and restart, and share is
        // delegated to MainActivity; other ids fall through to the default handling.
        switch (item.getItemId()) {

            case R.id.tick:

                showSubmitDialog();

                return true;

                 case R.id.refresh:

                showRefreshDialog();
                return true;

            case R.id.share:

                ((MainActivity) getActivity()).shareApp();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stored for onCreate, the dialogs and removeFragment, all of which run after attachment.
        this.context        = context;
    }


    /*** Count down Timer Code ***/
    CountDownTimer cTimer = null;
    /**
     * Set when the test is submitted or its time runs out, so onDestroy no longer marks it in
     * progress.
     */
    boolean submitted;
    /**
     * Whole test length in milliseconds, filled by timerSettings before startTimer reads it.
     */
    long millisOfTimer=0;
    TextView tvTimmer;

    void timerSettings(){

        // The time string is parsed as whole minutes, so "15" gives 900000 ms; the long literal
        // keeps the product in long arithmetic, and a non-numeric string throws
        // NumberFormatException.
        millisOfTimer=Integer.parseInt(subCategoryDetail.getTime())*60000L;

    }

    void startTimer() {
        cTimer = new CountDownTimer(millisOfTimer, 1000) {

            public void onTick(long millisUntilFinished) {

                // Remaining time is shown as minutes:seconds, so 125400 ms gives 125 s and
                // "02:05".
                long seconds = millisUntilFinished / 1000;
                String timeLeft = String.format("%02d", (seconds / 60)) + ":" + String.format("%02d", (seconds % 60));

                tvTimmer.setText("Timer: " + timeLeft);

                // onFinish does not update the label, so the last tick schedules "00:00" one
                // second later to match the finished state.
                if(timeLeft.equals("00:01"))
                {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            tvTimmer.setText("Timer: " + "00:00");

                        }
                    }, 1000);

                }


            }

            public void onFinish() {
                // Marked first so the onDestroy triggered by the following fragment change records
                // the test as no longer in progress.
                submitted=true;

                Toast.makeText(context, getString(R.string.time_out), Toast.LENGTH_SHORT).show();

                /** Now Start Result fragment with available progress in this test */
                Bundle bundle = new Bundle();
                bundle.putSerializable("questions",questions);
                bundle.putSerializable("subCategoryDetail", subCategoryDetail);
                // Pops this fragment off the back stack, then opens ResultFragment with whatever
                // picks the questions hold at timeout.
                removeFragment();
                replaceFragment(new ResultFragment(),ResultFragment.TAG, bundle);

            }
        };

        cTimer.start();
    }

    void cancelTimer() {
        if(cTimer!=null)
            cTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from firing and swapping fragments after this one is
        // gone.
        cancelTimer();
        int qSolved=0;

        // Counts every flagged option across all questions; that total is stored as the progress
        // value for the test.
        for (int i=0;i<questions.size();i++) {

            ArrayList<Option> options = questions.get(i).getOptions();

            for(int j=0;j<options.size();j++)
                if(options.get(j).isFlag())
                    ++qSolved;

        }
        sessionManager.setIntegerValue(subCategoryDetail.getName()+" progressQValue",qSolved);
        // Saved 1-based, which is why initializer subtracts one when restoring the page.
        sessionManager.setIntegerValue(subCategoryDetail.getName()+" Q",curretPage+1);
        // A test left before submit or timeout is in progress; a submitted one is not.
        sessionManager.setStringValue(subCategoryDetail.getName()+" progress",submitted ? "" : "InProgress");

    }


    public void replaceFragment(Fragment fragment, String tag, Bundle data) {

        // The bundle becomes the new fragment's arguments before the transaction, so it is
        // available when that fragment is created.
        fragment.setArguments(data);

        FragmentTransaction fragmentTransaction  = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rlFragment, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        // commitAllowingStateLoss lets this commit go through even after the activity has saved
        // its state, such as when the timer ends while the screen is in the background.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Requires the attached context to be an AppCompatActivity, otherwise the cast throws; it pops
     * the top back-stack entry.
     */
    public void removeFragment() {
        ((AppCompatActivity)context).getSupportFragmentManager().popBackStack();
    }


    /**
     * Clears every question's flags in place and its stored pick, so no later Resume restores it.
     */
    void clearAnswers(){
        for (int i=0;i<questions.size();i++)
        {
            ArrayList<Option> options=questions.get(i).getOptions();
            for(int j=0;j<options.size();j++)
                options.get(j).setFlag(false);
            questions.get(i).setOptions(options);
            // Writing 0 marks the question as unanswered, the same value onCreate treats as no
            // pick.
            sessionManager.setIntegerValue(subCategoryDetail.getName()+" Q"+i,0);
        }
    }

    public void showRefreshDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.clear_answers));
        builder.setMessage(getString(R.string.are_you_sure))
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Answers are cleared on the shared question objects before a new
                        // TestFragment is built from the same subCategoryDetail.
                        clearAnswers();

                        // The current fragment is popped, then a new TestFragment is pushed under
                        // the same tag and back stack name.
                        removeFragment();

                        Fragment mFragment = new TestFragment();

                        Bundle data = new Bundle();
                        data.putSerializable("subCategoryDetail", subCategoryDetail);
                        mFragment.setArguments(data);

                        FragmentTransaction mFragmentTransaction = myFManager.beginTransaction();
                        mFragmentTransaction.replace(R.id.rlFragment, mFragment, TAG);
                        mFragmentTransaction.addToBackStack(TAG);
                        mFragmentTransaction.commitAllowingStateLoss();



                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();

    }

    private InterstitialAd mInterstitialAd;
    public void showSubmitDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.submit_the_test));
        builder.setMessage(getString(R.string.msg_of_submition))
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Set before the fragment is popped so onDestroy stores an empty progress
                        // value instead of "InProgress".
                        submitted=true;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("questions",questions);
                        bundle.putSerializable("subCategoryDetail", subCategoryDetail);
                        removeFragment();

                        // The interstitial and its analytics event appear only if the ad finished
                        // loading; either way the result screen opens next.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();

                            Answers.getInstance().logContentView(new ContentViewEvent()
                                    .putContentName("from TestFragment")
                                    .putContentType("from TestFragment  showSubmitDialog()")
                                    .putContentId(" from TestFragment showSubmitDialog() display full ads"));

                        }
                        // ResultFragment receives the same questions list, with the flags as the
                        // user left them.
                        replaceFragment(new ResultFragment(),ResultFragment.TAG, bundle);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();

    }

}
