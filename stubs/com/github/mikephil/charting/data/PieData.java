// Stand-in for MPAndroidChart's PieData (not served by Maven Central): a pie chart's one data
// set; nothing is drawn, so nothing is kept.
package com.github.mikephil.charting.data;

public class PieData {

    public PieData(PieDataSet dataSet) {
    }

    public void setValueTextSize(float size) {
    }
}
