/*
 * Shows the answer options of one already answered question as result cells, each with its text,
 * its image and a background color that marks it as right or wrong. The constructor takes the
 * option list from the question and scans it once to set checker, which tells whether any option
 * was picked. Each time a cell is bound, it is resized from the size key, its image is loaded
 * through Glide, and it is colored by comparing its option id with the question's answer id.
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
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;

import java.util.ArrayList;

public class ResultOptionAdapter extends RecyclerView.Adapter<ResultOptionAdapter.ViewHolder> {
    ArrayList<Option> options = new ArrayList<>();
    Context context;
    /**
     * True when at least one option's flag is set. It is fixed in the constructor, so changing
     * flags later does not recolor the cells.
     */
    boolean checker=false;
    Question questionDetails;
    /**
     * Size key chosen by the pager for this question's layout. Only the six keys tested in
     * onBindViewHolder change the cell size, and any other key, such as an empty string, keeps the
     * size from the inflated layout.
     */
    String optionSize;
    /**
     * Shares the question's own option list instead of copying it, so the item count and every
     * bound cell follow that list.
     */
    public ResultOptionAdapter(Context context, Question questionDetails,String size) {
        this.context=context;
        this.questionDetails=questionDetails;
        options=questionDetails.getOptions();
        optionSize=size;
        // checker is set when any option carries the user's selection flag
        for(int i=0;i<options.size();i++){
            if(options.get(i).isFlag()){
                checker=true;
            }
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        RelativeLayout relativeLayout,sizingLayout;
        TextView option;
        ImageView imageView;
        ProgressBar progressBar;
        Context context;
        Question question;
        public ViewHolder(View view, final Context context, Question question) {
            super(view);


            progressBar = view.findViewById(R.id.progress);
            sizingLayout=view.findViewById(R.id.rlSizeChanger);
            relativeLayout=view.findViewById(R.id.rlSelected);
            imageView=view.findViewById(R.id.ivImage);
            option=view.findViewById(R.id.tvName);
            this.context=context;
            this.question=question;
        }

        public ImageView getImage() {
            return imageView;
        }
    }

    @NonNull
    @Override
    public ResultOptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_view,parent,false);
        // Every holder gets the adapter's context and question, but binding reads only its views.
        return new ResultOptionAdapter.ViewHolder(view,context,questionDetails);
    }

    @Override
    public void onBindViewHolder(@NonNull final ResultOptionAdapter.ViewHolder viewHolder, int position) {



        // The sizes are raw pixel values set on the layout params before binding finishes, so they
        // apply on the next layout pass. For example, "2x3" gives a 270 by 220 cell.
        if(optionSize.equals("2x2")){
            viewHolder.sizingLayout.getLayoutParams().height=350;
            viewHolder.sizingLayout.getLayoutParams().width=350;
        }
        if(optionSize.equals("3x2")){
            viewHolder.sizingLayout.getLayoutParams().height=400;
            viewHolder.sizingLayout.getLayoutParams().width=400;
        }
        if(optionSize.equals("3x3")){
            viewHolder.sizingLayout.getLayoutParams().height=200;
            viewHolder.sizingLayout.getLayoutParams().width=200;
        }
        if(optionSize.equals("2x3")){
            viewHolder.sizingLayout.getLayoutParams().height=220;
            viewHolder.sizingLayout.getLayoutParams().width=270;
        }
        if(optionSize.equals("2x4")){
            viewHolder.sizingLayout.getLayoutParams().height=220;
            viewHolder.sizingLayout.getLayoutParams().width=240;
        }

        if(optionSize.equals("Arithmetic")){
            viewHolder.sizingLayout.getLayoutParams().height=225;
            viewHolder.sizingLayout.getLayoutParams().width=550;

            // This cast requires the sizing layout's parent to be a RelativeLayout. It adds a
            // right margin of 10 and a bottom margin of 20 so the wide arithmetic cells are spaced
            // apart.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.sizingLayout.getLayoutParams();
            params.setMargins(0, 0, 10, 20);

        }

        viewHolder.option.setText(options.get(position).getTextOption());
        // An empty result means no cached file exists, and in that case the option's own image
        // value is loaded instead.
        String imagePath = CacheImagesUtil.getSavedServiceImageFilePath(context, options.get(position).getImageOption());
        if (imagePath.isEmpty())
            imagePath = options.get(position).getImageOption();
        Glide.with(context).load(imagePath)
                .listener(new RequestListener<Drawable>() {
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
                })

                .into(viewHolder.getImage());

        // When something was picked, a wrong pick turns the wrong color, a right pick turns the
        // correct color, and an unpicked right answer also turns the correct color. Any other cell
        // is left unchanged.
        if (checker) {
            if(options.get(position).isFlag()) {
                if (!options.get(position).getOptin_id().equals(questionDetails.getAnswer_id())) {
                    viewHolder.relativeLayout.setBackgroundResource(R.color.wrong);
                }
                if (options.get(position).getOptin_id().equals(questionDetails.getAnswer_id())) {
                    viewHolder.relativeLayout.setBackgroundResource(R.color.correct);
                }
            }
            else if (options.get(position).getOptin_id().equals(questionDetails.getAnswer_id())) {
                viewHolder.relativeLayout.setBackgroundResource(R.color.correct);
            }

        }
        // When nothing was picked, the right answer is shown as correct and every other option is
        // shown as unknown.
        if (!checker) {
            if (options.get(position).getOptin_id().equals(questionDetails.getAnswer_id())) {
                viewHolder.relativeLayout.setBackgroundResource(R.color.correct);
            }
            else {
                viewHolder.relativeLayout.setBackgroundResource(R.color.unknown);
            }
        }

    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
