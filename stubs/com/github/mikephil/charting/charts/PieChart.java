// Stand-in for MPAndroidChart's PieChart (not served by Maven Central): a plain View that draws
// nothing and keeps what it is given (data, highlights, description) for a test to read.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends View {

    private PieData mData;
    private Highlight[] mHighlights;
    private Description mDescription = new Description();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        mData = data;
        mHighlights = null;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    /** Selects the given entries; null (or an empty array) clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        mHighlights = (highlights == null || highlights.length == 0) ? null : highlights.clone();
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mHighlights == null ? null : mHighlights.clone();
    }

    /** null means no description is shown. */
    public void setDescription(Description description) {
        mDescription = description;
    }

    public Description getDescription() {
        return mDescription;
    }
}
