/*
 * Lists the options of a sequence question as tappable cells and reports each accepted pick to the
 * SelectionListener. The last cell does not pick an option; it asks the RemoveClickListener to
 * remove a pick. The number of picks is capped by addCount, which is read from the session under
 * the subcategory's name. posChanger counts accepted picks; it goes up on each accepted tap and
 * goes down when the fragment side calls onRemove.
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
import com.pt.prixapps.iqtest.fragments.SequenceAnswerFragment;
import com.pt.prixapps.iqtest.interfaces.RemoveClickListener;
import com.pt.prixapps.iqtest.models.Option;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

public class SequenceAnswerSelectingAdapter extends RecyclerView.Adapter<SequenceAnswerSelectingAdapter.ViewHolder> implements SequenceAnswerFragment.RemoveListener {
    ArrayList<Option> options=new ArrayList<>();
    Context context;
    /**
     * Set from the parent each time a holder is created, and not read anywhere in this class.
     */
    RecyclerView mRecyclerView;
    private final SequenceAnswerFragment.SelectionListener mListener;
    private final RemoveClickListener rcListener;
    /**
     * posChanger is the number of accepted picks minus one, with -1 meaning none. With addCount 3,
     * taps raise it to 0, 1 and 2 and are reported; a fourth tap leaves it at 2 and is ignored.
     */
    int addCount, posChanger = -1;
    SessionManager sessionManager;
    /**
     * The pick limit comes from the session under the subcategory name. If the stored value is 0,
     * every option tap is ignored.
     */
    public SequenceAnswerSelectingAdapter(Context context,
                                          ArrayList<Option> optionsData,
                                          SequenceAnswerFragment.SelectionListener listener,
                                          SubCategoryDetail subCategoryDetail,
                                          RemoveClickListener removeClickListener) {
        this.context=context;
        this.options=optionsData;
        this.mListener = listener;
        sessionManager=new SessionManager(context);
        addCount = sessionManager.getIntegerValue(subCategoryDetail.getName());
        this.rcListener = removeClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        RelativeLayout relativeLayout;
        TextView option;
        ImageView imageView;
        ProgressBar progressBar;
        public ViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progress);
            relativeLayout=view.findViewById(R.id.rlSelected);
            option=view.findViewById(R.id.tvName);
            imageView=view.findViewById(R.id.ivImage);
        }

        public ImageView getImage() {
            return imageView;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.selecting_view,parent,false);
        // This cast assumes the adapter is attached to a RecyclerView, which is always the parent
        // passed to onCreateViewHolder.
        this.mRecyclerView = (RecyclerView) parent;
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        viewHolder.option.setText(options.get(position).getTextOption());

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
        // The position is read when the tap happens rather than captured at bind time, so it stays
        // right after the items shift.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = viewHolder.getAdapterPosition();
                // the last item acts as the remove button
                if (pos == options.size() - 1) {
                    // Tapping the remove cell does not change the counter here. It is lowered only
                    // when onRemove(true) is called back.
                    rcListener.onClickRemove(true);
                } else {
                    // The counter is raised only for a pick that is taken, so ignored taps leave
                    // it at the limit and a removal frees a slot.
                    if (posChanger + 1 < addCount) {
                        posChanger = posChanger + 1;
                        // The range check guards against a holder that has no adapter position,
                        // for which getAdapterPosition returns -1.
                        if (pos >= 0 && pos < options.size()) {
                            Option item = options.get(pos);
                            mListener.onSelection(item);
                        }
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onRemove(boolean isRemove) {
        if (isRemove) {
            if (posChanger != -1) {
                posChanger = posChanger - 1;
                notifyDataSetChanged();
            }
        }
    }
}
