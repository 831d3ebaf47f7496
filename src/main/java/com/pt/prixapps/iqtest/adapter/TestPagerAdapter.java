/*
 * Builds one ViewPager page per question, each showing the question text, an optional question
 * image and a RecyclerView of answer options filled by OptionAdapter. For each page,
 * instantiateItem reads the session's "ScreenMode" value to pick a landscape or portrait layout.
 * It then uses the question's layout_type to choose the RecyclerView's layout manager, its
 * centring rule and a spec string passed to OptionAdapter. Images load through Glide, preferring a
 * locally saved copy from CacheImagesUtil. Pages are added to the container and used as their own
 * keys, then removed again in destroyItem.
 */
package com.pt.prixapps.iqtest.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

public class TestPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<Question> questions;
    LayoutInflater inflater;
    /**
     * Every instantiateItem call reassigns this before it is attached, so each page's RecyclerView
     * gets a fresh manager and nothing carries over between pages.
     */
    RecyclerView.LayoutManager layoutManager;
    SessionManager sessionManager;
    SubCategoryDetail subCategoryDetail;

    /**
     * The question list is kept by reference, so edits made here, such as setting an image to
     * "null", change the caller's list too.
     */
    public TestPagerAdapter(Context context,  ArrayList<Question> questions, SubCategoryDetail subCategoryDetail) {
        this.context = context;
        this.questions = questions;
        this.subCategoryDetail = subCategoryDetail;
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        // One page per question; an empty list gives an empty pager.
        return questions.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated root view as the page key, so identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        RecyclerView rvOfPager;
        String itemSpecType = "";

        // The inflater is fetched again on every page instead of once in the constructor.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // Pages use the landscape layout only when the stored value is exactly "Landscape"; any
        // other value gets the portrait layout.
        if(sessionManager.getStringValue("ScreenMode").equals("Landscape"))
            view = inflater.inflate(R.layout.landscape_pager_view, container, false);
        else
            view = inflater.inflate(R.layout.pager_view, container, false);

        // declare view of pager layout
        final ProgressBar progressBar = view.findViewById(R.id.progress);
        TextView tvQuestion = view.findViewById(R.id.tvQuestion);
        ImageView ivImage = view.findViewById(R.id.ivImage);
        RelativeLayout rlOpSection = view.findViewById(R.id.rlOpSection);
        // This is the inflated view's own params object, so addRule changes it in place and
        // setLayoutParams below applies it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.tvQuestion).getLayoutParams();
        final String layoutType = questions.get(position).getLayout_type();

        // For these two types the image is overwritten with the literal "null" in the shared
        // model. That skips the centring branch, so their text keeps its default position, and
        // every later page built from the same question also sees "null".
        if(layoutType.equals("Grid_3x2") || layoutType.equals("Arithmetic")) {
            questions.get(position).setImage("null");
        }else  if(questions.get(position).getImage() == null || "null".equals(questions.get(position).getImage()) || questions.get(position).getImage().isEmpty()){
            // A missing image (null, the literal "null", or empty) centres the question text,
            // since ivImage has nothing to show.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tvQuestion.setLayoutParams(layoutParams);
        }

        tvQuestion.setText(questions.get(position).getText());
        String qImage = questions.get(position).getImage();
        // When a saved local file exists for this image, its path replaces the original value
        // before Glide loads it.
        String savedMCImagePath = CacheImagesUtil.getSavedServiceImageFilePath(context, qImage);
        if (!savedMCImagePath.isEmpty())
            qImage = savedMCImagePath;
        Glide.with(context).load(qImage).
                listener(new RequestListener<Drawable>() {
                    // Both callbacks only hide the spinner; returning false lets Glide go on with
                    // its normal handling of ivImage.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).
                into(ivImage);

        rvOfPager = view.findViewById(R.id.rvOfPager);
        rvOfPager.setHasFixedSize(true);
        RelativeLayout.LayoutParams rvParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.rvOfPager).getLayoutParams();

        // according to screen orientation set respective view to rvOfPager
        if(sessionManager.getStringValue("ScreenMode").equals("Landscape")) {

            // In landscape, every layout type uses this horizontal list and itemSpecType stays "",
            // whatever the question's layout_type is.
            rvParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            rvOfPager.setLayoutParams(rvParams);
            layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);

        }else {
            // Maps layout_type to a column count and spec. For example, "Grid_2x3" gives 3 columns
            // with spec "2x3", "Grid_3x2" gives 2 columns, and "Grid_2x4" gives 4.
            switch (layoutType) {
                case "Vertical":
                    rvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    rvOfPager.setLayoutParams(rvParams);
                    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    itemSpecType = "Vertical";
                    break;
                case "Horizontal":
                    rvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    rvOfPager.setLayoutParams(rvParams);
                    // Five columns with no spec, so OptionAdapter receives "".
                    layoutManager = new GridLayoutManager(context,5);
                    break;
                case "Grid_2x2":
                    rvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rvOfPager.setLayoutParams(rvParams);
                    layoutManager = new GridLayoutManager(context,2);
                    itemSpecType = "2x2";
                    break;
                case "Grid_3x2":
                    rvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rvOfPager.setLayoutParams(rvParams);
                    // A height of 0 with weight 4.0 lets the options section take its share of the
                    // leftover height. These LinearLayout params only work if rlOpSection's parent
                    // is a LinearLayout.
                    LinearLayout.LayoutParams params3_2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4.0f);
                    rlOpSection.setLayoutParams(params3_2);
                    layoutManager = new GridLayoutManager(context,2);
                    itemSpecType = "3x2";
                    break;
                case "Grid_2x3":
                    rvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rvOfPager.setLayoutParams(rvParams);
                    layoutManager = new GridLayoutManager(context,3);
                    itemSpecType = "2x3";
                    break;
                case "Grid_3x3":
                    rvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rvOfPager.setLayoutParams(rvParams);
                    layoutManager = new GridLayoutManager(context,3);
                    itemSpecType = "3x3";
                    break;
                case "Grid_2x4":
                    rvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rvOfPager.setLayoutParams(rvParams);
                    layoutManager = new GridLayoutManager(context,4);
                    itemSpecType = "2x4";
                    break;
                case "Arithmetic":
                    rvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    rvOfPager.setLayoutParams(rvParams);
                    // Same weighted sizing as Grid_3x2, but with weight 2.0, so the options
                    // section gets a smaller share.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f);
                    rlOpSection.setLayoutParams(params);
                    layoutManager = new GridLayoutManager(context,2);
                    itemSpecType = "Arithmetic";
                    break;
                // Any other value falls back to a vertical list with spec "", like "Vertical" but
                // without its spec string.
                default:
                    rvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    rvOfPager.setLayoutParams(rvParams);
                    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    break;
            }
        }

        // The adapter gets the page position and subCategoryDetail along with the question, so
        // answer handling can tie back to this page.
        rvOfPager.setAdapter(new OptionAdapter(context,questions.get(position), itemSpecType, subCategoryDetail, position));
        rvOfPager.setLayoutManager(layoutManager);

        // Adding the view to the container is required by PagerAdapter, and returning it as the
        // key is what isViewFromObject compares against.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView from instantiateItem; the object is always the View returned there.
        container.removeView((View) object);
    }
}
