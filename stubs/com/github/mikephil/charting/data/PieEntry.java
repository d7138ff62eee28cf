// Stand-in for MPAndroidChart's PieEntry (not served by Maven Central): one slice's value and
// label; nothing is drawn, so nothing is kept.
package com.github.mikephil.charting.data;

public class PieEntry {

    public PieEntry(float value, String label) {
    }
}
