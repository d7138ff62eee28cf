// Stand-in for MPAndroidChart's PieDataSet (not served by Maven Central): the slices of a pie,
// with a label and the colours they are drawn in.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> mEntries;
    private final String mLabel;
    private final List<Integer> mColors = new ArrayList<Integer>();

    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries == null ? new ArrayList<PieEntry>() : new ArrayList<PieEntry>(entries);
        mLabel = label;
    }

    /** Replaces the colours; slices take them in turn. */
    public void setColors(int... colors) {
        mColors.clear();
        if (colors != null) {
            for (int color : colors) {
                mColors.add(color);
            }
        }
    }

    public List<Integer> getColors() {
        return Collections.unmodifiableList(mColors);
    }

    public List<PieEntry> getEntries() {
        return Collections.unmodifiableList(mEntries);
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public String getLabel() {
        return mLabel;
    }
}
