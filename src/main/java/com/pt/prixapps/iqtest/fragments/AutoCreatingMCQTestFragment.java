/*
 * Runs a timed test over one subcategory's questions. It shuffles the questions, clears their
 * option flags and starts a countdown set from the subcategory's time in minutes. It shows one
 * question at a time in flQuestionReplace through AutoCreatingQuestionFragment, which reports each
 * answer back through PageListener.OnPageSelection. Each answer changes the score, and half a
 * second later the next question is shown; after the last one, history and tempScore are saved and
 * AutoCreatingMCQFragment is pushed with the questions. Timer expiry and the back dialog lead to
 * the same summary screen; "Exit" saves neither score nor history.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.interfaces.PageListener;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class AutoCreatingMCQTestFragment extends Fragment implements PageListener {
    public static final String TAG = "AutoCreatingMCQTestFragment";
    Context context;
    /**
     * curretQuestion is the index into questions of the question on screen, and scoreCount is the
     * running score shown in tvScore.
     */
    int curretQuestion, scoreCount;
    TextView tvScore, tvTimmer;
    ArrayList<Question> questions;
    SubCategoryDetail subCategoryDetail;
    CountDownTimer cTimer = null;
    long millisOfTimer = 0;
    Button backBtn;
    /**
     * History dates are formatted as day, short month name and 24-hour time, which is the form
     * stored for the graph.
     */
    private static final DateFormat sdf = new SimpleDateFormat("d MMM HH:mm");
    SessionManager sessionManager;
    /**
     * Runs the step that follows an answer; onDestroy drops a step still pending.
     */
    final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        curretQuestion = 0;
        scoreCount = 0;
        Bundle bundle = getArguments();
        subCategoryDetail = (SubCategoryDetail) bundle.getSerializable("subCategoryDetail");

        // The list returned by getQuestions is reordered in place by the shuffle, and the same
        // list is passed to every question page and to the summary.
        questions = subCategoryDetail.getQuestions();

        Collections.shuffle(questions);

        // Clear any answers left from a previous run
        for (int i = 0; i < questions.size(); i++) {
            ArrayList<Option> options = questions.get(i).getOptions();
            for (int j = 0; j < options.size(); j++) {
                options.get(j).setFlag(false);
            }
            questions.get(i).setOptions(options);
        }

        sessionManager = new SessionManager(context);
        // timerSettings must run first, since it sets millisOfTimer; a zero duration would make
        // the countdown finish at once.
        timerSettings();
        startTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auto_creating_mcq_test, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).backBtn.setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).mainTool.setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).testPlayTool.setVisibility(View.GONE);

        initializer(view);
    }

    public void initializer(View view) {
        // These views live in the activity's toolbar rather than this fragment's layout, so the
        // timer and score appear there.
        tvScore = getActivity().findViewById(R.id.tvScore);
        tvTimmer = getActivity().findViewById(R.id.tvToolbarTitle);
        backBtn = getActivity().findViewById(R.id.btnBack);

        tvScore.setText("Score: " + scoreCount);
        tvScore.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        bundle.putSerializable("questions", questions);
        bundle.putSerializable("subCategoryDetail", subCategoryDetail);
        // The first question page opens at index 0; each later page gets the advanced index from
        // OnPageSelection.
        bundle.putInt("currentQuestion", curretQuestion);

        try {
            AutoCreatingQuestionFragment autoCreatingQuestionFragment = new AutoCreatingQuestionFragment();
            autoCreatingQuestionFragment.setListener(this);
            replaceQuestionFragment(autoCreatingQuestionFragment, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    void timerSettings() {
        // getTime must parse as a whole number of minutes, or parseInt throws a
        // NumberFormatException; for example, "5" gives 300000 ms.
        int mints = Integer.parseInt(subCategoryDetail.getTime());
        millisOfTimer = 60000L * mints;
    }

    void startTimer() {
        cTimer = new CountDownTimer(millisOfTimer, 1000) {
            public void onTick(long millisUntilFinished) {

                // For example, 125000 ms left gives 2 minutes and 5 seconds, which is shown as
                // "02:05".
                long secundi = (millisUntilFinished / 1000) % 60;
                long minuti = (millisUntilFinished / (1000 * 60));

                String time = (String.format("%02d", minuti)) + ":" + (String.format("%02d", secundi));
                tvTimmer.setText("Timer: " + time);

                // Show 00:00 at the end, since the last tick is at one second
                if (time.equals("00:01")) {
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            tvTimmer.setText("Timer: " + "00:00");
                        }
                    };
                    handler.postDelayed(r, 1000);
                }
            }

            public void onFinish() {
                Toast.makeText(context, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putSerializable("questions", questions);
                bundle.putSerializable("subCategoryDetail", subCategoryDetail);

                // tempScore is what the summary screen reads and folds into its last and best
                // scores; this path does not call saveHistory.
                sessionManager.setIntegerValue(subCategoryDetail.getName() + " tempScore", scoreCount);
                AutoCreatingMCQTestFragment autoCreatingMCQTestFragment = new AutoCreatingMCQTestFragment();
                // This pops the top back-stack entry, then the summary screen is pushed with the
                // questions so it can collect the answered ones.
                removeFragment(autoCreatingMCQTestFragment);
                replaceFragment(new AutoCreatingMCQFragment(), AutoCreatingMCQFragment.TAG, bundle);
            }

        }.start();
    }

    void cancelTimer() {
        if (cTimer != null)
            cTimer.cancel();
    }

    /**
     * Cancelling stops onFinish, and dropping the pending step stops the step after an answer,
     * from navigating or saving after this screen is gone. The shared score view is hidden again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
        tvScore.setVisibility(View.GONE);
    }

    /**
     * Only the inner question container is replaced, with no back-stack entry, so Back does not
     * step through earlier questions.
     */
    public void replaceQuestionFragment(AutoCreatingQuestionFragment fragment, Bundle bundle) {
        try {
            fragment.setArguments(bundle);
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.flQuestionReplace, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void replaceFragment(Fragment fragment, String tag, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.rlFragment, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    public void removeFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * The dialog offers three paths: leave without saving, resume the test, or leave after saving
     * history and tempScore. The countdown keeps running while the dialog is open.
     */
    public void showBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.submit_the_test));
        builder.setMessage(getString(R.string.msg_of_submition)).setCancelable(true).
                setNeutralButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Plain Exit writes neither history nor tempScore, so the summary reads
                        // whatever tempScore was stored before.
                        getActivity().getSupportFragmentManager().popBackStack();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("questions", questions);
                        bundle.putSerializable("subCategoryDetail", subCategoryDetail);

                        replaceFragment(new AutoCreatingMCQFragment(), AutoCreatingMCQFragment.TAG, bundle);
                    }
                });
        builder.setPositiveButton("Resume", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Exit And Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // History is saved first, so this run adds to the count that the summary's history
                // button checks.
                saveHistory();
                getActivity().getSupportFragmentManager().popBackStack();
                Bundle bundle = new Bundle();
                bundle.putSerializable("questions", questions);
                bundle.putSerializable("subCategoryDetail", subCategoryDetail);

                sessionManager.setIntegerValue(subCategoryDetail.getName() + " tempScore", scoreCount);
                replaceFragment(new AutoCreatingMCQFragment(), AutoCreatingMCQFragment.TAG, bundle);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the same confirmation dialog that the toolbar back button opens.
     */
    public void onBackClick() {
        showBackDialog();
    }

    /**
     * Appends one run to a numbered per-subcategory history. For example, a stored count of 3
     * becomes 4, and the score and date go under scoreForGraph4 and dateForGraph4.
     */
    public void saveHistory() {
        Date now = new Date();

        int lastPosition = sessionManager.getIntegerValue(subCategoryDetail.getName() + " lastPosOfScore");
        ++lastPosition;
        this.sessionManager.setIntegerValue(subCategoryDetail.getName() + " lastPosOfScore", lastPosition);
        this.sessionManager.setIntegerValue(subCategoryDetail.getName() + " scoreForGraph" + lastPosition, scoreCount);
        this.sessionManager.setStringValue(subCategoryDetail.getName() + " dateForGraph" + lastPosition, sdf.format(now));
    }

    @Override
    public void OnPageSelection(boolean isAnswerSelected, boolean isAnswerCorrect) {

        // +2 for a correct answer, -1 for a wrong one, never below zero
        if (isAnswerCorrect) {
            // A correct answer adds 2; a wrong one takes off 1 but never below zero. For example,
            // a wrong answer turns 3 into 2, and at 0 the score stays 0.
            scoreCount += 2;
            tvScore.setText("Score: " + scoreCount);
        } else {
            if (scoreCount != 0)
                scoreCount--;
            tvScore.setText("Score: " + scoreCount);
        }
        final Runnable r = new Runnable() {
            public void run() {
                ++curretQuestion;
                // Once the index reaches questions.size(), every question has been answered, and
                // the run ends the same way as a timeout, plus saveHistory.
                if (curretQuestion == (questions.size())) {
                    saveHistory();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("questions", questions);
                    bundle.putSerializable("subCategoryDetail", subCategoryDetail);

                    sessionManager.setIntegerValue(subCategoryDetail.getName() + " tempScore", scoreCount);
                    AutoCreatingMCQTestFragment autoCreatingMCQTestFragment = new AutoCreatingMCQTestFragment();
                    removeFragment(autoCreatingMCQTestFragment);
                    replaceFragment(new AutoCreatingMCQFragment(), AutoCreatingMCQFragment.TAG, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("questions", questions);
                    bundle.putSerializable("subCategoryDetail", subCategoryDetail);
                    bundle.putInt("currentQuestion", curretQuestion);

                    AutoCreatingQuestionFragment autoCreatingQuestionFragment = new AutoCreatingQuestionFragment();
                    autoCreatingQuestionFragment.setListener(AutoCreatingMCQTestFragment.this);
                    // The new page gets this fragment as its listener again, so its answer comes
                    // back to OnPageSelection.
                    replaceQuestionFragment(autoCreatingQuestionFragment, bundle);
                }
            }
        };
        // The step is posted 500 ms later on the field handler, so onDestroy can remove it if the
        // screen is destroyed first.
        handler.postDelayed(r, 500);
    }
}
