/*
 * Lists the tests of one category. onCreate reads the CategoryDetail from the arguments, and
 * onViewCreated titles the toolbar with the category's name and fills the list through
 * SubMenuAdapter with its subcategories. It reuses the list layout and rvList that
 * MainMenuFragment uses, with a different adapter.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.adapter.SubMenuAdapter;
import com.pt.prixapps.iqtest.models.CategoryDetail;

/**
 * The tests of the category given under "categoryDetail".
 */
public class SubMenuFragment extends Fragment {
    public static final String TAG = "SubMenuFragment";
    Context context;
    CategoryDetail categoryDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the category under this key. onCreate runs before the view is made,
        // so onViewCreated can rely on the field.
        categoryDetail = (CategoryDetail) getArguments().getSerializable("categoryDetail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).showMainToolbar(categoryDetail.getName());

        RecyclerView recyclerView = view.findViewById(R.id.rvList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the category's own list, and no copy is made here.
        recyclerView.setAdapter(new SubMenuAdapter(context, categoryDetail.getSubCategories()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
