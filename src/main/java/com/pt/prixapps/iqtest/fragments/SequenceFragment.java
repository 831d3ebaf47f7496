/*
 * Takes the test from the "subCategoryDetail" argument and keeps a SessionManager for the values
 * stored under its name. Start seeds the stored sequence length with START_LENGTH when none is
 * stored, then replaces this screen with SequenceQuestionFragment. History opens GraphFragment
 * once the stored " lastPosOfScore" count exceeds 3 and shows a toast otherwise. Both paths go
 * through replaceFragment, which passes the same test along and adds the step to the back stack,
 * so Back returns here.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.SessionManager;

/**
 * The sequence memory test's screen: its name, the last session's score, Start and History. The
 * rounds run on top of it, and SequenceResultFragment's Back opens a new one with "lastScore".
 */
public class SequenceFragment extends Fragment {
    public static final String TAG = "SequenceFragment";
    /**
     * The sequence length of a first round, stored under the test's name.
     */
    private static final int START_LENGTH = 3;
    Context context;
    SubCategoryDetail subCategoryDetail;
    SessionManager sessionManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subCategoryDetail = (SubCategoryDetail) getArguments().getSerializable("subCategoryDetail");
        // onAttach runs before onCreate, so context is set when the SessionManager is built.
        sessionManager = new SessionManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sequence, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).showMainToolbar(subCategoryDetail.getName());

        TextView tvName = view.findViewById(R.id.tvName);
        tvName.setText(subCategoryDetail.getName());
        // The key is present only when the caller put it there, so a first opening leaves the
        // last-score text as the layout has it.
        if (getArguments().containsKey("lastScore")) {
            TextView tvLastScore = view.findViewById(R.id.tvLastScore);
            tvLastScore.setText("Last Score: " + getArguments().getInt("lastScore"));
        }

        view.findViewById(R.id.btStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SessionManager reads an unset key as 0, so only a length that is unset or stored
                // as 0 becomes 3. A stored length of 5 is kept.
                if (sessionManager.getIntegerValue(subCategoryDetail.getName()) == 0) {
                    sessionManager.setIntegerValue(subCategoryDetail.getName(), START_LENGTH);
                }
                replaceFragment(new SequenceQuestionFragment(), SequenceQuestionFragment.TAG);
            }
        });

        view.findViewById(R.id.btHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SequenceResultFragment records each session as AutoCreatingMCQTestFragment does.
                if (sessionManager.getIntegerValue(subCategoryDetail.getName() + " lastPosOfScore") > 3) {
                    replaceFragment(new GraphFragment(), GraphFragment.TAG);
                } else {
                    // A count of 0 to 3 lands here, so the graph needs at least four recorded
                    // sessions.
                    Toast.makeText(context, "Please play minimum 4 time", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Puts the screen on top of this one, which stays on the back stack under it.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        // Each screen opened from here gets a fresh bundle that holds only the test, so it never
        // receives "lastScore".
        Bundle bundle = new Bundle();
        bundle.putSerializable("subCategoryDetail", subCategoryDetail);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace swaps this fragment out of rlFragment, and addToBackStack under the tag lets
        // Back pop the transaction and restore this screen.
        transaction.replace(R.id.rlFragment, fragment, tag);
        transaction.addToBackStack(tag);
        // commit is scheduled rather than run at once: the new screen appears on the main looper's
        // next pass, not when this call returns.
        transaction.commit();
    }
}
