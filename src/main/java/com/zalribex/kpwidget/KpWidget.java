/*
 * Home-screen widget provider that shows the current Kp index and posts a storm notification.
 * onUpdate caches the context, manager, ids and a fresh RemoteViews in static fields, saves the
 * ids under widgetIds1 and calls updateWidget. updateWidget is static so it can run without
 * onUpdate. It rebuilds missing fields from AppWidgetManager or the saved ids and binds a tap to
 * ActivityMainOne. Then it either starts a download or pushes the index and runs checkStorm.
 * KpWidget2 and KpWidget4 delegate to checkStorm and parseColorFromPref here.
 */
package com.zalribex.kpwidget;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.Arrays;

public class KpWidget extends AppWidgetProvider {

	public static String ACTION_WIDGET_RECEIVER = "ActionReceiverWidget";
	static final String LOG_TAG = "TAG";
	/**
	 * Static caches shared by onUpdate and updateWidget; they last as long as the process and are
	 * null until one of those methods fills them.
	 */
	static Context widgetContext;
	static AppWidgetManager widgetManager;
	static RemoteViews remoteViews;
	static int[] widgetIds;
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The log-to-file switch is refreshed on each update, before the first log call.
        myToast.writeLog = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("logToFile", false);
        myToast.log("onUpdate 1 " + Arrays.toString(appWidgetIds));
        widgetIds = appWidgetIds;
        // Ids are persisted so updateWidget can still find them after the static fields are lost
        // with the process.
        myParse.setArraySimple("widgetIds1", widgetIds, context);
        
        widgetContext = context;
        widgetManager = appWidgetManager;
        // A fresh RemoteViews on each onUpdate starts from the bare layout, dropping text set
        // earlier.
        remoteViews = new RemoteViews(widgetContext.getPackageName(), R.layout.widget);
        updateWidget(widgetContext);
    }

    static void updateWidget(Context context){
    	if(context != null){
    		
        	myToast.log("update 1 " + Arrays.toString(widgetIds));
        	try{
        		// With no cached ids, the manager is asked for all instances of this provider
        		// class; the persisted array is the second fallback if that still yields null.
        		if (widgetIds == null) {
        			widgetContext = context;
    		 		ComponentName thisWidget = new ComponentName(widgetContext.getApplicationContext(), KpWidget.class);
    				widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
    				widgetIds = widgetManager.getAppWidgetIds(thisWidget);
        		}
        		if (widgetIds == null) widgetIds = myParse.getArraySimple("widgetIds1", context);
        		if (remoteViews == null) remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
	    		Intent myIntent = new Intent(widgetContext, ActivityMainOne.class);
				PendingIntent actionPendingIntent = PendingIntent.getActivity(widgetContext, 0, myIntent, 0);
				remoteViews.setOnClickPendingIntent(R.id.myWidget, actionPendingIntent);
	    		
				int KpInd = myParse.getKpIndex(widgetContext);
	    		// A non-positive index means no usable value is stored. If the download flag is
	    		// set, a download starts and the widget is not pushed now; otherwise the widget is
	    		// pushed as it is.
	    		if (KpInd <= 0 && myDownload.dl_f3d){
	    			myDownload.start3d(true, widgetContext);
	    			}
				else{
					if (KpInd > 0) {
						// Text is only replaced for a positive index, so a non-positive one leaves
						// whatever the views already show.
						remoteViews.setTextViewText(R.id.tv_kp_w, "" + KpInd);
					}
					widgetManager.updateAppWidget(widgetIds, remoteViews);
					// Each successful push is followed by a storm check, so every widget refresh
					// can raise a notification.
					checkStorm(widgetContext);
				}
        	}catch(Exception e){
        		// Any failure is logged and swallowed, leaving the widget as last pushed.
        		myToast.log("update 1 " + e.toString());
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
    
    static void checkStorm(Context widgetContext){
		try{
			int todDate3;
			int timeToStorm;
			int timeStorm = 0;
			int lastStorm = 0;
			int strongStorm;
			int kpInTime;
			boolean attention = false;
			boolean tomorrowStorm;
			String text = "";
			int icon = R.drawable.icon96;
			SharedPreferences prefs = PreferenceManager.
					getDefaultSharedPreferences(widgetContext);

			todDate3 = prefs.getInt("todDate3", 0);
			myParse.todDate3 = todDate3;		
			myParse.today = myParse.getArray("today", widgetContext);

			// The check only runs when the stored forecast day equals the current UTC day and
			// today's array loaded; otherwise attention stays false and nothing is posted.
			if (todDate3 == myDate.getDayUTC(0) && myParse.today != null){
				timeToStorm = prefs.getInt(ActivitySettings.KEY_TIME_TO_STORM, 8);
				// Example: a lead time of 8 at 19:00 UTC gives 27, which the next step turns into
				// hour 3 tomorrow.
				timeStorm = timeToStorm + myDate.getHourUTC();
				tomorrowStorm = false;
				// past midnight UTC the forecast for tomorrow is used
				if (timeStorm >= 24){
					tomorrowStorm = true;
					timeStorm = timeStorm - 24;
				}
				// Each array entry covers three hours, so hour / 3 picks the slot: hour 3 is slot
				// 1 and hour 23 is slot 7.
				kpInTime = myParse.today.get(timeStorm/3);
				if(tomorrowStorm){
					kpInTime = myParse.tomor.get(timeStorm/3);
				}
				
				strongStorm = prefs.getInt(ActivitySettings.KEY_STORM_STRONG, 5);
				text = widgetContext.getResources().getString(R.string.notification_storm); 
				// The template's "..." and ",,," placeholders are replaced with the threshold and
				// the lead time.
				text = text.replace("...", "" + strongStorm);
				text = text.replace(",,,", "" + timeToStorm);
				if (kpInTime >= strongStorm) {
					// Reaching the threshold is not enough: the boolean "attention" preference
					// must also be on, default off.
					attention = prefs.getBoolean("attention", false);
				}
				// do not notify twice about the same storm
				if (attention){
					// The stored marker is the storm's UTC day times 8 plus its slot. Example:
					// tomorrow the 16th at hour 4 gives 16*8 + 1 = 129.
					lastStorm = myDate.getDayUTC(tomorrowStorm ? 1 : 0)*8 + timeStorm/3;
					if (lastStorm == prefs.getInt("lastStorm", 0)) attention = false;
				}
			}
			
			if (attention){
				NotificationCompat.Builder mBuilder = new
				    NotificationCompat.Builder(widgetContext)
				    .setSmallIcon(icon)
				    .setContentTitle(widgetContext.getResources()
				    		.getString(R.string.app_name) + " " + myDate.getTimeHHmm())
				    .setContentText(text)
				    .setAutoCancel(true);

				Intent intent = new Intent(widgetContext, ActivityMainOne.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pend = PendingIntent
						.getActivity(widgetContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(pend);
				// A fixed id makes each new storm notification replace the previous one instead of
				// stacking.
				int mNotificationId = 666;
				NotificationManager mNotifyMgr = (NotificationManager) 
				        widgetContext.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotifyMgr.notify(mNotificationId, mBuilder.build());
				// The marker is committed only after posting, so a later check for the same slot
				// is suppressed.
				prefs.edit().putInt("lastStorm", lastStorm).commit();
			}
		} catch(Exception e) {
			myToast.log("notifi " + e.toString());
		}
    }
    
    public static int parseColorInvis(String str){
    	// Returns fully transparent black whatever string is passed.
    	return Color.argb(0, 0, 0, 0);
    }
    
    // the stored value is an ARGB hex string split into four equal parts
    public static int parseColorFromPref(String key, Context newEto){
		String def = "FFFFFFFF";
		if(key.equals("text_color")) def = "FF333333";
		String value = def;
		try{
			SharedPreferences prefs = PreferenceManager.
					getDefaultSharedPreferences(newEto);
			value = prefs.
			getString(key, def);
		}catch(Exception e){}
		// Every key except text_color defaults to white; text_color defaults to FF333333. A failed
		// preference read keeps the default. Example: "FF333333" gives step 2, alpha 255, and red,
		// green and blue each 0x33 = 51. The last part takes any remainder, so a length that is
		// not a multiple of four lands in blue.
		int step = value.length()/4;
		int a = Integer.parseInt(value.substring(0, step), 16);
		int r = Integer.parseInt(value.substring(step, step*2), 16);
		int g = Integer.parseInt(value.substring(step*2, step*3), 16);
		int b = Integer.parseInt(value.substring(step*3), 16);
		return Color.argb(a, r, g, b);
	}
}
