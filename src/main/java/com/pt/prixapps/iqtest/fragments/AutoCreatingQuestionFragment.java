/*
 * Shows one multiple-choice question from a list passed in the arguments: its text, an optional
 * image and a RecyclerView of options whose grid shape comes from the question's layout type.
 * onCreate reads the question list and index. onCreateView picks a landscape or portrait layout
 * from the stored "ScreenMode" value. onViewCreated fills the views, loads the image through Glide
 * and builds the option adapter. onViewCreated reads the same "ScreenMode" value again, so a
 * landscape layout always gets the horizontal option list.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.adapter.AutoCreatingMCQOptionAdapter;
import com.pt.prixapps.iqtest.interfaces.PageListener;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

public class AutoCreatingQuestionFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    /**
     * Index into questions of the question this page shows, taken from the "currentQuestion"
     * argument.
     */
    public int curretQuestion;
    ArrayList<Question> questions;
    /**
     * Page callback handed to the option adapter; it stays null unless setListener was called.
     */
    private PageListener listener;
    LayoutInflater inflater;
    ImageView ivImage;
    TextView tvQuestion;
    RelativeLayout rlOpSection;
    public static final String TAG = AutoCreatingQuestionFragment.class.getSimpleName();
    SubCategoryDetail subCategoryDetail;
    Context context;
    ProgressBar progressBar;
    SessionManager sessionManager;


    /**
     * The arguments bundle has to hold "subCategoryDetail", "questions" and "currentQuestion",
     * since all three are read without a fallback.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        subCategoryDetail = (SubCategoryDetail) bundle.getSerializable("subCategoryDetail");
        questions = (ArrayList<Question>) bundle.getSerializable("questions");
        curretQuestion = bundle.getInt("currentQuestion");
        sessionManager =new SessionManager(context);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout based on screen mode

        if(sessionManager.getStringValue("ScreenMode").equals("Landscape")){
            return inflater.inflate(R.layout.landscape_pager_view, container, false);
        }else{
            return inflater.inflate(R.layout.pager_view,container,false);
        }


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
         * Initializing view
         * */
        progressBar = view.findViewById(R.id.progress);
        tvQuestion = view.findViewById(R.id.tvQuestion);
        ivImage = view.findViewById(R.id.ivImage);
        rlOpSection = view.findViewById(R.id.rlOpSection);
        RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams)view.findViewById(R.id.tvQuestion).getLayoutParams();
        // Every layout decision below is keyed on this string, and equals is called on it, so it
        // has to be non-null.
        String  layoutType =  questions.get(curretQuestion).getLayout_type();


        // For layouts other than Grid_3x2 and Arithmetic, a question with no image (null, empty or
        // the literal text "null") gets its text centred in the parent instead of its default
        // position.
        if (!layoutType.equals("Grid_3x2") && !layoutType.equals("Arithmetic")){
            if("null".equals(questions.get(curretQuestion).getImage()) || questions.get(curretQuestion).getImage()==null || questions.get(curretQuestion).getImage().isEmpty() ){
                parm.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                tvQuestion.setLayoutParams(parm);
            }

        }else {

            // Grid_3x2 and Arithmetic pages never show a question image; this writes "null" into
            // the Question object held in the list itself, so the URL handed to Glide below is
            // that text too.
            questions.get(curretQuestion).setImage("null");

        }


        /* Initializing Text and image*/
        tvQuestion.setText(questions.get(curretQuestion).getText());


        String imageUrl = questions.get(curretQuestion).getImage();

        // Use the cached image file if one was saved, otherwise the image url
        String filePath = CacheImagesUtil.getSavedServiceImageFilePath(context,imageUrl);

        if(!filePath.isEmpty()){
            imageUrl = filePath;
        }
        // Both callbacks hide the progress bar, so it goes away whether the load succeeds or
        // fails; returning false leaves Glide to apply the drawable or error state to ivImage
        // itself.
        Glide.with(context).load(imageUrl)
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
                .into(ivImage);

        // initialize the recyclerview
        this.recyclerView = view.findViewById(R.id.rvOfPager);
        // The list's size does not depend on its contents, which lets RecyclerView skip
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);

        /* Setting height Params*/
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.findViewById(R.id.rvOfPager).getLayoutParams();


        /*Checking screen layout
        * */
       String type ="Arithmetic";
        // In landscape every question uses one horizontal row of options, whatever its layout
        // type, and the adapter gets an empty type string.
        if(sessionManager.getStringValue("ScreenMode").equals("Landscape")){
        /* If screen is landscape,set horizontal linear dynamically*/
            params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            recyclerView.setLayoutParams(params);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            type ="";
        }else{

        // In portrait the column count follows the layout type. For example, Grid_2x3 uses 3
        // columns, so six options fill two rows, while Grid_3x2 uses 2 columns, giving three rows
        // of two. Horizontal is a 5-column grid, not a horizontal list.
        switch (layoutType){

            case "Vertical":
                params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                recyclerView.setLayoutParams(params);
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                type ="Vertical";
                break;
            case "Horizontal":
                params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                recyclerView.setLayoutParams(params);
                layoutManager = new GridLayoutManager(context, 5);
                type ="";
                break;

            case "Grid_2x2":
                params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                recyclerView.setLayoutParams(params);
                layoutManager = new GridLayoutManager(context, 2);
                type = "2x2";
                break;

            case "Grid_3x2":
                params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                recyclerView.setLayoutParams(params);
                // The option section's height is set by weight 4 against its siblings in a
                // LinearLayout parent, with a zero base height; Arithmetic uses weight 2 the same
                // way.
                rlOpSection.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,4));
                layoutManager = new GridLayoutManager(context, 2);
                type = "3x2";
                break;
            case "Grid_2x3":
                params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                recyclerView.setLayoutParams(params);
                layoutManager = new GridLayoutManager(context, 3);
                type = "2x3";
                break;
            case "Grid_3x3":
                params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                recyclerView.setLayoutParams(params);
                layoutManager = new GridLayoutManager(context, 3);
                type = "3x3";
                break;
            case "Grid_2x4":
                params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                recyclerView.setLayoutParams(params);
                layoutManager = new GridLayoutManager(context, 4);
                type = "2x4";
                break;
            // This is the only case that leaves type unassigned, so the adapter receives its
            // initial value "Arithmetic".
            case "Arithmetic":
                params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                recyclerView.setLayoutParams(params);
                rlOpSection.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,2));
                layoutManager = new GridLayoutManager(context, 2);
                break;
            // Any unrecognised layout type falls back to a vertical list with an empty type
            // string.
            default:
                params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                recyclerView.setLayoutParams(params);
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                type ="";
                break;

        }
    }


        // setup the adapter
        adapter = new AutoCreatingMCQOptionAdapter(context,questions.get(curretQuestion),
                listener,type);

        // bind the adapter and layout manager
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Must be called before onViewCreated runs, because the adapter receives the listener
     * reference there once, and a later call does not reach an adapter already built.
     */
    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public PageListener getListener() {
        return this.listener;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so context is already set when onCreate builds the
        // SessionManager and when onViewCreated hands it to Glide and the layout managers.
        this.context = context;
    }

}
