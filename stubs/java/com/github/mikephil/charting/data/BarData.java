// Stand-in for the MPAndroidChart library (not served here): a small working replacement of the members this app calls.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The data sets of a bar chart, with the x / y bounds of all their entries. */
public class BarData {
    private final List<BarDataSet> sets;
    private float barWidth = 0.85f;
    private float xMin, xMax, yMin, yMax;

    public BarData(BarDataSet... sets) {
        this.sets = Arrays.asList(sets);
        notifyDataChanged();
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public int getDataSetCount() {
        return sets.size();
    }

    public BarDataSet getDataSetByIndex(int index) {
        return sets.get(index);
    }

    public int getEntryCount() {
        int n = 0;
        for (BarDataSet set : sets) {
            n += set.getValues().size();
        }
        return n;
    }

    /** Recomputes the bounds after entries changed. */
    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
