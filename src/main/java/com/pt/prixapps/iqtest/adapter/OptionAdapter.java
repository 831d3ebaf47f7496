/*
 * Lists the options of one question in a RecyclerView, each row showing the option's text and an
 * image (a cached file if there is one), sized by the layout name in optionSize. Tapping a row
 * clears the flag on every option, flags the tapped one, repaints the rows on screen, and saves
 * the option's 1-based position in SessionManager under "<subcategory name> Q<questionPos>". The
 * selection lives in the Option objects' flags, which onBindViewHolder reads back to choose each
 * row's background.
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
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {
    Context context;
    ArrayList<Option> options;
    Question questionDetails;
    /**
     * Starts as a RecyclerView of its own and is replaced by the real parent in
     * onCreateViewHolder; the click handler looks up on-screen rows in it.
     */
    RecyclerView mRecyclerView;
    /**
     * Layout name matched exactly and case-sensitively in onBindViewHolder; a name that matches no
     * branch keeps the sizes from the XML layout.
     */
    String optionSize;
    SubCategoryDetail subCategoryDetail;
    SessionManager sessionManager;
    /**
     * Used only in the SessionManager key, for example "Name Q2" when questionPos is 2.
     */
    int questionPos;

    public OptionAdapter(Context context, Question questionDetails,String optionSize,SubCategoryDetail subCategoryDetail,int questionPos) {
        this.context = context;
        this.questionDetails = questionDetails;
        this.options = this.questionDetails.getOptions();
        mRecyclerView = new RecyclerView(context);
        this.optionSize = optionSize;
        this.subCategoryDetail = subCategoryDetail;
        this.questionPos = questionPos;
        sessionManager = new SessionManager(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_view, parent, false);

        // The parent passed to onCreateViewHolder is the RecyclerView this adapter is attached to,
        // so the later lookups by adapter position search the list that is actually shown.
        mRecyclerView = (RecyclerView) parent;

        return new ViewHolder(view, context, questionDetails);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Each size branch is an independent if on the same string, so at most one of them
        // applies. The values go into LayoutParams width and height and are therefore pixels.
        if(optionSize.equals("Vertical"))
        {
            holder.parentLayout.getLayoutParams().width = 100000;
        }
        if(optionSize.equals("2x2"))
        {
            holder.sizingLayout.getLayoutParams().height = 350;
            holder.sizingLayout.getLayoutParams().width = 350;
        }
        if(optionSize.equals("3x2"))
        {
            holder.sizingLayout.getLayoutParams().height = 400;
            holder.sizingLayout.getLayoutParams().width = 400;
        }
        if(optionSize.equals("3x3"))
        {
            holder.sizingLayout.getLayoutParams().height = 200;
            holder.sizingLayout.getLayoutParams().width = 200;
        }
        if(optionSize.equals("2x3"))
        {
            holder.sizingLayout.getLayoutParams().height = 220;
            holder.sizingLayout.getLayoutParams().width = 270;
        }
        if(optionSize.equals("2x4"))
        {
            holder.sizingLayout.getLayoutParams().height = 220;
            holder.sizingLayout.getLayoutParams().width = 240;
        }
        // The margin cast requires sizingLayout to sit inside a RelativeLayout; any other parent
        // would throw ClassCastException here.
        if(optionSize.equals("Arithmetic"))
        {
            holder.sizingLayout.getLayoutParams().height = 225;
            holder.sizingLayout.getLayoutParams().width = 550;
            ((RelativeLayout.LayoutParams) holder.sizingLayout.getLayoutParams()).setMargins(0,0,10,20);
        }

        // Text and image are both bound for every option; the image URL is swapped for a cached
        // file path when that path is non-empty.
        holder.option.setText(options.get(position).getTextOption());
        String image_url = options.get(position).getImageOption();
        String filePath = CacheImagesUtil.getSavedServiceImageFilePath(context,image_url);
        if (!filePath.isEmpty()) {
            image_url = filePath;
        }
        // The row's progress bar is hidden once Glide succeeds or fails; returning false leaves
        // the result handling to Glide.
        Glide.with(context)
                .load(image_url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.getImage());

        // An option flagged earlier is shown highlighted when it is bound, any other white, as a
        // recycled row may have shown another option.
        if(options.get(position).isFlag())
        {
            holder.relativeLayout.setBackgroundResource(R.color.selected);
        }
        else
        {
            holder.relativeLayout.setBackgroundResource(R.color.white);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder!=null) {
                    // Reads the position at click time rather than using the bound position, so
                    // that it matches the row as it is now.
                    final int positionOfOption = holder.getAdapterPosition();
                    // Clears every option's flag and background so that only one option stays
                    // selected. A row is found by its option's position; rows off the screen have
                    // no view, and are painted from their flag when bound.
                    for(int i=0 ;i<options.size();i++)
                    {
                        options.get(i).setFlag(false);
                        RecyclerView.ViewHolder row = mRecyclerView.findViewHolderForAdapterPosition(i);
                        if(row!=null)
                            row.itemView.findViewById(R.id.rlSelected).setBackgroundResource(R.color.white);
                    }
                    // The tapped row is painted after the loop, so the clearing pass cannot
                    // overwrite its highlight.
                    holder.itemView.findViewById(R.id.rlSelected).setBackgroundResource(R.color.selected);
                    options.get(positionOfOption).setFlag(true);

                    // Stores the 1-based position: tapping the third option saves 3.
                    sessionManager.setIntegerValue(subCategoryDetail.getName()+" Q"+questionPos,positionOfOption+1);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per option of the question.
        return options.size();
    }

    /**
     * Its own click listener is set on itemView in the constructor, but onBindViewHolder later
     * sets another one; a view keeps only one OnClickListener, so the bind-time listener handles
     * the taps.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView option;
        Context context;
        Question question;
        RelativeLayout relativeLayout,parentLayout,sizingLayout;
        ImageView imageView;
        ProgressBar progressBar;


        public ViewHolder(View itemView, final Context context, final Question questionDetails) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.rlParent);
            sizingLayout = itemView.findViewById(R.id.rlSizeChanger);
            relativeLayout = itemView.findViewById(R.id.rlSelected);
            option = itemView.findViewById(R.id.tvName);
            progressBar = itemView.findViewById(R.id.progress);
            imageView = itemView.findViewById(R.id.ivImage);
            this.context = context;
            this.question = questionDetails;
            itemView.setOnClickListener(this);
        }

        /**
         * Gives onBindViewHolder the ImageView that Glide loads into.
         */
        public ImageView getImage() {
            return imageView;
        }

        @Override
        public void onClick(View view) {

        }
    }
}
