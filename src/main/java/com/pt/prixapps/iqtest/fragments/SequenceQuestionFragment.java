/*
 * Runs the memorise step of the sequence game: it picks addCount options at random from the first
 * question's options, shows them in a six-column grid and counts down addCount plus one seconds in
 * the toolbar title. When the timer ends, or Ready is pressed, it pops the top back stack entry
 * and replaces itself with SequenceAnswerFragment, passing subCategoryDetail and the picked
 * options as randomOptions. addCount is read from SessionManager under the sub-category name and
 * written back there in onDestroy. If the timer ends while the fragment state is saved, the move
 * waits for onStart.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.adapter.SequenceQuestionAdapter;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;
import java.util.Random;

public class SequenceQuestionFragment extends Fragment {

    public static final String TAG = "SequenceQuestionFragment";

    Context context;

    SubCategoryDetail subCategoryDetail;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    ArrayList<Question> questions = new ArrayList<>();

    /**
     * Options picked for this round in display order; the same option can appear more than once,
     * since each pick draws on its own.
     */
    ArrayList<Option> selectedOptions = new ArrayList<>();
    ProgressBar progressBar;
    Button btReady, btBack;
    TextView tvTimmer;

    /**
     * Created in startTimer; cancelTimer skips it while it is still null.
     */
    CountDownTimer cTimer = null;
    /**
     * Set when the timer finished while the app was in the background; onStart then moves on.
     */
    boolean finishedWhileStopped;
    /**
     * Total countdown length in milliseconds, set by timerSettings.
     */
    long millisOfTimer =0L;
    /**
     * Ticks counted so far, which drive the progress bar.
     */
    int pBarCounter = 0;

    SessionManager sessionManager;
    /**
     * The initial 1 is overwritten in onCreate by the stored value.
     */
    int addCount = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        subCategoryDetail = (SubCategoryDetail) bundle.getSerializable("subCategoryDetail");

        questions = subCategoryDetail.getQuestions();

        sessionManager = new SessionManager(context);
        // context is set here, because onAttach runs before onCreate.
        addCount = sessionManager.getIntegerValue(subCategoryDetail.getName());

        // timerSettings must run first, because startTimer reads millisOfTimer.
        timerSettings();
        startTimer();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = view.findViewById(R.id.progressbar);
        btReady = view.findViewById(R.id.btReady);
        // The timer text goes into the activity's toolbar title, not into a view of this
        // fragment's own layout.
        tvTimmer = getActivity().findViewById(R.id.tvToolbarTitle);

        btBack = getActivity().findViewById(R.id.btnBack);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        ArrayList<Option> randomOptions = questions.get(0).getOptions();

        for(int i=0; i<addCount; i++){
            // A fresh Random gives an index from 0 to size-1 for each pick; the options list must
            // not be empty, since nextInt(0) throws.
            int positionOfOptions= new Random().nextInt(randomOptions.size());
            selectedOptions.add(randomOptions.get(positionOfOptions));
        }

        recyclerView = view.findViewById(R.id.rvOfQuestions);
        recyclerView.setHasFixedSize(true);

        adapter = new SequenceQuestionAdapter(context, selectedOptions);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));

        btReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("subCategoryDetail", subCategoryDetail);
                // The answer screen reads this list as randomOptions and later passes it on to the
                // result screen.
                bundle.putSerializable("randomOptions", selectedOptions);

                // Drops the top back stack entry before the replace adds the answer screen with
                // its own entry.
                removeFragment();
                replaceFragment(new SequenceAnswerFragment(), SequenceAnswerFragment.TAG, bundle);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sequence_question, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    // One second per item to memorise, plus one extra second
    void timerSettings(){
        // With addCount 5 this gives 5000 + 1000 = 6000 ms.
        millisOfTimer = (addCount*1000L)+1000L;
    }

    void startTimer(){
        // Ticks once every 1000 ms, counting down from millisOfTimer.
        cTimer = new CountDownTimer(millisOfTimer, 1000) {

            public void onTick(long millisUntilFinished) {
                // Whole seconds left: 4999 ms gives 4, shown as 00:04.
                long seconds = millisUntilFinished / 1000;

                int mins = (int) (seconds / 60);
                int sec = (int) (seconds % 60);

                String ms = String.format("%02d", mins);
                String ss = String.format("%02d", sec);

                String timeLeft = ms + ":" + ss;

                tvTimmer.setText("Timer: " + timeLeft);

                // onFinish sets no text, so after the tick that shows 00:01 the text 00:00 is
                // posted one second later.
                if(timeLeft.equals("00:01")){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvTimmer.setText("Timer: " + "00:00");
                        }
                    }, 1000);
                }

                pBarCounter++;
                // Progress is the percentage of ticks out of the total seconds. With millisOfTimer
                // 6000, each tick adds 100/6, which integer division makes 16. onFinish then sets
                // 100 outright.
                progressBar.setProgress(pBarCounter*100/((int) millisOfTimer/1000));
            }

            public void onFinish() {

                pBarCounter++;
                // Fills the bar at the end, whatever the integer division left it at.
                progressBar.setProgress(100);
                // With the state saved no transaction may run; onStart moves on instead.
                if (isStateSaved()) {
                    finishedWhileStopped = true;
                    return;
                }

                // The same bundle and transactions as the Ready button, so both ways lead to the
                // same answer screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("subCategoryDetail", subCategoryDetail);
                bundle.putSerializable("randomOptions", selectedOptions);

                removeFragment();
                replaceFragment(new SequenceAnswerFragment(), SequenceAnswerFragment.TAG, bundle);
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (finishedWhileStopped) {
            finishedWhileStopped = false;
            // Calls onFinish on the stored timer; the state is no longer saved at this point, so
            // the check passes and the move is made.
            cTimer.onFinish();
        }
    }

    void cancelTimer(){
        if(cTimer != null) {
            cTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks and onFinish once the fragment is gone.
        cancelTimer();
        // This fragment never changes addCount, so the value written back is the one read in
        // onCreate.
        sessionManager.setIntegerValue(subCategoryDetail.getName(), addCount);
    }

    public void replaceFragment(Fragment fragment, String tag, Bundle bundle){
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rlFragment, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Only pops the top back stack entry; it commits no transaction of its own.
     */
    public void removeFragment(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.popBackStack();
    }
}
