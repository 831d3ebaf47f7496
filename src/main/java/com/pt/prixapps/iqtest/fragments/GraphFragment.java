/*
 * Draws a line chart of the scores saved for one sub-category, labelling each point on the x-axis
 * with that attempt's saved date. onCreate forces landscape, reads the attempt count from
 * SessionManager and logs a content-view event to Answers. onViewCreated reads each score and date
 * by numbered key and builds the chart. onDestroy releases the orientation request.
 */
package com.pt.prixapps.iqtest.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pt.prixapps.iqtest.R;
import com.pt.prixapps.iqtest.models.SubCategoryDetail;
import com.pt.prixapps.iqtest.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class GraphFragment extends Fragment {
    LineChart chart;
    /**
     * Number of saved attempts, read from "<name> lastPosOfScore"; it sizes both the dates array
     * and the point list.
     */
    int lastPos;
    SubCategoryDetail subCategoryDetail;
    Context context;
    public static final String TAG = GraphFragment.class.getSimpleName();
    SessionManager sessionManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        subCategoryDetail = (SubCategoryDetail) args.getSerializable("subCategoryDetail");
        // Landscape is requested for as long as this fragment exists and cleared again in
        // onDestroy.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        sessionManager =new SessionManager(context);
        lastPos = sessionManager.getIntegerValue(subCategoryDetail.getName()+" lastPosOfScore");

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("from GraphFragment")
                .putContentType("from GraphFragment")
                .putContentId(" from  GraphFragment"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_graph, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chart = view.findViewById(R.id.chart);
        final String dates[] = new String[lastPos];
        List<Entry> scoreLog = new ArrayList<Entry>();
        // Keys count from 1 while points count from 0. With lastPos 3, "scoreForGraph1" to
        // "scoreForGraph3" and "dateForGraph1" to "dateForGraph3" become points at x 0, 1 and 2,
        // with labels in dates[0] to dates[2].
        for (int i = 0; i < lastPos; i++) {
            int score = sessionManager.getIntegerValue(subCategoryDetail.getName()+" scoreForGraph"+(i+1));
            scoreLog.add(new Entry(i, score));
            dates[i] = sessionManager.getStringValue(subCategoryDetail.getName()+" dateForGraph"+(i+1));
        }
        // Score data set.
        LineDataSet scoreSet = new LineDataSet(scoreLog, "Score");
        scoreSet.setColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));

        scoreSet.setValueTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimaryDark));

        // Setup the X axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        // Maps an x value back to its attempt's date by indexing dates with the truncated value,
        // so x has to stay within 0 to lastPos-1.
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return dates[(int) value];
            }
        };
        // A granularity of 1 keeps x labels on whole attempts, so each label matches one dates
        // entry, and the two lines below keep y ticks on whole scores.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(formatter);
        chart.getAxisRight().setGranularity(1f);
        chart.getAxisLeft().setGranularity(1f);


        // Build the data set and draw it
        LineData data = new LineData(scoreSet);

        chart.setData(data);
        // Reveals the line from left to right over 2500 ms.
        chart.animateX(2500);
        chart.invalidate();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the activity follow the device orientation again after the landscape request made
        // in onCreate.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
