/*
 * Lists one result row per question, showing its 1-based number and an icon: a question mark when
 * no option is flagged, a tick when the flagged option's id equals the question's answer id, and a
 * cross otherwise. Tapping a row puts the whole question list and the tapped position in a Bundle
 * and swaps AnswersViewFragment into R.id.rlFragment, adding the swap to the back stack.
 */
package com.pt.prixapps.iqtest.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.fragments.AnswersViewFragment;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.Question;

import java.util.ArrayList;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
    ArrayList<Question> questions;
    Context context;

    public ResultAdapter(ArrayList<Question> questions, Context context) {
        this.questions = questions;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_recycler_view, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Position 0 shows "1:".
        holder.tvNumber.setText(String.valueOf(position + 1) + ":");

        ArrayList<Option> options = questions.get(position).getOptions();
        int selectedIndex = -1;
        // Scans every option; if several are flagged, the last one wins, and if none is,
        // selectedIndex stays -1.
        for (int i=0;i<options.size();i++) {
            if (options.get(i).isFlag()) {
                selectedIndex = i;
            }
        }
        if (selectedIndex==-1)
        {
            holder.image.setImageResource(R.drawable.question_mark);
        }
        else if (options.get(selectedIndex).getOptin_id().equals(questions.get(position).getAnswer_id())) {

            holder.image.setImageResource(R.drawable.tick);
        } else {

            holder.image.setImageResource(R.drawable.cross);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The whole list is passed, along with the tapped row's index under
                // "SelectedPosition".
                bundle.putSerializable("questions",questions);
                bundle.putInt("SelectedPosition",position);
                replaceFragment(new AnswersViewFragment(), AnswersViewFragment.TAG, bundle);
            }
        });

    }

    /**
     * The context must be an AppCompatActivity, or the cast throws ClassCastException. The
     * transaction is added to the back stack under the tag, so back returns to this list.
     */
    public void replaceFragment(Fragment fragment, String tag, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.rlFragment, fragment, tag);
        ft.addToBackStack(tag);
        // commit schedules the transaction, so the fragment switch happens on a later pass of the
        // main thread, not inside this call.
        ft.commit();
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNumber;
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvNumber = itemView.findViewById(R.id.tvNumber);
            image = itemView.findViewById(R.id.ivImage);
        }

    }
}
