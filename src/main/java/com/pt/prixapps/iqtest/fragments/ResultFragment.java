/*
 * Receives the submitted questions and their test as serialized arguments and counts the score
 * once, in onCreate. It stores the score under the test name followed by " lastScore" through
 * SessionManager. onViewCreated then shows the score as name, count and total, and hands the
 * questions to ResultAdapter for the per-question rows. The context used in onCreate comes from
 * onAttach, which runs first.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.adapter.ResultAdapter;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

/**
 * The result of a submitted test: the score, stored as the test's last score, and a row per
 * question marked right, wrong or unanswered.
 */
public class ResultFragment extends Fragment {
    public static final String TAG = "ResultFragment";
    Context context;
    ArrayList<Question> questions;
    SubCategoryDetail subCategoryDetail;
    int score;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The caller must put both "questions" and "subCategoryDetail" into the arguments bundle.
        questions = (ArrayList<Question>) args.getSerializable("questions");
        subCategoryDetail = (SubCategoryDetail) args.getSerializable("subCategoryDetail");

        // A question counts when its flagged option is the answer.
        score = 0;
        // For example, a question whose answer_id is "3" adds 1 if option "3" is flagged and adds
        // 0 if option "1" is flagged or none is. Four questions with two such matches give 2.
        for (Question question : questions) {
            for (Option option : question.getOptions()) {
                if (option.isFlag() && option.getOptin_id().equals(question.getAnswer_id())) {
                    score++;
                }
            }
        }
        // The key joins the test name and " lastScore", so a test named Shapes stores under
        // "Shapes lastScore".
        new SessionManager(context).setIntegerValue(subCategoryDetail.getName() + " lastScore", score);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).showMainToolbar(getString(R.string.result));

        TextView tvResult = view.findViewById(R.id.tvResult);
        // With the example above this reads "<name> Score: 2/4". The total counts every question,
        // answered or not.
        tvResult.setText(subCategoryDetail.getName() + " Score: " + score + "/" + questions.size());
        RecyclerView recyclerView = view.findViewById(R.id.rvResult);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ResultAdapter(questions, context));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
