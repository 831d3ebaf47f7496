/*
 * Lists the categories as RecyclerView cells with a name, an image and a New label, and opens a
 * category's submenu when tapped. Dates of tapped categories are kept in SessionManager as a
 * numbered list: categoryDateLastIndex holds the count, and categoryDate1 to categoryDateN hold
 * the dates. Binding compares a category's date with that list to set its date flag and label. A
 * tap appends the date, then replaces the shown fragment with SubMenuFragment, passing the
 * category in the arguments.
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
import com.pt.prixapps.iqtest.fragments.MainMenuFragment;
import com.pt.prixapps.iqtest.fragments.SubMenuFragment;
import com.pt.prixapps.iqtest.models.CategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.ViewHolder>
{
    ArrayList<CategoryDetail> categoryDetails = new ArrayList<>();
    Context context;
    SessionManager sessionManager;

    public MainMenuAdapter(Context context, ArrayList<CategoryDetail> categoryDetails)
    {
        this.context = context;
        // Keeps the caller's list itself, not a copy.
        this.categoryDetails = categoryDetails;
        sessionManager = new SessionManager(context);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list, parent, false);
        return  new ViewHolder(view, context, categoryDetails);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position)
    {
        final CategoryDetail catagoryInfo = categoryDetails.get(position);
        String imagePath = CacheImagesUtil.getSavedServiceImageFilePath(context,catagoryInfo.getImageUrl());
        // When the image has no cached file yet, a separate Glide load into
        // MainMenuFragment.CustomTarget is started with the URL; the cell's own image load further
        // down runs regardless.
        if (imagePath.isEmpty())
        {
            Glide.with(context)
                    .load(catagoryInfo.getImageUrl())
                    .into(new MainMenuFragment.CustomTarget(context, catagoryInfo.getImageUrl()));
        }
        int lastDateIndex = sessionManager.getIntegerValue("categoryDateLastIndex");
        // A count of 0 means no date is stored yet, so the category is shown as new.
        if (lastDateIndex != 0)
        {
            // The flag ends false only if some stored date equals this category's date, because
            // each miss sets it true again. Example: with a count of 2, stored dates A and B, and
            // category date B, step 1 sets it true, and step 2 matches, sets it false and stops.
            for (int i = 1; i <= lastDateIndex; i++)
            {
                if (catagoryInfo.getDate().equals(sessionManager.getStringValue("categoryDate"+i)))
                {
                    catagoryInfo.setDateFlag(false);
                    break;
                }
                catagoryInfo.setDateFlag(true);
            }
        }
        else
        {
            catagoryInfo.setDateFlag(true);
        }
        if (catagoryInfo.isDateFlag())
        {
            viewHolder.rlNew.setText("New");
        }
        else
        {
            viewHolder.rlNew.setText("");
        }
        // Looked up again rather than reused from above; an empty result falls back to the URL.
        String imagePath1 = CacheImagesUtil.getSavedServiceImageFilePath(context,catagoryInfo.getImageUrl());
        if (imagePath1.isEmpty())
        {
            imagePath1 = catagoryInfo.getImageUrl();
        }

        // Returning false lets Glide still set the result into the ImageView; the listeners only
        // hide the spinner.
        Glide.with(context).load(imagePath1).listener(new RequestListener<Drawable>() {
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
        }).into(viewHolder.getImage());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each tap appends, even when the date is already listed. For example, a count of
                // 3 stores this date as categoryDate4 and sets the count to 4.
                int lastDateIndex = sessionManager.getIntegerValue("categoryDateLastIndex");
                int counter = lastDateIndex + 1;
                sessionManager.setStringValue("categoryDate"+counter, catagoryInfo.getDate());
                sessionManager.setIntegerValue("categoryDateLastIndex", counter);
                Bundle bundle = new Bundle();
                // putSerializable stores the category object under the key categoryDetail.
                bundle.putSerializable("categoryDetail", catagoryInfo);
                replaceFragment(new SubMenuFragment(), SubMenuFragment.TAG, bundle);
            }
        });

        viewHolder.name.setText(catagoryInfo.getName());
    }

    @Override
    public int getItemCount() {
        return categoryDetails.size();
    }

    /**
     * Sets bundle as the fragment's arguments, then shows it in rlFragment with a back stack entry
     * named TAG. context must be an AppCompatActivity for the cast. commit throws if the activity
     * state is already saved.
     */
    public void replaceFragment(Fragment fragment, String TAG, Bundle bundle)
    {
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rlFragment, fragment, TAG);
        fragmentTransaction.addToBackStack(TAG);
        fragmentTransaction.commit();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        ImageView imageView;
        ProgressBar progressBar;
        Context context;
        ArrayList<CategoryDetail> categoryDetail;
        TextView rlNew;

        public ViewHolder(View itemView, Context context, ArrayList<CategoryDetail> categories) {
            super(itemView);

            this.context = context;
            this.categoryDetail = categories;
            rlNew = itemView.findViewById(R.id.rlNew);
            progressBar = itemView.findViewById(R.id.progress);
            imageView = itemView.findViewById(R.id.ivImage);
            name = itemView.findViewById(R.id.tvName);
        }

        public ImageView getImage() {
            return imageView;
        }

    }
}
