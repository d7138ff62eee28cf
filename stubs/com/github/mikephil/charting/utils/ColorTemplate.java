// Stand-in for MPAndroidChart's ColorTemplate (not served by Maven Central): the colour list the
// app uses. The colours are this stand-in's own choice.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {

    /** Five distinct bright colours (red, orange, yellow, green, blue). */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(220, 50, 50), Color.rgb(240, 150, 30), Color.rgb(240, 210, 40),
            Color.rgb(60, 170, 80), Color.rgb(50, 110, 210)
    };

    private ColorTemplate() {
    }
}
