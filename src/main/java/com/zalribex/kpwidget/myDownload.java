/*
 * Starts asynchronous downloads of space-weather text and JSON through AQuery and passes each
 * result to the matching myParse method. Every callback sets its dl_ flag back to true. A null
 * file or JSON, meaning the request failed, skips parsing, but the flag and progress handling
 * still run. The flags are static and shared, so they show which requests are still pending.
 */
package com.zalribex.kpwidget;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;

import org.json.JSONObject;

public class myDownload {

	final static String url27day = "http://services.swpc.noaa.gov/text/27-day-outlook.txt";
	final static String url3day = "http://services.swpc.noaa.gov/text/3-day-geomag-forecast.txt";
	final static String urlSW1 = "http://services.swpc.noaa.gov/text/ace-magnetometer.txt";
	final static String urlSW2 = "http://services.swpc.noaa.gov/text/ace-swepam.txt";
	final static String urlSW3 = "http://services.swpc.noaa.gov/products/summary/10cm-flux.json";
	
	/**
	 * Each flag is true while its request is idle or finished. The start methods set it to false
	 * before sending, and the callbacks set it back.
	 */
	static boolean dl_sw1 = true;
	static boolean dl_sw2 = true;
	static boolean dl_sw3 = true;
	static boolean dl_f3d = true;
	static boolean dl_f27d = true;

	/**
	 * The three requests run independently and can finish in any order. Each one calls
	 * hideProgress when it finishes, so it is called three times per startSW.
	 */
	static void startSW(Object handler, final Context eto)
	{
		dl_sw1 = false;
		dl_sw2 = false;
		dl_sw3 = false;
		AQuery aq = new AQuery(eto);
		aq.download(urlSW1, null, new AjaxCallback<File>(){
			@Override
			public void callback(String url, File file, AjaxStatus status) {
				if(file != null){
					myParse.parseSW1(file, eto);
				}
				dl_sw1 = true;
				ActivityMain.hideProgress();
			}
		});
		aq.download(urlSW2, null, new AjaxCallback<File>(){
			@Override
			public void callback(String url, File file, AjaxStatus status) {
				if(file != null){
					myParse.parseSW2(file, eto);
				}
				dl_sw2 = true;
				ActivityMain.hideProgress();
			}
		});

		// This source is fetched as JSON and delivered as a parsed JSONObject, not saved to a
		// file.
		aq.ajax(urlSW3, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if(json != null){
					myParse.parseSW3(json, eto);
				}
				dl_sw3 = true;
				ActivityMain.hideProgress();
			}
		});

	}
	static void start3d(final boolean needUpdate,final Context eto)
	{
		myToast.log("download forecast3d");
		try{
			dl_f3d = false;
			AQuery aq = new AQuery(eto);
			aq.download(url3day, null, new AjaxCallback<File>(){
				@Override
				public void callback(String url, File file, AjaxStatus status) {
					if(file != null){
						myParse.parse3day(file, eto);
					}
					// With needUpdate set, the three widget classes are refreshed through their
					// stored contexts and hideProgress is not called.
					if(needUpdate){
						KpWidget.updateWidget(KpWidget.widgetContext);
						KpWidget2.updateWidget(KpWidget2.widgetContext);
						KpWidget4.updateWidget(KpWidget4.widgetContext);
					}
					else{
					    dl_f3d = true;
					    ActivityMain.hideProgress();
					}
					dl_f3d = true;
				}
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Follows the same pattern as the startSW requests, for the 27-day outlook.
	 */
	static void start27d(final Context eto)
	{
		dl_f27d = false;
		AQuery aq = new AQuery(eto);
		aq.download(url27day, null, new AjaxCallback<File>(){
			@Override
			public void callback(String url, File file, AjaxStatus status) {
				if(file != null){
					myParse.parse27day(file,eto);
				}
				dl_f27d = true;
				ActivityMain.hideProgress();
			}
		});
	}

}
