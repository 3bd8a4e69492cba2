/*
 * Builds one shared, static Kp-index line chart with AChartEngine; the dataset, renderer and
 * y-axis maximum are process-wide and reused across calls. initChart styles the renderer and
 * scales the y axis to the largest value in three lists. It adds a fresh series, then drops the
 * oldest so only one is left. addSampleData must follow initChart, because it fills
 * mCurrentSeries, which stays null until initChart runs.
 */
package com.zalribex.kpwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class myChartGauss {

    static Context eto;
    /**
     * Created once and reused by every initChart call: series are appended and trimmed, and these
     * objects are never recreated.
     */
    static XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    static XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
    static XYSeries mCurrentSeries;
    static XYSeriesRenderer mCurrentRenderer;
    static GraphicalView mChart;
    /**
     * Largest value found in the three lists during the last initChart; it is reset to 0 at the
     * start of each call.
     */
    static float yMax = 0;


    public static void initChart(ArrayList<Integer> kp_ind1,
                                 ArrayList<Integer> kp_ind2,
                                 ArrayList<Integer> kp_ind3, Context etoZ) {
        eto = etoZ;
        // Each call appends a new series and renderer pair; the block at the end of initChart
        // removes the older pair.
        mCurrentSeries = new XYSeries("kp");
        mDataset.addSeries(mCurrentSeries);
        mCurrentRenderer = new XYSeriesRenderer();
        mCurrentRenderer.setLineWidth(3.5f);
        mCurrentRenderer.setFillBelowLine(true);
        mRenderer.addSeriesRenderer(mCurrentRenderer);

        int colGray = eto.getResources().getColor(R.color.textcolor);
        int colGray2 = eto.getResources().getColor(R.color.blacka);
        // settings
        mRenderer.setAxesColor(colGray2);
        mRenderer.setXLabelsColor(colGray);
        mRenderer.setYLabelsColor(0, colGray);
        mRenderer.setGridColor(colGray2);
        mRenderer.setLabelsColor(colGray);
        // Alpha 0 makes the area around the plot fully transparent.
        mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));

        mRenderer.setYAxisMin(0);
        mRenderer.setYTitle("Kp-index");
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mRenderer.setYLabelsPadding(10);
        mRenderer.setLabelsTextSize(15);
        mRenderer.setAxisTitleTextSize(20);
        mRenderer.setYLabels(5);
        // No numeric X labels are drawn; addSampleData puts a text label on each point instead.
        mRenderer.setXLabels(0);
        mRenderer.setShowCustomTextGrid( true );
        mRenderer.setMargins(new int[] { 11, 50, 10, 21 });
        mRenderer.setXLabelsAngle(-25);
        mRenderer.setShowGrid(true);
        mRenderer.setClickEnabled(true);
        mRenderer.setPanEnabled(false, false);
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setShowLegend(false);

        yMax = 0;
        // Reads the same index from all three lists, so kp_ind2 and kp_ind3 need at least as many
        // entries as kp_ind1. Without stored lists (no data yet) nothing is read.
        for(int i=0;kp_ind1!=null && i<kp_ind1.size();i++)
        {
            if(kp_ind1.get(i)>yMax)
            {
                yMax = kp_ind1.get(i);
            }
            if(kp_ind2.get(i)>yMax)
            {
                yMax = kp_ind2.get(i);
            }
            if(kp_ind3.get(i)>yMax)
            {
                yMax = kp_ind3.get(i);
            }
        }
        // Example: if the highest value across the lists is 5, the Y max becomes 5.2, which keeps
        // the top point below the frame. With no data yMax stays 0, and the axis spans 0 to 0.2.
        mRenderer.setYAxisMax(yMax + 0.2);
        // keep only the newest series and its renderer
        if (mDataset.getSeriesCount() > 1) {
            XYSeries[] ser = mDataset.getSeries();
            SimpleSeriesRenderer[] rend = mRenderer.getSeriesRenderers();
            // Index 0 is the older pair because new series and renderers are appended. Removing
            // both together keeps series and renderer indices paired. On the first call the count
            // is 1, so nothing is removed.
            mRenderer.removeSeriesRenderer(rend[0]);
            mDataset.removeSeries(ser[0]);
        }
    }

    /**
     * Throws on an empty list because of the closing point read at size-1.
     */
    public static void addSampleData(ArrayList<Integer> kp_ind) {
        // Clears the points from the previous call so the series holds only this list.
        while (mCurrentSeries.getItemCount() > 0) {
            mCurrentSeries.remove(0);
        }
        for (int i = 0; i < kp_ind.size(); i++) {
            mCurrentSeries.add(i, kp_ind.get(i));
            // Removing before adding replaces any label already at this x.
            mRenderer.removeXTextLabel(i);
            String S1 = "";
            // Each index is a 3-hour slot. Index 2 gives "06 UT" and index 5 gives "15 UT"; the
            // zero padding applies only below 10.
            if(i*3<10) S1 = "0" + (i*3);
            else S1 = "" + i*3;
            mRenderer.addXTextLabel(i, S1 + " UT");
        }
        // One extra point repeats the last value at x = size, so the last slot is drawn as a flat
        // segment. With eight values the labels run 00 to 21 UT, and this point at x=8 is labelled
        // 00 UT.
        mCurrentSeries.add(kp_ind.size(), kp_ind.get(kp_ind.size() - 1));
        mRenderer.addXTextLabel(kp_ind.size(), "00 UT");
    }


}
