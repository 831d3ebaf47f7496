/*
 * Hosts the math puzzles of one test in a ViewPager fed by MathPuzzlePagerAdapter, which receives
 * this fragment as its ViewPagerListener. When the view is created it reads the puzzle index
 * stored under "<name> puzzleNo", which is 0 when unset, and jumps there without animation. The
 * static curretPage is shared with the adapter: swipes update it through the page-change listener,
 * and the adapter moves the pager by calling pageChanger.
 */
package com.pt.prixapps.iqtest.fragments.math_puzzle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.adapter.MathPuzzlePagerAdapter;
import com.pt.prixapps.iqtest.interfaces.ViewPagerListener;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.SessionManager;

/**
 * One page per math puzzle; reopens at the puzzle stored under "<test name> puzzleNo".
 */
public class MathPuzzleFragment extends Fragment implements ViewPagerListener {
    public static final String TAG = "MathPuzzleFragment";
    /**
     * The shown puzzle's index, which MathPuzzlePagerAdapter advances.
     */
    public static int curretPage;
    Context context;
    SubCategoryDetail subCategoryDetail;
    ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subCategoryDetail = (SubCategoryDetail) getArguments().getSerializable("subCategoryDetail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_math_puzzle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).showMainToolbar(subCategoryDetail.getName());

        viewPager = view.findViewById(R.id.vpMathPuzzle);
        viewPager.setAdapter(new MathPuzzlePagerAdapter(context, subCategoryDetail, this));
        // The adapter is set before this read and the jump below, because a ViewPager with no
        // adapter ignores setCurrentItem.
        curretPage = new SessionManager(context).getIntegerValue(subCategoryDetail.getName() + " puzzleNo");
        // false skips the scroll animation, so a stored 4 opens straight at the fifth page.
        viewPager.setCurrentItem(curretPage, false);
        // A swipe moves the puzzle too, so the adapter goes on from the one shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curretPage = position;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void pageChanger(int page) {
        // Unlike the jump in onViewCreated, this call leaves smooth scrolling to ViewPager's
        // default, and the page-change listener then sets curretPage to page.
        viewPager.setCurrentItem(page);
    }
}
