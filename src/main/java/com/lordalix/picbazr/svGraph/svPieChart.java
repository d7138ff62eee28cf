/*
 * Pie chart view on the MPAndroidChart library that builds its slices from an int array and a list
 * of labels. initializeData pairs each label with a value, colours the slices from a fixed
 * template, sets the data, clears any highlight and the description, and asks the view to redraw.
 */
package com.lordalix.picbazr.svGraph;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class svPieChart extends PieChart {
	public svPieChart(Context context) {
		super(context);
	}
	public svPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public svPieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void initializeData(int[] values, ArrayList<String> xValue) {
		ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
		// values are read from index 1 onwards, labels from index 0
		int number = 1;
		// The label count drives the loop, so values needs at least xValue.size()+1 entries; with
		// 3 labels, values[1], values[2] and values[3] become slices and values[0] is never read.
		for (int y = 1; y <= xValue.size(); y++) {
			yVals1.add(new PieEntry(values[number],  xValue.get(y-1)));
			number++;
		}
		PieDataSet set1 = new PieDataSet(yVals1, "");
		set1.setColors(ColorTemplate.COLORFUL_COLORS);

		PieData data = new PieData(set1);
		data.setValueTextSize(11f);
		setData(data);
		highlightValues(null);
		setDescription(null);

		this.invalidate();

	}
}
