/*
 * Shows the answer screen of the sequence game: a grid of blank slots, one per item shown on the
 * question screen, and a grid of selectable options below it. Both come from the arguments bundle:
 * the first question's options fill the option grid, and randomOptions, the shown sequence, is
 * handed to the slot adapter. The slot count addCount is read from SessionManager under the
 * sub-category name, the key the question screen writes. A trailing "Remove" entry is added to the
 * options list in onCreate and taken off in onDestroy, so those two calls must stay paired. Remove
 * clicks, from the button or from the selecting adapter through onClickRemove, reach both
 * adapters.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.adapter.SequenceAnswerSelectingAdapter;
import com.pt.prixapps.iqtest.adapter.SequenceAnswerViewAdapter;
import com.pt.prixapps.iqtest.interfaces.RemoveClickListener;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

/**
 * Serves as the RemoveClickListener passed to the selecting adapter in onViewCreated.
 */
public class SequenceAnswerFragment extends Fragment implements RemoveClickListener {

    /**
     * Both are set in onViewCreated to the two adapters, which the assignments show implement
     * RemoveListener, so neither may be used before then.
     */
    private RemoveListener mlistener;
    private RemoveListener mSelectinglistener;
    public interface RemoveListener {
         void onRemove(boolean doRemove);
    }

    public interface SelectionListener {
        void onSelection(Option newOption);
    }

    Context context;

    SubCategoryDetail subCategoryDetail;
    /**
     * The sequence shown on the question screen, replaced in onCreate by the list from the
     * arguments.
     */
    ArrayList<Option> randomOptions = new ArrayList<>();

    public static final String TAG = "SequenceAnswerFragment";

    RecyclerView recyclerView;
    SequenceAnswerViewAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerSelectionView;
    SequenceAnswerSelectingAdapter selectingAdapter;
    Button btBack, btRemove;

    ArrayList<Question> questions = new ArrayList<>();
    ArrayList<Option> options;
    SessionManager sessionManager;
    /**
     * Number of items in the sequence, which sets how many blank slots are built.
     */
    int addCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The arguments must hold both keys; the question screen puts them in its bundle before
        // replacing itself with this fragment.
        subCategoryDetail = (SubCategoryDetail) bundle.getSerializable("subCategoryDetail");
        randomOptions = (ArrayList<Option>) bundle.getSerializable("randomOptions");

        questions = subCategoryDetail.getQuestions();

        // context is already set here, because onAttach runs before onCreate.
        sessionManager = new SessionManager(context);
        addCount = sessionManager.getIntegerValue(subCategoryDetail.getName());

        // Append a "Remove" entry to the selectable options; taken off again in onDestroy
        options = questions.get(0).getOptions();
        options.add(options.size(), new Option("", "Remove", "", false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
       super.onViewCreated(view, savedInstanceState);

        btBack = getActivity().findViewById(R.id.btnBack);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        ArrayList<Option> listSlot = new ArrayList<>();

        // Each slot starts as an empty Option; with addCount 4 the upper grid shows four blanks in
        // one row of six columns.
        for(int i=0; i<addCount; i++){
            listSlot.add(new Option( "", "", "", false ));
        }

        recyclerView = view.findViewById(R.id.rvOfBlankAnswer);
        recyclerView.setHasFixedSize(true);

        // The slot adapter also holds pendingResult, which onStart reads.
        adapter = new SequenceAnswerViewAdapter(context, listSlot, randomOptions, subCategoryDetail);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));

        recyclerSelectionView = view.findViewById(R.id.rvOfAnswerOption);
        recyclerSelectionView.setHasFixedSize(true);

        // The selecting adapter receives the slot adapter as well as this fragment as its
        // RemoveClickListener.
        selectingAdapter = new SequenceAnswerSelectingAdapter(context, options, adapter, subCategoryDetail, this);
        recyclerSelectionView.setAdapter(selectingAdapter);

        mlistener = adapter;
        mSelectinglistener = selectingAdapter;

        btRemove = view.findViewById(R.id.btRemove);
        btRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot grid is told first, then the option grid.
                mlistener.onRemove(true);
                mSelectinglistener.onRemove(true);
            }
        });
        recyclerSelectionView.setLayoutManager(new GridLayoutManager(context, 3));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sequence_answer, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A move to the result screen that fell due in the background is made now.
        if (adapter.pendingResult != null) {
            // The field is cleared before run so that a later onStart cannot make the same move
            // again.
            Runnable pendingResult = adapter.pendingResult;
            adapter.pendingResult = null;
            pendingResult.run();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Takes off the last element, which is the "Remove" entry added in onCreate as long as
        // nothing else appended to options in between.
        options.remove(options.size()-1);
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

    public void removeFragment(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(new TestFragment());
        transaction.commit();
        // popBackStack is queued, so the pop happens after this call returns.
        fragmentManager.popBackStack();
    }

    @Override
    public void onClickRemove(boolean doRemove) {
        if(doRemove){
            mlistener.onRemove(true);
            mSelectinglistener.onRemove(true);
        }
    }
}
