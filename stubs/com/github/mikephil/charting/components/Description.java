// Stand-in for MPAndroidChart's Description (not served by Maven Central): the type of
// PieChart.setDescription's argument. The app only ever passes null (no description).
package com.github.mikephil.charting.components;

public class Description {

    public Description() {
    }
}
