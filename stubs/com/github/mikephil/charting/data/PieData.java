// Stand-in for MPAndroidChart's PieData (not served by Maven Central): a pie chart's one data
// set plus the text size of its value labels.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet mDataSet;
    private float mValueTextSize = 13f;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public int getEntryCount() {
        return mDataSet == null ? 0 : mDataSet.getEntryCount();
    }
}
