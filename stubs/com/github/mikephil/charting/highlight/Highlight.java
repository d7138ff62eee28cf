// Stand-in for MPAndroidChart's Highlight (not served by Maven Central): the element type of
// PieChart.highlightValues's argument. The app only ever passes null (no selection).
package com.github.mikephil.charting.highlight;

public class Highlight {

    public Highlight() {
    }
}
