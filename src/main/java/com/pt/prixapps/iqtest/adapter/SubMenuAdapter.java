/*
 * Lists the subcategories of a menu and opens the screen that matches the tapped row's type. Each
 * bound row shows the image and the name. It shows a "New" label unless the row's date is among
 * the dates stored as seen, and Mcq rows also show the last score and progress read from
 * SessionManager. Seen dates live in the session as categoryDate1 to categoryDateN, with N stored
 * under categoryDateLastIndex, and a tap appends the row's date there before a fragment is opened.
 */
package com.pt.prixapps.iqtest.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.fragments.AutoCreatingMCQFragment;
import com.pt.prixapps.iqtest.fragments.MCQSFragment;
import com.pt.prixapps.iqtest.fragments.MainMenuFragment;
import com.pt.prixapps.iqtest.fragments.SequenceFragment;
import com.pt.prixapps.iqtest.fragments.TestFragment;
import com.pt.prixapps.iqtest.fragments.math_puzzle.MathPuzzleFragment;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.ViewHolder> {
    Context context;
    ArrayList<SubCategoryDetail> subCategoryDetails = new ArrayList();
    SessionManager sessionManager;

    public SubMenuAdapter(Context context, ArrayList<SubCategoryDetail> subCategoryDetails) {
        this.context = context;
        this.subCategoryDetails = subCategoryDetails;
        sessionManager = new SessionManager(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_category_list, parent, false);
        return new ViewHolder(view, context, subCategoryDetails);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final SubCategoryDetail catagoryInfo = subCategoryDetails.get(position);
        // When no file is saved for this URL, Glide also loads it into
        // MainMenuFragment.CustomTarget, which receives the URL. In that case the row itself is
        // drawn further down from the URL.
        if (CacheImagesUtil.getSavedServiceImageFilePath(context,catagoryInfo.getImageUrl()).isEmpty()) {
            Glide.with(context).load(catagoryInfo.getImageUrl()).into(new MainMenuFragment.CustomTarget(context, catagoryInfo.getImageUrl()));
        }

        // The category is new unless its date was stored when it was opened before
        int dateIndex = sessionManager.getIntegerValue("categoryDateLastIndex");
        // Scans indexes 1 to dateIndex and stops at the first stored date equal to the row's date,
        // clearing the flag; each miss sets it. With d1, d2 and d3 stored and a row dated d2, i =
        // 1 sets true, and i = 2 matches, sets false and breaks. The flag is set on the shared
        // SubCategoryDetail, which a tap later puts in the bundle.
        if (dateIndex != 0) {
            for (int i = 1; i <= dateIndex; i++) {
                if (catagoryInfo.getDate().equals(sessionManager.getStringValue("categoryDate" + i))) {
                    catagoryInfo.setDateFlag(false);
                    break;
                } else
                    catagoryInfo.setDateFlag(true);
            }
        } else
            catagoryInfo.setDateFlag(true);
        if (catagoryInfo.isDateFlag())
            viewHolder.rlNew.setText("New");
        else
            viewHolder.rlNew.setText("");

        // Uses the saved file path when there is one and the URL otherwise. Both listener methods
        // hide the spinner and return false, so Glide still fills the view.
        String imagePath = CacheImagesUtil.getSavedServiceImageFilePath(context, catagoryInfo.getImageUrl());
        imagePath = imagePath.isEmpty() ? (catagoryInfo.getImageUrl()) : imagePath;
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
        viewHolder.name.setText(catagoryInfo.getName());
        // Only Mcq rows get score and progress text; other rows get none. Type strings are compared
        // case-sensitively.
        if (subCategoryDetails.get(position).getType().equals("Mcq")) {
            // Session keys are the subcategory name plus " Tried", " lastScore", " progress" and "
            // progressQValue". The score and the progress are shown over the number of questions,
            // for example Last Score:7/10.
            if (sessionManager.getStringValue(subCategoryDetails.get(position).getName() + " Tried").equals("Tried"))
                viewHolder.lastScore.setText("Last Score:" + sessionManager.getIntegerValue(subCategoryDetails.get(position).getName() + " lastScore") + "/" + subCategoryDetails.get(position).getQuestions().size());
            else
                viewHolder.lastScore.setText("Not tried!");

            if (sessionManager.getStringValue(subCategoryDetails.get(position).getName() + " progress").equals("InProgress")) {
                ArrayList questionItems = subCategoryDetails.get(position).getQuestions();
                int value = sessionManager.getIntegerValue(subCategoryDetails.get(position).getName() + " progressQValue");
                viewHolder.progress.setText("Progress:" + String.valueOf(value) + "/" + questionItems.size());
            } else
                viewHolder.progress.setText("");
        } else {
            // A recycled row may still show the texts of an Mcq row.
            viewHolder.lastScore.setText("");
            viewHolder.progress.setText("");
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since the row may have moved since it was
                // bound.
                int pos = viewHolder.getAdapterPosition();
                // Each tap appends the date at the next index, even a date already stored, so one
                // date can fill several indexes. With categoryDateLastIndex at 2, the date is
                // written to categoryDate3 and the index becomes 3.
                int lastPosition = sessionManager.getIntegerValue("categoryDateLastIndex");
                lastPosition++;
                sessionManager.setStringValue("categoryDate" + lastPosition, catagoryInfo.getDate());
                sessionManager.setIntegerValue("categoryDateLastIndex", lastPosition);
                Bundle bundle = new Bundle();
                bundle.putSerializable("subCategoryDetail", catagoryInfo);
                // The date is already recorded by this point, even though a row with null or no
                // questions only shows a toast and opens nothing.
                if (catagoryInfo.getQuestions() == null || catagoryInfo.getQuestions().isEmpty()) {
                    Toast.makeText(context, "No question is there", Toast.LENGTH_SHORT).show();

                } else {
                    // Type checks are separate exact-match ifs, so a type matching none of them
                    // opens nothing. An Mcq that has been tried opens TestFragment, and an untried
                    // one opens MCQSFragment.
                    if (catagoryInfo.getType().equals("Mcq")) {
                        if (sessionManager.getStringValue(subCategoryDetails.get(pos).getName() + " Tried").equals("Tried")) {
                            replaceFragment(new TestFragment(), TestFragment.TAG, bundle);
                        } else
                            replaceFragment(new MCQSFragment(), MCQSFragment.TAG, bundle);
                    }

                    if (catagoryInfo.getType().equals("auto_creating_mcq")) {
                        replaceFragment(new AutoCreatingMCQFragment(), AutoCreatingMCQFragment.TAG, bundle);
                    }
                    if (catagoryInfo.getType().equals("Sequence")) {
                        replaceFragment(new SequenceFragment(), SequenceFragment.TAG, bundle);
                    }
                    if (catagoryInfo.getType().equals("math_puzzle")) {
                        replaceFragment(new MathPuzzleFragment(), MathPuzzleFragment.TAG, bundle);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return subCategoryDetails.size();
    }

    /**
     * Holds the row views, found once per inflation. Its own click handler does nothing, and
     * onBindViewHolder replaces it with a new listener on itemView at each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView name;
        ProgressBar progressBar;
        TextView progress, lastScore;
        TextView rlNew;
        ArrayList<SubCategoryDetail> subCategoryDetail;
        Context context;

        public ViewHolder(View itemView, Context context, ArrayList<SubCategoryDetail> subCategoryDetail) {
            super(itemView);
            this.context = context;
            this.subCategoryDetail = subCategoryDetail;
            rlNew = itemView.findViewById(R.id.rlNew);
            progressBar = itemView.findViewById(R.id.progress);
            imageView = itemView.findViewById(R.id.ivImage);
            name = itemView.findViewById(R.id.tvName);
            progress = itemView.findViewById(R.id.tvProgress);
            lastScore = itemView.findViewById(R.id.tvLastScore);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        public ImageView getImage() {
            return imageView;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Sets the bundle as arguments, swaps the fragment into rlFragment under the tag and adds the
     * step to the back stack, so going back undoes the swap.
     */
    public void replaceFragment(Fragment fragment, String tag, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.rlFragment, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }
}
