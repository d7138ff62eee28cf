// Stand-in for MPAndroidChart's PieDataSet (not served by Maven Central): the slices of a pie;
// nothing is drawn, so nothing is kept.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

    public PieDataSet(List<PieEntry> entries, String label) {
    }

    public void setColors(int... colors) {
    }
}
