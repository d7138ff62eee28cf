// Stand-in for MPAndroidChart's PieChart (not served by Maven Central): a plain View that draws
// nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends View {

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Nothing is drawn, so the data is not kept. */
    public void setData(PieData data) {
    }

    /** Nothing is drawn, so there is nothing to select. */
    public void highlightValues(Highlight[] highlights) {
    }

    /** Nothing is drawn, so there is no description to show. */
    public void setDescription(Description description) {
    }
}
