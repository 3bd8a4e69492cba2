// Stand-in for AChartEngine's GraphicalView (the library is not served): draws each series of the
// dataset as a line between the renderer's y range, with the x text labels under the axis.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the axes, series lines and x text labels are drawn here; the library's view also
        // draws y labels, grid and legend when its renderer asks, and handles zoom and pan.
        int[] m = renderer.getMargins();
        float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2] - renderer.getLabelsTextSize();
        double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
        // The x scale here runs from 0 to the largest x (at least 1), whatever x range the
        // renderer holds.
        double xMax = 1;
        for (XYSeries s : dataset.getSeries())
            for (int i = 0; i < s.getItemCount(); i++) xMax = Math.max(xMax, s.getX(i));
        float sx = (float) ((right - left) / xMax), sy = (float) ((bottom - top) / (yMax - yMin));

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        XYSeries[] series = dataset.getSeries();
        SimpleSeriesRenderer[] renderers = renderer.getSeriesRenderers();
        for (int n = 0; n < series.length && n < renderers.length; n++) {
            XYSeries s = series[n];
            if (s.getItemCount() == 0) continue;
            XYSeriesRenderer r = (XYSeriesRenderer) renderers[n];
            Path line = new Path();
            for (int i = 0; i < s.getItemCount(); i++) {
                float x = left + (float) s.getX(i) * sx, y = bottom - (float) (s.getY(i) - yMin) * sy;
                if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
            }
            paint.setColor(r.getColor());
            if (r.isFillBelowLine()) {
                Path fill = new Path(line);
                fill.lineTo(left + (float) s.getX(s.getItemCount() - 1) * sx, bottom);
                fill.lineTo(left + (float) s.getX(0) * sx, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(80);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r.getLineWidth());
            canvas.drawPath(line, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet())
            canvas.drawText(label.getValue(), left + label.getKey().floatValue() * sx, bottom + renderer.getLabelsTextSize(), paint);
    }
}
