/*
 * Shows the score summary for one subcategory and is the screen a test run starts from and returns
 * to. onCreate reads the last, best and pending scores from SessionManager under keys prefixed
 * with the subcategory name. It copies the answered questions into MainActivity's static
 * selectedQuestions list for later review, and starts Glide loads for question and option images
 * that are not yet cached. onViewCreated folds the pending score into last and best, then wires
 * the buttons to answer review, the history graph or a new test run. onAttach must run before
 * onCreate, because context is used there.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

public class AutoCreatingMCQFragment extends Fragment {
    public static final String TAG = "AutoCreatingMCQFragment";
    Context context;
    Button btBack, btStart, btHistory, btViewAnswer;
    /**
     * The -1 here is replaced in onCreate by the stored tempScore; onViewCreated records the score
     * only when it differs from -1.
     */
    int score = -1, lastScore, bestScore;
    float averageScore;

    TextView tvLastScore, tvBestScore, tvAverageScore;
    ArrayList<Question> questions = new ArrayList<>();

    SessionManager sessionManager;
    SubCategoryDetail subCategoryDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The arguments must hold a subCategoryDetail; if getArguments returns null, this line
        // throws a NullPointerException.
        subCategoryDetail = (SubCategoryDetail) bundle.getSerializable("subCategoryDetail");
        questions = (ArrayList<Question>) bundle.getSerializable("questions");

        // context is set in onAttach, which the fragment lifecycle runs before onCreate.
        this.sessionManager = new SessionManager(context);
        this.lastScore = sessionManager.getIntegerValue(subCategoryDetail.getName() + " lastScore");
        this.bestScore = sessionManager.getIntegerValue(subCategoryDetail.getName() + " bestScore");
        // tempScore is written by AutoCreatingMCQTestFragment just before it navigates back here
        // with a finished score.
        this.score = sessionManager.getIntegerValue(subCategoryDetail.getName() + " tempScore");

        // Keep only the questions that have an answered option
        if (questions != null) {
            // This is a static list shared through MainActivity. It is rebuilt only when a
            // "questions" argument is present; otherwise the previous list stays while it is this
            // subcategory's.
            MainActivity.selectedQuestions = new ArrayList<>();
            MainActivity.selectedQuestionsOf = subCategoryDetail.getName();
            for (int i = 0; i < questions.size(); i++) {
                ArrayList<Option> options = questions.get(i).getOptions();
                boolean isSelected = false;
                // A question counts as answered when any one of its options is flagged; for
                // example, flags false, true, false keep the question.
                for (int j = 0; j < options.size(); j++) {
                    if (options.get(j).isFlag()) {
                        isSelected = true;
                    }
                }
                if (isSelected)
                    MainActivity.selectedQuestions.add(questions.get(i));
            }
        } else if (!subCategoryDetail.getName().equals(MainActivity.selectedQuestionsOf)) {
            // Another subcategory's answers are not this one's.
            MainActivity.selectedQuestions = new ArrayList<>();
        }

        // This local list shadows the field and walks every question of the subcategory, not just
        // the answered ones, so all images get prefetched.
        ArrayList<Question> questions = subCategoryDetail.getQuestions();
        for (int j = 0; j < questions.size(); j++) {
            String imgPath = CacheImagesUtil.getSavedServiceImageFilePath(context, questions.get(j).getImage());
            // An empty path means the image is not saved yet, so Glide loads it into a
            // MainMenuFragment.CustomTarget built with the same image reference.
            if (imgPath.isEmpty()) {
                Glide.with(context).load(questions.get(j).getImage()).into(new MainMenuFragment.CustomTarget(context, questions.get(j).getImage()));
            }
            ArrayList<Option> options = questions.get(j).getOptions();
            for (int k = 0; k < options.size(); k++) {
                String optionImgPath = CacheImagesUtil.getSavedServiceImageFilePath(context, options.get(k).getImageOption());
                if (optionImgPath.isEmpty()) {
                    Glide.with(context).load(options.get(k).getImageOption()).into(new MainMenuFragment.CustomTarget(context, options.get(k).getImageOption()));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auto_creating_mcq, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvLastScore = view.findViewById(R.id.tvLastScore);
        tvBestScore = view.findViewById(R.id.tvBestScore);
        tvAverageScore = view.findViewById(R.id.tvAverageScore);
        btViewAnswer = view.findViewById(R.id.btViewAns);
        btHistory = view.findViewById(R.id.btHistory);

        ((MainActivity) getActivity()).backBtn.setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).mainTool.setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).testPlayTool.setVisibility(View.GONE);
        ((MainActivity) getActivity()).title.setText(subCategoryDetail.getName());

        // Any score other than -1 becomes the new last score, both in the session and in the value
        // shown.
        if (score != -1) {
            this.sessionManager.setIntegerValue(subCategoryDetail.getName() + " lastScore", score);
            lastScore = score;
        }

        // The best score is raised only by a strictly higher score; for example, best 6 and score
        // 8 store 8, while score 6 leaves it alone.
        if (score > bestScore) {
            this.sessionManager.setIntegerValue(subCategoryDetail.getName() + " bestScore", score);
            bestScore = score;
        }

        tvLastScore.setText("Last Score: " + lastScore);
        tvBestScore.setText("Best Score: " + bestScore);

        // The back button belongs to the activity's toolbar, so each new view of this screen
        // replaces its click listener.
        btBack = getActivity().findViewById(R.id.btnBack);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        btViewAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared list can be empty or null when no answered questions were passed in,
                // or when they belong to another subcategory.
                if (MainActivity.selectedQuestions == null || MainActivity.selectedQuestions.isEmpty())
                    Toast.makeText(context, "No Answers For View", Toast.LENGTH_SHORT).show();
                else {
                    Bundle answersBundle = new Bundle();
                    // The shared list itself is placed in the bundle, with review starting at
                    // index 0.
                    answersBundle.putSerializable("questions", MainActivity.selectedQuestions);
                    answersBundle.putInt("SelectedPosition", 0);
                    replaceFragment(new AnswersViewFragment(), AnswersViewFragment.TAG, answersBundle);
                }

            }
        });

        btHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastPosOfScore counts the runs saved by saveHistory in the test screen, so more
                // than 3 means four or more runs; a count of 3 shows the toast.
                if (sessionManager.getIntegerValue(subCategoryDetail.getName() + " lastPosOfScore") > 3) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("subCategoryDetail", subCategoryDetail);
                    replaceFragment(new GraphFragment(), GraphFragment.TAG, bundle);
                } else {
                    Toast.makeText(context, "Please play minimum 4 time", Toast.LENGTH_SHORT).show();
                }
            }
        });


        btStart = view.findViewById(R.id.btStart);
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("subCategoryDetail", subCategoryDetail);
                // The top back-stack entry is popped before the test screen is pushed onto the
                // stack.
                removeFragment();
                replaceFragment(new AutoCreatingMCQTestFragment(), AutoCreatingMCQTestFragment.TAG, bundle);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Swaps the given fragment into rlFragment and adds the transaction to the back stack under
     * its tag, so Back returns to the current screen.
     */
    public void replaceFragment(Fragment fragment, String tag, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.rlFragment, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    public void removeFragment() {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(new AutoCreatingMCQFragment());
        transaction.commit();
        // popBackStack is asynchronous; it runs when the fragment manager next executes its
        // pending operations.
        manager.popBackStack();
    }
}
