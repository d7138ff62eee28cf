// Stand-in for MPAndroidChart's PieDataSet (not served by Maven Central): the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> mEntries;

    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = new ArrayList<PieEntry>(entries);
    }

    /** Nothing is drawn, so the colours are not kept. */
    public void setColors(int... colors) {
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return mEntries.get(index);
    }
}
