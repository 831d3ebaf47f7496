/*
 * Shows the answer slots of a sequence puzzle and moves to the result screen once enough slots are
 * filled. The options list holds the slots on display. onSelection writes each picked option into
 * the next slot, which posChanger tracks, and onRemove blanks the last filled slot and steps back.
 * When the slot at index addCount - 1 is filled, a runnable posted for 500 ms later bundles the
 * subcategory, randomOptions and the filled list. It then calls removeFragment and opens
 * SequenceResultFragment through replaceFragment, or keeps itself in pendingResult if the fragment
 * manager has already saved its state.
 */
package com.pt.prixapps.iqtest.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.fragments.SequenceAnswerFragment;
import com.pt.prixapps.iqtest.fragments.SequenceResultFragment;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

public class SequenceAnswerViewAdapter extends RecyclerView.Adapter<SequenceAnswerViewAdapter.ViewHolder> implements SequenceAnswerFragment.SelectionListener, SequenceAnswerFragment.RemoveListener {
    Context context;
    /**
     * The slots on display. Picks overwrite entries in place, so the size never changes, and this
     * same list goes to the result screen as selectedOptions.
     */
    ArrayList<Option> options = new ArrayList<>();
    ArrayList<Option> randomOptions = new ArrayList<>();
    SubCategoryDetail subCategoryDetail;
    /**
     * Index of the last filled slot, or -1 while none is filled. onSelection raises it before
     * writing, so the first pick lands at index 0. After picks at 0 and 1 it is 1, and
     * onRemove(true) then blanks index 1 and sets it back to 0.
     */
    int posChanger = -1;

    /**
     * Pick count that triggers the result, read from the session under the subcategory name. With
     * a value of 4, the pick that sets posChanger to 3 starts the move.
     */
    int addCount;
    SessionManager sessionManager;
    /**
     * The move to the result screen when it fell due while the app was in the background;
     * SequenceAnswerFragment runs it on start.
     */
    public Runnable pendingResult;

    public SequenceAnswerViewAdapter(Context context, ArrayList<Option> options, ArrayList<Option> randomOptions, SubCategoryDetail subCategoryDetail) {
        this.context = context;
        this.options = options;
        this.randomOptions = randomOptions;
        this.subCategoryDetail = subCategoryDetail;
        sessionManager = new SessionManager(context);
        addCount = sessionManager.getIntegerValue(subCategoryDetail.getName());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sequence_question_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        viewHolder.option.setText(options.get(position).getTextOption());
        String imagePath = CacheImagesUtil.getSavedServiceImageFilePath(context, options.get(position).getImageOption());
        imagePath = imagePath.isEmpty() ? (options.get(position).getImageOption()) : imagePath;
        Glide.with(context).load(imagePath).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }
                ).into(viewHolder.getImage());
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView option;
        ImageView imageView;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            option = itemView.findViewById(R.id.tvName);
            imageView = itemView.findViewById(R.id.ivImage);
        }

        public ImageView getImage() {
            return imageView;
        }
    }

    @Override
    public void onSelection(Option optionItem) {
        posChanger++;// Remove and place at posChanger pos
        // Removing and then inserting at the same index replaces the slot. Callers must not pick
        // more times than options has entries, or remove throws IndexOutOfBoundsException.
        options.remove(posChanger);
        options.add(posChanger, optionItem);
        notifyDataSetChanged();
        if (posChanger == addCount - 1) {
            // The delay lets the filled slot be drawn before the screen changes. A new Handler
            // posts to the looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With the state saved no transaction may run.
                    if (((AppCompatActivity) context).getSupportFragmentManager().isStateSaved()) {
                        pendingResult = this;
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("subCategoryDetail", subCategoryDetail);
                    bundle.putSerializable("randomOptions", randomOptions);
                    bundle.putSerializable("selectedOptions", options);
                    removeFragment();
                    replaceFragment(new SequenceResultFragment(), SequenceResultFragment.TAG, bundle);
                }
            }, 500);
        }
    }

    @Override
    public void onRemove(boolean isRemoveLast) {
        if (isRemoveLast)
            if (posChanger != -1) {
                options.remove(posChanger);
                options.add(posChanger, new Option("", "", "", false));
                posChanger--;
                notifyDataSetChanged();
            }
    }

    /**
     * Sets the bundle as the fragment's arguments, swaps the fragment into rlFragment under the
     * tag and adds the step to the back stack. commit throws IllegalStateException once the
     * manager has saved its state, which is why the delayed runnable checks isStateSaved first.
     */
    public void replaceFragment(Fragment fragment, String tag, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.rlFragment, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    /**
     * Commits removal of a newly built SequenceAnswerFragment, then pops the most recent
     * back-stack entry; the pop runs asynchronously.
     */
    public void removeFragment() {
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment prev = new SequenceAnswerFragment();
        fragmentTransaction.remove(prev);
        fragmentTransaction.commit();
        fm.popBackStack();
    }
}
