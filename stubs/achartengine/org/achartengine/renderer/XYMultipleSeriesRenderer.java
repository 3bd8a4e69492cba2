// Stand-in for AChartEngine's XYMultipleSeriesRenderer (the library is not served): keeps what
// GraphicalView draws with (series renderers, y range, x text labels, colours, sizes, margins);
// the other settings are accepted and not used.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final ArrayList<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    /**
     * Unset, the y range stays 0 to 1 here, whereas the library fits an unset range to the data.
     */
    private double yAxisMin;
    private double yAxisMax = 1;
    private int axesColor = 0xFF888888;
    private int labelsColor = 0xFF333333;
    private float labelsTextSize = 10;
    private int[] margins = { 10, 30, 10, 20 };

    public void addSeriesRenderer(SimpleSeriesRenderer r) {
        renderers.add(r);
    }

    public void removeSeriesRenderer(SimpleSeriesRenderer r) {
        renderers.remove(r);
    }

    public SimpleSeriesRenderer[] getSeriesRenderers() {
        return renderers.toArray(new SimpleSeriesRenderer[0]);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void removeXTextLabel(double x) {
        xTextLabels.remove(x);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void setYAxisMin(double min) { yAxisMin = min; }
    public void setYAxisMax(double max) { yAxisMax = max; }
    public double getYAxisMin() { return yAxisMin; }
    public double getYAxisMax() { return yAxisMax; }
    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }
    public void setXLabelsColor(int color) { labelsColor = color; }
    public int getXLabelsColor() { return labelsColor; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }

    /**
     * These settings are dropped by this stub, while the library's renderer keeps them and its
     * chart acts on them.
     */
    public void setYLabelsColor(int axis, int color) {}
    public void setGridColor(int color) {}
    public void setLabelsColor(int color) {}
    public void setMarginsColor(int color) {}
    public void setYTitle(String title) {}
    public void setYLabelsAlign(Paint.Align align) {}
    public void setYLabelsPadding(float padding) {}
    public void setAxisTitleTextSize(float size) {}
    public void setYLabels(int count) {}
    public void setXLabels(int count) {}
    public void setShowCustomTextGrid(boolean show) {}
    public void setXLabelsAngle(float angle) {}
    public void setShowGrid(boolean show) {}
    public void setClickEnabled(boolean enabled) {}
    public void setPanEnabled(boolean x, boolean y) {}
    public void setZoomEnabled(boolean x, boolean y) {}
    public void setShowLegend(boolean show) {}
}
