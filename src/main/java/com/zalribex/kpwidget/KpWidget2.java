/*
 * Second widget variant on layout widget2, following the same flow as KpWidget but saving its ids
 * under widgetIds2. For a positive index it also writes the UTC time and three date rows, today to
 * the day after tomorrow, each with four colour images. It keeps its own static context, manager,
 * views and ids, separate from KpWidget's. The storm check and colour parsing are delegated to
 * KpWidget with the cached context.
 */
package com.zalribex.kpwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Arrays;

public class KpWidget2 extends AppWidgetProvider {
	
	public static String ACTION_WIDGET_RECEIVER = "ActionReceiverWidget";
	static final String LOG_TAG = "TAG";
	static Context widgetContext;
	static AppWidgetManager widgetManager;
	static RemoteViews remoteViews;
	static int[] widgetIds;
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        myToast.writeLog = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("logToFile", false);
        myToast.log("onUpdate 2 " + Arrays.toString(appWidgetIds));
        widgetIds = appWidgetIds;
        // Saved under a key of its own so its ids never mix with the other widget sizes.
        myParse.setArraySimple("widgetIds2", widgetIds, context);
        
        widgetContext = context;
        widgetManager = appWidgetManager;
        remoteViews = new RemoteViews(widgetContext.getPackageName(), R.layout.widget2);
        updateWidget(widgetContext);
    }

    static void updateWidget(Context context){
    	if(context != null){

        	myToast.log("update 2 " + Arrays.toString(widgetIds));
        	try{
        		// Same recovery order as KpWidget: cached ids, then the manager's list for
        		// KpWidget2, then the persisted array.
        		if (widgetIds == null) {
        			widgetContext = context;
    		 		ComponentName thisWidget = new ComponentName(widgetContext.getApplicationContext(), KpWidget2.class);
    				widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
    				widgetIds = widgetManager.getAppWidgetIds(thisWidget);
        		}
        		if (widgetIds == null) widgetIds = myParse.getArraySimple("widgetIds2", context);
        		if (remoteViews == null) remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget2);
	    		Intent myIntent = new Intent(widgetContext, ActivityMainOne.class);
				PendingIntent actionPendingIntent = PendingIntent.getActivity(widgetContext, 0, myIntent, 0);
				remoteViews.setOnClickPendingIntent(R.id.myWidget, actionPendingIntent);
	    		
				int KpInd = myParse.getKpIndex(widgetContext);
	    		// Non-positive index with the download flag set: start a download and skip this
	    		// push.
	    		if (KpInd <= 0 && myDownload.dl_f3d){
	    			myDownload.start3d(true, widgetContext);
	    			}
				else{
					if (KpInd > 0) {
						
						// Text and images are set only for a positive index; otherwise the views
						// keep their previous content.
						remoteViews.setTextViewText(R.id.tv_kp_w, "K:" + KpInd);
						remoteViews.setTextViewText(R.id.tv_date, "UTC: " + myDate.getTimeUTCHHmm());
		        		// Twelve entries are read in order, four per day for three days; a shorter
		        		// list throws and the whole update is logged and dropped.
		        		ArrayList<Integer> colors = myParse.getKpColorMini(KpInd);
						// Date labels use UTC day offsets 0, 1 and 2, matching the three colour
						// rows.
						remoteViews.setTextViewText(R.id.tv_today, myDate.getDate_ddMM_UTC(0));
						remoteViews.setImageViewResource(R.id.layout_today_1, colors.get(0));
						remoteViews.setImageViewResource(R.id.layout_today_2, colors.get(1));
						remoteViews.setImageViewResource(R.id.layout_today_3, colors.get(2));
						remoteViews.setImageViewResource(R.id.layout_today_4, colors.get(3));
						remoteViews.setTextViewText(R.id.tv_tomorrow, myDate.getDate_ddMM_UTC(1));
						remoteViews.setImageViewResource(R.id.layout_tomorrow_1, colors.get(4));
						remoteViews.setImageViewResource(R.id.layout_tomorrow_2, colors.get(5));
						remoteViews.setImageViewResource(R.id.layout_tomorrow_3, colors.get(6));
						remoteViews.setImageViewResource(R.id.layout_tomorrow_4, colors.get(7));
						remoteViews.setTextViewText(R.id.tv_totomorrow, myDate.getDate_ddMM_UTC(2));
						remoteViews.setImageViewResource(R.id.layout_totomorrow_1, colors.get(8));
						remoteViews.setImageViewResource(R.id.layout_totomorrow_2, colors.get(9));
						remoteViews.setImageViewResource(R.id.layout_totomorrow_3, colors.get(10));
						remoteViews.setImageViewResource(R.id.layout_totomorrow_4, colors.get(11));
					}
					widgetManager.updateAppWidget(widgetIds, remoteViews);
					// Runs only after a successful push, as in KpWidget.
					checkStorm();
				}
        	}catch(Exception e){
        		myToast.log("update 2 " + e.toString());
        	}
    	}
    }
	
	@Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        myToast.log("onEnabled");
    }
   
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        myToast.log("onDeleted " + Arrays.toString(appWidgetIds));
    }
    
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        myToast.log("onDisabled");
    }
    
    static void checkStorm(){
    	// Passes the static widgetContext cached by onUpdate or updateWidget rather than a context
    	// from the caller.
    	KpWidget.checkStorm(widgetContext);
    }
    
    public static int parseColorFromPref(String key){
    	// Parses with the cached widgetContext, so it reads the same preferences as the last
    	// update.
    	return KpWidget.parseColorFromPref(key, widgetContext);
    }
}
