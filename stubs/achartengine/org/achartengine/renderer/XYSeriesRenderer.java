// Stand-in for AChartEngine's XYSeriesRenderer (the library is not served): line width and fill of one series.
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    float lineWidth = 1;
    boolean fillBelowLine;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setFillBelowLine(boolean fill) {
        this.fillBelowLine = fill;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isFillBelowLine() {
        return fillBelowLine;
    }

    public int getColor() {
        return color;
    }
}
