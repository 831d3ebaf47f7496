package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/**
 * Part of the small stand-in for the chart library, which no registry serves: the lines of a chart.
 */
public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
