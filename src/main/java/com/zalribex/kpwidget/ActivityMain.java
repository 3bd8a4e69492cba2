/*
 * Loading screen: it applies the saved language, starts the downloads through myDownload, and
 * shows a percentage that each hideProgress call advances by a random step. Once all five
 * myDownload flags are set, hideProgress refreshes the screen whose tag was stored in nowAct
 * before this screen was started, then closes this screen.
 */
package com.zalribex.kpwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.Locale;
import java.util.Random;

public class ActivityMain extends Activity {
static SharedPreferences prefs;
static Context eto;
static int progr = 10;
static String lang;
static String nowAct="";


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		setLang();
	    setContentView(R.layout.activity_main);
	    eto=this;

		startDownload();
		}

	private void startDownload() {
		// The starting percentage is 8 to 12, since nextInt(5) returns 0 to 4.
		progr= 8+(new Random()).nextInt(5); 
		myDownload.startSW(this, eto);
		myDownload.start3d(false, eto);
		myDownload.start27d(eto);

	}
	
	@SuppressLint("NewApi")
	public static void hideProgress(){
		//случайный шаг прогресса
		progr=progr+18+(int) Math.round(Math.random()*8)-4;
		// Capped at 99 so that 100% is never shown while downloads may still be running.
		if (progr>=100) {progr=99;}
		TextView percentProgress=(TextView) ((Activity) eto).findViewById(R.id.tv_progress_percent);
		percentProgress.setText(progr+"%");

		//проверяем, всё ли загружено
		if (myDownload.dl_sw1&myDownload.dl_sw2&myDownload.dl_sw3&myDownload.dl_f3d&myDownload.dl_f27d)
			{
			// The tag "0" set by ActivityMainOne matches none of these, so in that case the screen
			// only closes.
			if (nowAct.equals("sw3")) ActivitySW3.refresh(0);
			if (nowAct.equals("sw27")) ActivitySW27.refresh();
			if (nowAct.equals("swProst")) ActivitySWprost.refresh();
			((Activity) eto).finish();
			}
	}

	
	@SuppressLint("NewApi")
	private void setLang() {
		// Falls back to Russian when no language has been saved.
		lang =prefs.getString("nowLang", "ru");

		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		getResources().updateConfiguration(config, null);
	}

	
	
	}
