/*
 * Shows one math puzzle per ViewPager page. Each page loads its question's image with Glide,
 * preferring a cached file to the URL, and offers hint and skip dialogs plus a ten-digit keypad
 * that builds a typed answer. Submit compares the typed answer with the text of the question's
 * first option. On a match, or on a confirmed skip, the static MathPuzzleFragment.curretPage is
 * incremented unless it already equals the question count, the listener is asked to show that
 * page, and the page number is saved in SessionManager under "<subcategory name> puzzleNo".
 */
package com.pt.prixapps.iqtest.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.fragments.math_puzzle.MathPuzzleFragment;
import com.pt.prixapps.iqtest.interfaces.ViewPagerListener;
import com.pt.prixapps.iqtest.models.Question;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;

public class MathPuzzlePagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * The question list held by subCategoryDetail, taken once in the constructor; the page count
     * and every page position index into it.
     */
    ArrayList<Question> questions;
    SubCategoryDetail subCategoryDetail;
    SessionManager sessionManager;
    String answerText;
    /**
     * Receives pageChanger calls after a correct answer or a confirmed skip, so that the pager
     * moves to the next puzzle.
     */
    private ViewPagerListener vpListener;

    public MathPuzzlePagerAdapter(Context context, SubCategoryDetail subCategoryDetail,ViewPagerListener vpListener) {
        this.context = context;
        this.subCategoryDetail = subCategoryDetail;
        questions = this.subCategoryDetail.getQuestions();
        sessionManager = new SessionManager(context);
        this.vpListener = vpListener;
    }

    @Override
    public int getCount() {
        // One page per question; an empty list gives a pager with no pages.
        return questions.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated root as the page key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false; the view is added to the container only at the end of
        // this method, once all of its listeners are set.
        View imageLayout = inflater.inflate(R.layout.math_puzzle_pager, container, false);
        // answerText is one field shared by all pages, and every call here clears it. The keypad,
        // remove and submit handlers all read and write this same string; setPrimaryItem takes it
        // back from the page shown.
        answerText = "";

        ProgressBar progressBar = imageLayout.findViewById(R.id.progress);
        ImageView imageView = imageLayout.findViewById(R.id.ivImage);
        TextView tvPuzzleHeader = imageLayout.findViewById(R.id.tvPuzzleHeader);
        RelativeLayout rlHint = imageLayout.findViewById(R.id.rlHint);
        RelativeLayout rlSkip = imageLayout.findViewById(R.id.rlSkip);
        TextView tvOptionText = imageLayout.findViewById(R.id.tvOptionText);
        Button btnRemove = imageLayout.findViewById(R.id.btnRemove);
        LinearLayout llSubmit = imageLayout.findViewById(R.id.llSubmit);
        LinearLayout llOption0 = imageLayout.findViewById(R.id.llOption0);
        LinearLayout llOption1 = imageLayout.findViewById(R.id.llOption1);
        LinearLayout llOption2 = imageLayout.findViewById(R.id.llOption2);
        LinearLayout llOption3 = imageLayout.findViewById(R.id.llOption3);
        LinearLayout llOption4 = imageLayout.findViewById(R.id.llOption4);
        LinearLayout llOption5 = imageLayout.findViewById(R.id.llOption5);
        LinearLayout llOption6 = imageLayout.findViewById(R.id.llOption6);
        LinearLayout llOption7 = imageLayout.findViewById(R.id.llOption7);
        LinearLayout llOption8 = imageLayout.findViewById(R.id.llOption8);
        LinearLayout llOption9 = imageLayout.findViewById(R.id.llOption9);

        // The header is 1-based, so position 0 shows "Puzzle 1".
        tvPuzzleHeader.setText("Puzzle "+(position+1));
        String image_url = questions.get(position).getImage();
        // A non-empty cached file path replaces the network URL; an empty path leaves the URL in
        // place.
        String filePath = CacheImagesUtil.getSavedServiceImageFilePath(context,image_url);
        if (!filePath.isEmpty()) {
            image_url = filePath;
        }
        // The progress bar is hidden on both success and failure, and returning false lets Glide
        // still put the drawable, or its failure handling, into imageView.
        Glide.with(context)
                .load(image_url)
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
                .into(imageView);

        rlHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Hint: ");
                // The hint comes from this page's own question through the captured position, not
                // from whichever page is shown at click time.
                builder.setMessage(MathPuzzlePagerAdapter.this.questions.get(position).getHint())
                        .setCancelable(true)
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        rlSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkipDialog();
            }
        });

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps substring(0, -1) from being called on an empty answer, which
                // would throw StringIndexOutOfBoundsException; deleting from an empty answer does
                // nothing.
                if(!answerText.isEmpty())
                {
                    answerText = answerText.substring(0,answerText.length()-1);
                    tvOptionText.setText(answerText);
                }
            }
        });

        // Each digit key appends to the shared answer and redraws it. For example, pressing 1 and
        // then 2 gives "12", and there is no length limit.
        llOption0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText += "0";
                tvOptionText.setText(answerText);
            }
        });

        llOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText += "1";
                tvOptionText.setText(answerText);
            }
        });

        llOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText += "2";
                tvOptionText.setText(answerText);
            }
        });

        llOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText += "3";
                tvOptionText.setText(answerText);
            }
        });

        llOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText += "4";
                tvOptionText.setText(answerText);
            }
        });

        llOption5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText += "5";
                tvOptionText.setText(answerText);
            }
        });

        llOption6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText += "6";
                tvOptionText.setText(answerText);
            }
        });

        llOption7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText += "7";
                tvOptionText.setText(answerText);
            }
        });

        llOption8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText += "8";
                tvOptionText.setText(answerText);
            }
        });

        llOption9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerText += "9";
                tvOptionText.setText(answerText);
            }
        });

        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expected answer is the text of the first option, compared as an exact
                // string, so "012" does not match "12".
                String expectedAnswer = questions.get(position).getOptions().get(0).getTextOption();
                if (answerText.equals(expectedAnswer)) {
                    Toast.makeText(context, "Correct Answer", Toast.LENGTH_SHORT).show();
                    // Clears the shared answer before the move; setPrimaryItem then loads the
                    // answer from whichever page becomes shown.
                    answerText = "";

                    // The page counter is incremented before it is passed on. With 5 questions and
                    // curretPage 2, pageChanger(3) is called; once curretPage equals 5, there is
                    // no further move.
                    if (MathPuzzleFragment.curretPage != questions.size()) {
                        Log.i("MyCurrentPage",String.valueOf(MathPuzzleFragment.curretPage));
                        vpListener.pageChanger(++MathPuzzleFragment.curretPage);
                    }
                    // The page number is saved even when no move happened, so the stored value is
                    // always the counter's current value.
                    sessionManager.setIntegerValue(subCategoryDetail.getName() + " puzzleNo", MathPuzzleFragment.curretPage);
                }
                else
                {
                    // A wrong answer leaves the typed text in place, so the user can edit it with
                    // remove and the keys.
                    Toast.makeText(context, "Wrong Answer", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The inflated root is both added to the container and returned as the page key that
        // isViewFromObject compares against.
        container.addView(imageLayout);
        return imageLayout;

    }

    /**
     * The typed answer is the one the shown page displays, however the pages were built or swiped.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Relies on object being the root view returned by instantiateItem, whose tvOptionText
        // holds what was typed on that page.
        answerText = ((TextView) ((View) object).findViewById(R.id.tvOptionText)).getText().toString();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes only the page view; the shared answerText is left as it is.
        container.removeView((View) object);
    }

    /**
     * Asks for confirmation before skipping. OK repeats the clear, advance and save of a correct
     * answer without checking anything, while CANCEL, back or a touch outside closes the dialog
     * with no change.
     */
    public void showSkipDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.skip));
        builder.setMessage(context.getString(R.string.msg_of_skip))
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the shared answer just as a correct answer does, before the pager
                        // moves.
                        answerText = "";
                        if (MathPuzzleFragment.curretPage != questions.size()) {
                            Log.i("MyCurrentPage",String.valueOf(MathPuzzleFragment.curretPage));
                            vpListener.pageChanger(++MathPuzzleFragment.curretPage);
                        }
                        sessionManager.setIntegerValue(subCategoryDetail.getName() + " puzzleNo", MathPuzzleFragment.curretPage);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
