// Stand-in for MPAndroidChart's PieData (not served by Maven Central): a pie chart's one data
// set.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet mDataSet;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    /** Nothing is drawn, so the size is not kept. */
    public void setValueTextSize(float size) {
    }
}
