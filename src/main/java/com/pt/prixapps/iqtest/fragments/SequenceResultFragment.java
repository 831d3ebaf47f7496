/*
 * Scores one round of the sequence game: it compares the answered options with the shown sequence
 * item by item, shows both in a six-column grid and decides between a new round and the end of the
 * session. Counters are stored in SessionManager under keys built from the sub-category name: the
 * name itself holds the sequence length addCount, name + " score" the correct rounds in the
 * session, and the lastPosOfScore, scoreForGraph and dateForGraph keys a numbered history of
 * finished sessions. A wrong answer shortens the next sequence by one but never below 1, and Next
 * lengthens it after a win. Back closes the session, records its score and date, and moves to
 * SequenceFragment.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.adapter.SequenceResultAdapter;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SequenceResultFragment extends Fragment {

    public static final String TAG = "SequenceResultFragment";
    /**
     * Formats the date in the score history as day, short month and 24-hour time, in the default
     * locale.
     */
    private static final DateFormat sdf = new SimpleDateFormat("d MMM HH:mm");

    Context context;

    SubCategoryDetail subCategoryDetail;
    ArrayList<Option> randomOptions = new ArrayList<>();
    ArrayList<Option> selectedOptions = new ArrayList<>();

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    Button btNext, btBack;
    SessionManager sessionManager;
    TextView tvTimmer;
    Button backBtn;

    int addCount;
    /**
     * Set when any answered item differs from the shown one, and stays false for a fully correct
     * round.
     */
    boolean checker = false;
    /**
     * Correct rounds so far in this session, read from storage and raised in the Next handler.
     */
    int score;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        subCategoryDetail = (SubCategoryDetail) bundle.getSerializable("subCategoryDetail");
        randomOptions = (ArrayList<Option>) bundle.getSerializable("randomOptions");
        // All three keys are expected; selectedOptions holds the player's answers in slot order.
        selectedOptions = (ArrayList<Option>) bundle.getSerializable("selectedOptions");

        // context is set here, because onAttach runs before onCreate.
        sessionManager = new SessionManager(context);
        addCount = sessionManager.getIntegerValue(subCategoryDetail.getName());
        score = sessionManager.getIntegerValue(subCategoryDetail.getName()+" score");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTimmer = getActivity().findViewById(R.id.tvToolbarTitle);
        backBtn = getActivity().findViewById(R.id.btnBack);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        btNext = view.findViewById(R.id.btNext);
        btBack = view.findViewById(R.id.btBack);
        recyclerView = view.findViewById(R.id.rvOfResult);
        recyclerView.setHasFixedSize(true);

        adapter = new SequenceResultAdapter(context, selectedOptions, randomOptions);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));

        // checker is set when any answered item differs from the shown sequence
        for(int i=0; i<randomOptions.size(); i++){
            // selectedOptions is indexed by the same i, so it must be at least as long as
            // randomOptions. With shown ids a, b, c and answers a, c, b, the step with i = 1 sets
            // checker.
            if(!selectedOptions.get(i).getOptin_id()
                    .equals(randomOptions.get(i).getOptin_id())){
                checker = true;
            }
        }
        if(checker){
            // A wrong answer with no correct round yet still offers Next: with addCount 3 the
            // stored length drops to 2 and the player retries.
            if(score == 0) {
                if(addCount > 1) {
                    --addCount;
                    sessionManager.setIntegerValue(subCategoryDetail.getName(), addCount);
                }
                btBack.setVisibility(View.GONE);
                btNext.setVisibility(View.VISIBLE);
            }
            // A wrong answer after at least one correct round ends the session, and only Back is
            // offered; with score 2 and addCount 4 the stored length becomes 3.
            if(score != 0){
                if(addCount > 1) {
                    --addCount;
                    sessionManager.setIntegerValue(subCategoryDetail.getName(), addCount);
                }
                ((MainActivity)getActivity()).title.setText(R.string.end_of_session);
                btBack.setVisibility(View.VISIBLE);
                btNext.setVisibility(View.GONE);
            }
        }
        else{
            // A correct round always offers Next, and the score is raised only when Next is
            // pressed.
            btBack.setVisibility(View.GONE);
            btNext.setVisibility(View.VISIBLE);
        }

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With score 0, addCount 3 and a correct round, score becomes 1 and then addCount
                // becomes 4, so the next round shows four items. After a wrong round with score 0
                // neither value changes here.
                if(!checker){
                    ++score;
                    sessionManager.setIntegerValue(subCategoryDetail.getName()+" score", score);
                }
                if(score != 0){
                    ++addCount;
                    sessionManager.setIntegerValue(subCategoryDetail.getName(), addCount);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("subCategoryDetail", subCategoryDetail);

                // Pops this screen's entry before adding a new question screen, whose onCreate
                // reads the updated addCount.
                removeResultFragment();
                replaceFragment(new SequenceQuestionFragment(), SequenceQuestionFragment.TAG, bundle);
            }
        });

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored score is reset for the next session, while the local score still
                // holds the final value used below.
                sessionManager.setIntegerValue(subCategoryDetail.getName()+" score", 0);

                final Date graphDate = new Date();
                // lastPosOfScore counts history entries, so with two already stored this session
                // is written as number 3 under scoreForGraph3 and dateForGraph3.
                int lastPosOfScore = sessionManager.getIntegerValue(subCategoryDetail.getName()+" lastPosOfScore");
                ++lastPosOfScore;
                sessionManager.setIntegerValue(subCategoryDetail.getName()+" lastPosOfScore", lastPosOfScore);
                sessionManager.setIntegerValue(subCategoryDetail.getName()+" scoreForGraph"+lastPosOfScore, score);
                sessionManager.setStringValue(subCategoryDetail.getName()+" dateForGraph"+lastPosOfScore, sdf.format(graphDate));

                Bundle bundle = new Bundle();
                bundle.putSerializable("subCategoryDetail", subCategoryDetail);
                bundle.putSerializable("randomOptions", randomOptions);
                bundle.putSerializable("selectedOptions", selectedOptions);
                bundle.putInt("lastScore", score);
                // Queues two back stack pops before SequenceFragment is added with its own entry.
                removeFragment();
                replaceFragment(new SequenceFragment(), SequenceFragment.TAG, bundle);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sequence_result, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Puts the fragment with its bundle into R.id.rlFragment and records the swap on the back
     * stack under tag.
     */
    public void replaceFragment(Fragment fragment, String tag, Bundle bundle){
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rlFragment, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Commits a removal transaction and then queues two pops of the back stack.
     */
    public void removeFragment(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(new SequenceFragment());
        transaction.remove(new SequenceResultFragment());
        transaction.commit();
        fragmentManager.popBackStack();
        fragmentManager.popBackStack();
    }
    /**
     * Works like removeFragment, but queues only one pop.
     */
    public void removeResultFragment(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(new SequenceResultFragment());
        transaction.commit();
        fragmentManager.popBackStack();
    }
}
