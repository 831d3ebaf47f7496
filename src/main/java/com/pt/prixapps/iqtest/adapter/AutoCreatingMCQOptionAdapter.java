/*
 * Shows the options of one Question as RecyclerView cells and turns a tap into an answer. Each
 * cell is sized by the optionSize code given to the constructor and shows the option text. Its
 * image is loaded through Glide from a cached file path when CacheImagesUtil has one, else from
 * the option's own image reference. A tap flags only the chosen Option, colors its cell as correct
 * or wrong by comparing its id with the question's answer id, and reports the outcome to the
 * PageListener.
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
import com.pt.prixapps.iqtest.interfaces.PageListener;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;

import java.util.ArrayList;

public class AutoCreatingMCQOptionAdapter extends RecyclerView.Adapter<AutoCreatingMCQOptionAdapter.ViewHolder>
{
    Context context;
    ArrayList<Option> options;
    RecyclerView mRecyclerView;
    Question questionDetails;
    /**
     * Layout code, matched exactly in onBindViewHolder against Vertical, 2x2, 3x2, 3x3, 2x3, 2x4
     * and Arithmetic; any other value leaves the inflated sizes, and null throws there.
     */
    String optionSize;
    private final PageListener mListener;

    public AutoCreatingMCQOptionAdapter(Context context, Question questionDetails, PageListener listener, String optionSize)
    {
        this.context = context;
        this.questionDetails = questionDetails;
        // The flags a tap sets go on the Option objects in this list.
        options = questionDetails.getOptions();
        mRecyclerView = new RecyclerView(context);
        this.optionSize = optionSize;
        mListener = listener;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_view, parent, false);
        // RecyclerView passes itself as the parent to its adapter, so this cast holds.
        mRecyclerView = (RecyclerView) parent;
        return  new ViewHolder(view, context, questionDetails);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position)
    {
        // At most one branch matches. All sizes are raw pixels, not dp, so cells look larger or
        // smaller depending on screen density.
        if (optionSize.equals("Vertical"))
        {
            // Vertical sets the width of the outer layout to 100000 px, not the width of the
            // sizing layout.
            viewHolder.parentLayout.getLayoutParams().width = 100000;
        }
        if (optionSize.equals("2x2"))
        {
            viewHolder.sizingLayout.getLayoutParams().height = 350;
            viewHolder.sizingLayout.getLayoutParams().width = 350;
        }
        if (optionSize.equals("3x2"))
        {
            viewHolder.sizingLayout.getLayoutParams().height = 400;
            viewHolder.sizingLayout.getLayoutParams().width = 400;
        }
        if (optionSize.equals("3x3"))
        {
            viewHolder.sizingLayout.getLayoutParams().height = 200;
            viewHolder.sizingLayout.getLayoutParams().width = 200;
        }
        if (optionSize.equals("2x3"))
        {
            viewHolder.sizingLayout.getLayoutParams().height = 220;
            viewHolder.sizingLayout.getLayoutParams().width = 270;
        }
        if (optionSize.equals("2x4"))
        {
            viewHolder.sizingLayout.getLayoutParams().height =  220;
            viewHolder.sizingLayout.getLayoutParams().width = 240;
        }
        if (optionSize.equals("Arithmetic"))
        {
            viewHolder.sizingLayout.getLayoutParams().height =  225;
            // The margin cast needs sizingLayout's layout params to be
            // RelativeLayout.LayoutParams; it adds 10 px on the right and 20 px at the bottom.
            viewHolder.sizingLayout.getLayoutParams().width = 550;
            ((RelativeLayout.LayoutParams)viewHolder.sizingLayout.getLayoutParams()).setMargins(0, 0, 10, 20);
        }
        viewHolder.option.setText(options.get(position).getTextOption());
        // An empty path means the image has no cached file, so the option's own image reference is
        // loaded instead.
        String imagePath = CacheImagesUtil.getSavedServiceImageFilePath(context, options.get(position).getImageOption());
        if (imagePath.isEmpty())
        {
            imagePath = options.get(position).getImageOption();
        }
        // Both callbacks return false, so Glide still puts the image or its error drawable into
        // the ImageView; they only hide the spinner.
        Glide.with(context).load(imagePath).listener(new RequestListener<Drawable>() {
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
            public void onClick(View v) {
                RelativeLayout rl;
                // Reads the position at tap time, because the position captured at bind can be
                // stale after items move.
                int index = viewHolder.getAdapterPosition();
                // Every flag is cleared before one is set, so exactly one option stays flagged
                // even after several taps.
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).setFlag(false);
                }
                options.get(index).setFlag(true);
                // The choice is correct when equals on the option's getOptin_id and the question's
                // getAnswer_id holds. The first argument passed to OnPageSelection is always true
                // from here; the second says whether the choice was right.
                if (options.get(index).getOptin_id().equals(questionDetails.getAnswer_id())) {
                    rl = viewHolder.itemView.findViewById(R.id.rlSelected);
                    rl.setBackgroundResource(R.color.correct);
                    mListener.OnPageSelection(true, true);
                } else {
                    rl = viewHolder.itemView.findViewById(R.id.rlSelected);
                    rl.setBackgroundResource(R.color.wrong);
                    mListener.OnPageSelection(true, false);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return options.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView option;
        ImageView imageView;
        RelativeLayout relativeLayout;
        RelativeLayout parentLayout;
        RelativeLayout sizingLayout;
        ProgressBar progressBar;
        Context context;
        Question question;

        public ViewHolder(View itemView, Context context, Question question) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            parentLayout = itemView.findViewById(R.id.rlParent);
            sizingLayout = itemView.findViewById(R.id.rlSizeChanger);
            relativeLayout = itemView.findViewById(R.id.rlSelected);
            option = itemView.findViewById(R.id.tvName);
            imageView = itemView.findViewById(R.id.ivImage);

            this.context = context;
            this.question = question;

            // onBindViewHolder sets its own listener on the same itemView, which replaces this
            // one, so this empty handler never runs once a cell is bound.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {

        }

        public ImageView getImage() {
            return imageView;
        }
    }
}
