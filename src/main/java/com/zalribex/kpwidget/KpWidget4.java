/*
 * Largest widget variant on layout widget4. Like KpWidget2 it shows the index, the UTC time and
 * twelve colour images over three days, and it adds a storm line for today. That line scans
 * today's forecast from the current three-hour slot for the first Kp of at least 5. It shows no
 * storm, storm now, or the hours until the storm. Ids are persisted under widgetIds4, and the
 * notification and colour parsing are delegated to KpWidget with the cached context.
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

public class KpWidget4 extends AppWidgetProvider {
	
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
        myToast.log("onUpdate 4 " + Arrays.toString(appWidgetIds));
        widgetIds = appWidgetIds;
        // Saved under a key of its own, separate from the other widget sizes.
        myParse.setArraySimple("widgetIds4", widgetIds, context);
        
        widgetContext = context;
        widgetManager = appWidgetManager;
        remoteViews = new RemoteViews(widgetContext.getPackageName(), R.layout.widget4);
        updateWidget(widgetContext);
    }

    static void updateWidget(Context context){
    	if(context != null){

        	myToast.log("update 4 " + Arrays.toString(widgetIds));
        	try{
        		// Recovery order: cached ids, then the manager's list for KpWidget4, then the
        		// persisted array.
        		if (widgetIds == null) {
        			widgetContext = context;
    		 		ComponentName thisWidget = new ComponentName(widgetContext.getApplicationContext(), KpWidget4.class);
    				widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
    				widgetIds = widgetManager.getAppWidgetIds(thisWidget);
        		}
        		if (widgetIds == null) widgetIds = myParse.getArraySimple("widgetIds4", context);
        		if (remoteViews == null) remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget4);
	    		Intent myIntent = new Intent(widgetContext, ActivityMainOne.class);
				PendingIntent actionPendingIntent = PendingIntent.getActivity(widgetContext, 0, myIntent, 0);
				remoteViews.setOnClickPendingIntent(R.id.myWidget, actionPendingIntent);
	    		
				int KpInd = myParse.getKpIndex(widgetContext);
	    		// Non-positive index with the download flag set: start a download and skip this
	    		// push, storm line included.
	    		if (KpInd <= 0 && myDownload.dl_f3d){
	    			myDownload.start3d(true, widgetContext);
	    			}
				else{
					if (KpInd > 0) {
						
						remoteViews.setTextViewText(R.id.tv_kp_w, "K:" + KpInd);
						remoteViews.setTextViewText(R.id.tv_date, "UTC: " + myDate.getTimeUTCHHmm());
		        		// Twelve entries are read, four per day for three days; a shorter list
		        		// throws and the update is logged and dropped.
		        		ArrayList<Integer> colors = myParse.getKpColorMini(KpInd);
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
					
					// Only the day stamp is re-read here. myParse.today is used as already held in
					// memory, filled by an earlier checkStorm, because this update's checkStorm
					// runs after the push.
					myParse.todDate3 = PreferenceManager.getDefaultSharedPreferences(context).getInt("todDate3", 0);
					
					if (myParse.todDate3 == myDate.getDayUTC(0) && myParse.today != null){
						boolean todayStorm = false;
						// The no-storm text is set first and stays if no slot qualifies.
						remoteViews.setTextViewText(R.id.tv_storm_today, widgetContext.getString(R.string.no_storm));
						// find the first 3-hour interval from now with Kp of at least 5
						int start = myDate.getHourUTC()/3;
						int hour = -5;
						for(int i = start; i < myParse.today.size(); i++){
							// The threshold here is the fixed 5, not the strongStorm preference
							// that checkStorm uses.
							if (myParse.today.get(i) >= 5) {
								todayStorm = true;
								// Hours from now to the slot start. Example: at 14:00 UTC the scan
								// starts at slot 4 (12:00). A storm there gives 12 - 14 = -2; one
								// in slot 6 gives 18 - 14 = 4.
								hour = i*3 - myDate.getHourUTC();
								break;
							}
						}
						if (todayStorm){
							// A slot that started up to three hours ago is still running and is
							// shown as now; a positive offset is shown as a count of hours.
							if (hour >= -3 && hour <= 0){
								remoteViews.setTextViewText(R.id.tv_storm_today, widgetContext.getString(R.string.today_storm_now));
							}else if (hour > 0){
								String S = widgetContext.getString(R.string.today_storm);
								S += " " + hour + " " + widgetContext.getString(R.string.today_storm_hours);
								remoteViews.setTextViewText(R.id.tv_storm_today, S);
							}
						}
					}
					widgetManager.updateAppWidget(widgetIds, remoteViews);
					// The notification check follows the push, as in the other widget sizes.
					checkStorm();
				}
        	}catch(Exception e){
        		myToast.log("update 4 " + e.toString());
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
    	KpWidget.checkStorm(widgetContext);
    }
    
    public static int parseColorFromPref(String key){
    	return KpWidget.parseColorFromPref(key, widgetContext);
    }
}
