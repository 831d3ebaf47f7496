/*
 * Builds the category list that starts the app. onAttach keeps the context, onCreateView inflates
 * the shared list layout, and onViewCreated sets the main toolbar, hides the activity's back
 * button and fills the RecyclerView with the categories that loadCategories parses from the JSON
 * asset through Gson. The nested CustomTarget is a Glide target: it draws a loaded Drawable into a
 * bitmap and writes it as a PNG to the file that CacheImagesUtil names for its url. Later lookups
 * of the saved copy read that same file.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.activity.MainActivity;
import com.pt.prixapps.iqtest.adapter.MainMenuAdapter;
import com.pt.prixapps.iqtest.models.CategoryDetail;
import com.pt.prixapps.iqtest.utils.CacheImagesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The first screen: the categories of the data file, each opening its tests.
 */
public class MainMenuFragment extends Fragment {
    public static final String TAG = "MainMenuFragment";
    /**
     * The asset is read again on each call of loadCategories, and its top level must be a JSON
     * array of categories.
     */
    public static final String DATA_FILE = "categories.json";
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The main-menu toolbar, as MainActivity.onCreate sets it.
        ((MainActivity) getActivity()).showMainToolbar(getString(R.string.categorized_iq_tests));
        ((MainActivity) getActivity()).backBtn.setVisibility(View.GONE);

        RecyclerView recyclerView = view.findViewById(R.id.rvList);
        // onAttach runs before onViewCreated, so context is already set here.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new MainMenuAdapter(context, loadCategories(context)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Reads the categories, their tests and questions from the data file in the assets.
     */
    public static ArrayList<CategoryDetail> loadCategories(Context context) {
        // Try-with-resources closes the reader on both the success and the failure path, and
        // naming UTF-8 keeps the result independent of the device's default charset.
        try (Reader reader = new InputStreamReader(context.getAssets().open(DATA_FILE), StandardCharsets.UTF_8)) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<CategoryDetail>,
            // which erasure would otherwise drop, so Gson builds CategoryDetail objects rather
            // than maps.
            return new Gson().fromJson(reader, new TypeToken<ArrayList<CategoryDetail>>() {
            }.getType());
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception that keeps its cause,
            // so callers need no catch.
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        }
    }

    /**
     * Saves the image Glide loaded from url, so that CacheImagesUtil finds it afterwards.
     */
    public static class CustomTarget extends com.bumptech.glide.request.target.CustomTarget<Drawable> {
        private final Context context;
        private final String url;

        public CustomTarget(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            // A Drawable with no intrinsic size, such as a plain colour, reports -1. Clamping to 1
            // keeps createBitmap from rejecting the size, so -1 by -1 becomes a 1 by 1 bitmap.
            int width = Math.max(1, resource.getIntrinsicWidth());
            int height = Math.max(1, resource.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The bounds match the bitmap, so draw fills exactly the canvas.
            resource.setBounds(0, 0, width, height);
            resource.draw(new Canvas(bitmap));
            File file = CacheImagesUtil.getImageFile(context, url);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the compressor ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // A half-written copy would be taken for a saved one.
                file.delete();
                Log.e(TAG, "Cannot save " + url, e);
            }
        }

        /**
         * There is nothing to release, since the target keeps no reference to the drawable after
         * onResourceReady.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }
}
