// Stand-in for AChartEngine's XYMultipleSeriesDataset (the library is not served): the series a chart draws.
package org.achartengine.model;

import java.util.ArrayList;

public class XYMultipleSeriesDataset {
    private final ArrayList<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public void removeSeries(XYSeries s) {
        series.remove(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries[] getSeries() {
        return series.toArray(new XYSeries[0]);
    }
}
