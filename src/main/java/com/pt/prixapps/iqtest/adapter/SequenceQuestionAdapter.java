/*
 * Shows a sequence question's options as read-only rows of text and image, one row per entry in
 * options, using the sequence_question_view layout and no selection or click handling.
 */
package com.pt.prixapps.iqtest.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;

import java.util.ArrayList;

public class SequenceQuestionAdapter extends RecyclerView.Adapter<SequenceQuestionAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, so changes to the list appear only after the owner calls a notify method.
     */
    ArrayList<Option> options;

    public SequenceQuestionAdapter(Context context, ArrayList<Option> options) {
        this.context = context;
        this.options = options;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sequence_question_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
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
        // Row count follows options, so an empty list shows no rows.
        return options.size();
    }

    /**
     * Looks up the progress bar, text and image views once per inflated row, so binding does not
     * search the layout again.
     */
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
}
