/*
 * Builds one result page per question for a ViewPager, with the question text, an optional
 * question image and a nested RecyclerView of its options. The "ScreenMode" value in the session
 * decides between the landscape and portrait page layouts. In portrait, the question's layout type
 * picks the option list's layout manager, its placement, and the size key passed to
 * ResultOptionAdapter, which sizes the cells. Pages are added to the container when created and
 * removed when destroyed. The class can also save a JPEG capture of a page's root view to external
 * storage.
 */
package com.pt.prixapps.iqtest.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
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
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ResultPagerAdapter extends PagerAdapter {
    /**
     * Shared by every call to instantiateItem and replaced for each page, so it only holds the
     * manager of the page built most recently.
     */
    RecyclerView.LayoutManager layoutManager;
    Context context;
    LayoutInflater inflater;
    ArrayList<Question> questions;
    SessionManager sessionManager;
    public ResultPagerAdapter(Context context, ArrayList<Question> questions) {
        this.context=context;
        this.questions=questions;
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are matched by their root view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The inflater is fetched again for each page and kept in a field, though it is only used
        // inside this method.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View itemView;
        // Both this check and the later one require the stored "ScreenMode" string to exist,
        // because equals is called on the returned value.
        if(sessionManager.getStringValue("ScreenMode").equals("Landscape")) {
            itemView = inflater.inflate(R.layout.landscape_pager_view, container, false);

        }else {
            itemView = inflater.inflate(R.layout.pager_view, container, false);
        }

        final ProgressBar progressBar = itemView.findViewById(R.id.progress);
        TextView question = itemView.findViewById(R.id.tvQuestion);
        ImageView image = itemView.findViewById(R.id.ivImage);
        RelativeLayout opSection = itemView.findViewById(R.id.rlOpSection);
        RelativeLayout.LayoutParams qParams = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.tvQuestion).getLayoutParams();

        String layoutType = questions.get(position).getLayout_type();
        // Grid_3x2 and Arithmetic pages change the question model so that its image is the literal
        // "null". Because this skips the else branch, their question text is never centered.
        if (layoutType.equals("Grid_3x2") || layoutType.equals("Arithmetic")) {
            questions.get(position).setImage("null");
        } else if ("null".equals(questions.get(position).getImage()) || questions.get(position).getImage() == null || questions.get(position).getImage().isEmpty()) {
            // no question image: center the question text
            qParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            question.setLayoutParams(qParams);

        }

        question.setText(questions.get(position).getText());

        // The cached file wins when one exists. Otherwise the question's image value, which may be
        // "null", is passed to Glide unchanged.
        String imagePath = questions.get(position).getImage();
        String savedFile = CacheImagesUtil.getSavedServiceImageFilePath(context, imagePath);
        if (!savedFile.isEmpty())
            imagePath = savedFile;

        Glide.with(context).load(imagePath )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(image);

        RecyclerView recyclerView = itemView.findViewById(R.id.rvOfPager);
        // Lets the RecyclerView skip relayout passes when only item contents change.
        recyclerView.setHasFixedSize(true);

        // The empty key means the option cells keep their inflated size, so in landscape mode
        // every layout type uses the default size.
        String optionSize = "";
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.rvOfPager).getLayoutParams();
        // In landscape mode, options always scroll in one horizontal row, whatever the layout type
        // is.
        if(sessionManager.getStringValue("ScreenMode").equals("Landscape")) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            recyclerView.setLayoutParams(params);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
            optionSize = "";
        }else{
            switch (layoutType) {
                case "Vertical":
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    recyclerView.setLayoutParams(params);
                    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

                    optionSize = "";
                    break;
                case "Horizontal":
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    recyclerView.setLayoutParams(params);
                    // A five-column grid, with no size key.
                    layoutManager = new GridLayoutManager(context, 5);
                    optionSize = "";
                    break;
                case "Grid_2x2":
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    recyclerView.setLayoutParams(params);

                    layoutManager = new GridLayoutManager(context, 2);
                    optionSize = "2x2";
                    break;
                case "Grid_3x2":
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    recyclerView.setLayoutParams(params);
                    // This replaces the option section's params with LinearLayout params of height
                    // 0 and weight 4, which requires its parent to be a LinearLayout. It gives the
                    // options a larger share of the page on 3x2 grids.
                    opSection.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4));

                    // For example, a Grid_3x2 question gets a 2-column grid, and its cells are
                    // sized to 400 by 400 by the "3x2" key.
                    layoutManager = new GridLayoutManager(context, 2);
                    optionSize = "3x2";
                    break;
                case "Grid_2x3":
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    recyclerView.setLayoutParams(params);

                    layoutManager = new GridLayoutManager(context, 3);
                    optionSize = "2x3";
                    break;
                case "Grid_3x3":
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    recyclerView.setLayoutParams(params);

                    layoutManager = new GridLayoutManager(context, 3);
                    optionSize = "3x3";
                    break;
                case "Grid_2x4":
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    recyclerView.setLayoutParams(params);

                    layoutManager = new GridLayoutManager(context, 4);
                    optionSize = "2x4";
                    break;
                case "Arithmetic":
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    recyclerView.setLayoutParams(params);
                    // Weight 2 gives the arithmetic options a smaller share of the page than the
                    // weight 4 used for 3x2 grids.
                    opSection.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));

                    layoutManager = new GridLayoutManager(context, 2);
                    optionSize = "Arithmetic";
                    break;
                // Unknown layout types fall back to a vertical list, like "Vertical".
                default:
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    recyclerView.setLayoutParams(params);
                    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
                    optionSize = "";
            }
        }



        // Each page gets its own option adapter, built from the question at this position and the
        // size key chosen above.
        ResultOptionAdapter adapter = new ResultOptionAdapter(context, questions.get(position),optionSize);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(layoutManager);

        // The page must be added to the container here, and the same view returned, for
        // isViewFromObject to match it.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view, so removing it undoes the addView in instantiateItem.
        container.removeView((View) object);
    }

    public void takeScreenshot(View view) {
        // The capture covers the whole window's root view that contains the pager view, not only
        // the pager.
        View rootView = view.findViewById(R.id.pagerTestView).getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap= rootView.getDrawingCache();
        saveImage(bitmap);
    }

    /**
     * Compresses the bitmap into memory as JPEG at quality 60, then writes it to "screenimg.jpg"
     * at the root of external storage, replacing any earlier capture. I/O errors are only logged.
     */
    public void saveImage(Bitmap finalBitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            finalBitmap
                    .compress(Bitmap.CompressFormat.JPEG, 60, bytes);
            File root = Environment.getExternalStorageDirectory();
            File imageFile = new File(root + File.separator
                    + "screenimg.jpg");
            FileOutputStream fos = new FileOutputStream(imageFile);
            fos.write(bytes.toByteArray());
            fos.close();
        } catch (FileNotFoundException ex) {
            Log.e("Main", ex.getMessage());
        } catch (IOException ioex) {
            Log.e("MAain", ioex.getMessage(), ioex);
        }
    }
}
