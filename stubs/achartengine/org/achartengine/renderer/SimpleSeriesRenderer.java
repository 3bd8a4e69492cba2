// Stand-in for AChartEngine's SimpleSeriesRenderer (the library is not served): how one series is drawn.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    /**
     * The colour is fixed here with no setter, unlike the library, where setColor changes it.
     */
    int color = 0xFF1565C0;
}
