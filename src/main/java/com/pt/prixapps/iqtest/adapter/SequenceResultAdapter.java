/*
 * Shows the player's chosen sequence on the result screen, one row per entry in options. Each row
 * is tinted by whether it matches the entry at the same index in randomOptions. Images come from
 * the local cache when a file is saved there, and otherwise from the option's image value.
 */
package com.pt.prixapps.iqtest.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class SequenceResultAdapter extends RecyclerView.Adapter<SequenceResultAdapter.ViewHolder> {
    Context context;
    ArrayList<Option> options = new ArrayList<>();
    /**
     * Compared index by index against options, so it must hold at least as many entries, or
     * binding a row throws IndexOutOfBoundsException.
     */
    ArrayList<Option> randomOptions = new ArrayList<>();

    public SequenceResultAdapter(Context context, ArrayList<Option> options, ArrayList<Option> randomOptions) {
        this.context = context;
        this.options = options;
        this.randomOptions = randomOptions;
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
        // Rows match by getOptin_id using equals, so ids from options must be non-null. For ids
        // [a, b] against [a, c], row 0 gets the correct colour and row 1 the wrong one. Both
        // branches set a background, so a recycled row never keeps a colour from its earlier
        // position.
        if (options.get(position).getOptin_id().equals(randomOptions.get(position).getOptin_id()))
            viewHolder.rlBackground.setBackgroundResource(R.color.correct);
        else
            viewHolder.rlBackground.setBackgroundResource(R.color.wrong);
    }

    @Override
    public int getItemCount() {
        // Row count comes from options, not randomOptions.
        return options.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView option;
        ImageView imageView;
        ProgressBar progressBar;
        /**
         * The rlSelected layout whose background carries the correct or wrong colour.
         */
        RelativeLayout rlBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            option = itemView.findViewById(R.id.tvName);
            imageView = itemView.findViewById(R.id.ivImage);
            rlBackground = itemView.findViewById(R.id.rlSelected);
        }

        public ImageView getImage() {
            return imageView;
        }
    }

}
