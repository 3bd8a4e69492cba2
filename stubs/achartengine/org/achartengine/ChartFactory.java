// Stand-in for AChartEngine's ChartFactory (the library is not served): the cube line chart is
// drawn as a plain line by GraphicalView.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    /**
     * smoothness is ignored and lines stay straight, unlike the library's cube line chart, which
     * curves them.
     */
    public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, float smoothness) {
        return new GraphicalView(context, dataset, renderer);
    }
}
