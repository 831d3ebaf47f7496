package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a subcategory's instruction html in a WebView, with image URLs swapped for locally cached
 * files where they exist.
 */
public class InstructionFragment extends Fragment {
    Context context;
    SubCategoryDetail subCategoryDetail;
    TextView tvInstructions;
    Button btnOk;
    WebView mWebView;
    public static final String TAG = InstructionFragment.class.getSimpleName() ;
    ArrayList<String> imgUrls = new ArrayList<>();
    ArrayList<String> imgFilePath = new ArrayList<>();
    String newHtmlSource;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        subCategoryDetail = (SubCategoryDetail) args.getSerializable("subCategoryDetail");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)getActivity()).title.setText(subCategoryDetail.getName() + " test instructions");
        tvInstructions = view.findViewById(R.id.tvInstruction);
        btnOk = view.findViewById(R.id.btnOk);
        // The WebView shows the instructions, so the plain text view and OK button stay hidden.
        tvInstructions.setVisibility(View.GONE);
        btnOk.setVisibility(View.GONE);

        // replace html img src with local files
        newHtmlSource = newOfflineHtmlSource();

        mWebView = view.findViewById(R.id.webview);
        // The rewritten html is loaded with the asset folder as its base URL, so relative paths in
        // it resolve against the app assets.
        mWebView.getSettings().setJavaScriptEnabled(true);

        // load local html with images
        mWebView.loadDataWithBaseURL("file:///android_asset/",newHtmlSource,"text/html", "utf-8",null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_instruction, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /*
    * Replace image URLs in the instructions html with locally cached file paths.
    * Images that are not cached yet are requested so they get saved locally.
    * */
    public String newOfflineHtmlSource(){
        // Instructions must be non-null, because Pattern.matcher throws on null.
        String htmlSource = subCategoryDetail.getInstructions();
        // Only tags written exactly as <img src='...' /> with single quotes are found; other img
        // forms keep their URL. The captured URL cannot contain whitespace.
        Pattern pattern = Pattern.compile("<img src='(\\S+)' />");
        Matcher matcher = pattern.matcher(htmlSource);

        // find the images url and store it in imgUrl arraylist
        while (matcher.find()){
            String match = matcher.group(1);
            imgUrls.add(match);
        }

        // request images that are not saved locally yet
        for(int i = 0;i<imgUrls.size();i++){
            String filePath = CacheImagesUtil.getSavedServiceImageFilePath(context,imgUrls.get(i));
            if(filePath.isEmpty()){
                Glide.with(context).load(imgUrls.get(i))
                        .into(new MainMenuFragment.CustomTarget(context,imgUrls.get(i)));
            }
        }

        // retrieve from local and store it in imgFilePath; an image not saved yet keeps its URL
        for(int i= 0;i<imgUrls.size();i++){
            String filePath = CacheImagesUtil.getSavedServiceImageFilePath(context,imgUrls.get(i));
            imgFilePath.add(filePath.isEmpty() ? imgUrls.get(i) : filePath);
        }

        // replace url with local file path
        for(int i= 0;i<imgFilePath.size();i++){
            // imgUrls and imgFilePath share indices. replace swaps every occurrence, so a URL
            // found twice is fully replaced on its first turn and the second turn finds nothing.
            htmlSource = htmlSource.replace(imgUrls.get(i),imgFilePath.get(i));

        }

        Log.i("New1",htmlSource);
        return htmlSource;

    }

}
