/*
 * Shows a finished test's questions one per page in a ViewPager driven by ResultPagerAdapter,
 * starting at the question passed in the arguments. Forward/back buttons, swipes and the page
 * listener all keep one static current-page index in sync, and the "Q.n/total" header is rebuilt
 * from it. Menu actions use that index to show the current question's hint or its instruction
 * HTML. Instruction HTML gets its image URLs rewritten to locally saved files where
 * CacheImagesUtil has them. A Facebook share button posts a screenshot of the current screen.
 */
package com.pt.prixapps.iqtest.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.adapter.ResultPagerAdapter;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnswersViewFragment extends Fragment {
    public static final String TAG = "AnswersViewFragment";
    public int selectedPosition;
    Context context;
    PagerAdapter adapter;
    TextView tvQuestionNo, tvInstructions, tvTimmer;
    Button next, pervious;
    ArrayList<Question> questions = new ArrayList<>();
    ViewPager viewPager;
    /**
     * Static, so the index is shared by every instance of this fragment and survives the view
     * being recreated; initializer resets it from selectedPosition.
     */
    private static int curretPage;
    Button btnOk;
    /**
     * Both lists are cleared and refilled by newOfflineHtmlSource and are only meaningful right
     * after that call.
     */
    ArrayList<String> imgUrls = new ArrayList<>();
    ArrayList<String> imgFilePath = new ArrayList<>();
    String newHtmlSource;
    WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).mainTool.setVisibility(View.GONE);
        ((MainActivity) getActivity()).testPlayTool.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).tvCountDown.setVisibility(View.GONE);

        // getting data from arguments
        Bundle bundle = this.getArguments();
        // Arguments must hold "questions" as a serializable ArrayList and "SelectedPosition";
        // without arguments, bundle is null and this throws.
        questions = (ArrayList<Question>) bundle.getSerializable("questions");
        selectedPosition = bundle.getInt("SelectedPosition");


        // initializing Facebook
        FacebookSdk.sdkInitialize(context);
        // The real Facebook share button stays hidden; fb_share captures a screenshot, sets it as
        // the hidden button's content and clicks it in code.
        final ShareButton shareButton = view.findViewById(R.id.fb_share_button);

        shareButton.setVisibility(View.GONE);
        Button fb_share = view.findViewById(R.id.fb_share);
        fb_share.setVisibility(View.VISIBLE);
        fb_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture happens at click time, so it shows whichever question page is on
                // screen then.
                Bitmap bitmap = takeScreenshot(view);
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                shareButton.setShareContent(content);
                shareButton.performClick();

                // Logs a content-view event to Answers analytics each time the share is triggered.
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName("from AnswersViewFragment")
                        .putContentType("from  AnswersViewFragment   fb share")
                        .putContentId(" from   AnswersViewFragment  fb share "));

            }
        });

        // set Everything for responsive user
        initializer(view);

    }


    //set Everything for responsive user such as listeners , battons...etc
    public void initializer(final View view) {

        // The number and timer views belong to the activity's toolbar, not this fragment's layout,
        // so they are looked up through getActivity.
        tvQuestionNo = getActivity().findViewById(R.id.tvQuestionNo);
        tvTimmer = getActivity().findViewById(R.id.tvCountDown);
        pervious = view.findViewById(R.id.btBackward);
        next = view.findViewById(R.id.btForward);
        curretPage = selectedPosition;
        // Set by hand because the page listener is added only after setCurrentItem, so it does not
        // fire for the first page.
        tvQuestionNo.setText("Q." + String.valueOf(curretPage + 1) + "/" + String.valueOf(questions.size()));

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With 10 questions on index 9, the index becomes 10. setCurrentItem(10) leaves
                // the pager on its last page, and the check below then calls onBackPressed to
                // leave the answers view.
                if (curretPage != questions.size())
                    viewPager.setCurrentItem(++curretPage, false);

                if (curretPage == questions.size())
                    getActivity().onBackPressed();
            }
        });

        pervious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index never goes below 0; on the first page the button does nothing.
                if (curretPage != 0) {
                    viewPager.setCurrentItem(--curretPage, false);
                    Log.i("CurrentPage", String.valueOf(curretPage));
                }
            }
        });

        viewPager = view.findViewById(R.id.pager);
        adapter = new ResultPagerAdapter(context, questions);
        viewPager.setAdapter(adapter);
        // Jumps straight to the question the caller selected before any listener exists.
        viewPager.setCurrentItem(selectedPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the static index in line with swipes so the buttons and menu actions use
                // the page that is showing.
                curretPage = position;
                tvQuestionNo.setText("Q." + String.valueOf(curretPage + 1) + "/" + String.valueOf(questions.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout is used as the test screen, which is why it has pager, forward/back and
        // testView ids.
        return inflater.inflate(R.layout.fragment_test, container, false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.result_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.instruction:
                // Hint and instruction dialogs are filled from the current index, so they follow
                // the page on screen.
                showInstructionDialog(curretPage);
                return true;
            case R.id.hint:
                showHintDialog(curretPage);
                return true;
            case R.id.share:
                ((MainActivity) getActivity()).shareApp();
                return true;

            case R.id.requesting:
                // Passes null arguments and adds to the back stack, so back returns to this
                // fragment.
                replaceFragment(new RequestingFragment(), RequestingFragment.TAG, null);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context first, since onViewCreated uses it for the Facebook SDK and the
        // dialogs later use it as well.
        this.context = context;

    }

    @Override
    public void onDestroy() {
        // Shows again the countdown that onViewCreated hid.
        super.onDestroy();
        ((MainActivity) getActivity()).tvCountDown.setVisibility(View.VISIBLE);
    }


    public void replaceFragment(Fragment fragment, String fragmentTag, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rlFragment, fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        transaction.commit();
    }

    /**
     * The parameter shadows the static field of the same name; callers pass curretPage.
     */
    public void showHintDialog(int curretPage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(questions.get(curretPage).getHint())
                .setCancelable(true)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public void showInstructionDialog(int curretPage) {
        final Dialog d = new Dialog(context);
        d.setContentView(R.layout.fragment_instruction);


        tvInstructions = d.findViewById(R.id.tvInstruction);
        btnOk = d.findViewById(R.id.btnOk);
        tvInstructions.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.VISIBLE);
        // newOfflineHtmlSource reads the static curretPage directly, not an argument.
        newHtmlSource = newOfflineHtmlSource();
        mWebView = d.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With the asset folder as base URL, relative paths in the instruction HTML resolve
        // against the app's bundled assets.
        mWebView.loadDataWithBaseURL("file:///android_asset/", newHtmlSource, "text/html", "utf-8", null);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                d.dismiss();
            }
        });
        d.show();
    }

    public String newOfflineHtmlSource() {

        String html = questions.get(curretPage).getInstruction();
        imgUrls.clear();
        imgFilePath.clear();
        final Pattern pattern = Pattern.compile("<img src='(\\S+)' />");
        final Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {

            String url = matcher.group(1);
            imgUrls.add(url);

        }
        for (int i = 0; i < imgUrls.size(); i++) {
            // Images with no saved file start a Glide load into MainMenuFragment.CustomTarget with
            // their URL. That load is asynchronous, so the lookup below may still find nothing for
            // them during this call.
            if (CacheImagesUtil.getSavedServiceImageFilePath(context, imgUrls.get(i)).isEmpty()) {
                Glide.with(context)
                        .load(imgUrls.get(i))
                        .into(new MainMenuFragment.CustomTarget(context, imgUrls.get(i)));
            }

        }

        // imgUrls and imgFilePath are emptied on every call and then hold this question's images.
        // Equal indexes in both lists always refer to the same image; one not saved yet keeps its
        // URL.
        for (int j = 0; j < imgUrls.size(); j++) {
            String nameChangedImgPath = CacheImagesUtil.getSavedServiceImageFilePath(context, imgUrls.get(j));
            imgFilePath.add(nameChangedImgPath.isEmpty() ? imgUrls.get(j) : nameChangedImgPath);
        }
        // String.replace swaps every occurrence, so a URL listed twice is already replaced after
        // its first pass.
        for (int i = 0; i < imgFilePath.size(); i++) {
            html = html.replace(imgUrls.get(i), imgFilePath.get(i));
        }
        Log.i("New1", html);
        return html;

    }

    /**
     * Enables the drawing cache on the whole window's root view and returns its bitmap, so the
     * capture shows everything on screen, not just this fragment.
     */
    public Bitmap takeScreenshot(View view) {
        View rootView = view.findViewById(R.id.testView).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Compresses to JPEG at quality 60 in memory, then writes "screenimg.jpg" at the root of
     * external storage; a missing path or write failure is only logged.
     */
    public void saveImage(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);

            try (FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "screenimg.jpg")) {
                fos.write(bos.toByteArray());
            }
        } catch (FileNotFoundException e) {
            Log.e("Main", e.getMessage());
        } catch (IOException e) {
            Log.e("MAain", e.getMessage(), e);
        }
    }

}
