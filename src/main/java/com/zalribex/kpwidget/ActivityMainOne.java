/*
 * Main screen: it shows the current Kp index with UTC time, date, a text description and a colour,
 * refreshed every minute by a Timer, and has three buttons that open the 3-day, 27-day and
 * solar-weather screens. On first start it shows the about dialog once. When the stored 3-day date
 * is not today's UTC day and a connection is up, it starts the loading screen. A preference
 * listener reapplies the locale, rebuilds the UI and updates the three widgets when nowLang
 * changes; onStop also updates the widgets.
 */
package com.zalribex.kpwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityMainOne extends Activity implements OnSharedPreferenceChangeListener {
static SharedPreferences prefs;
static TextView tv_kp, tv_kp_time,tv_kp_date,tv_kp_opis, tv_but_3d, tv_but_27d, tv_but_sw;
/**
 * The one-minute refresh timer; setTextKp replaces it and onPause cancels it.
 */
static Timer forTime;
static Context eto;
/**
 * Condensed font loaded in initUI; ActivitySW3 also reads it, so it stays null until this screen
 * has been resumed once.
 */
static Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main_one);
	    eto=this;
	    prefs=PreferenceManager.getDefaultSharedPreferences(this);
	    // Unregistered in onDestroy; only the nowLang key triggers a reaction.
	    prefs.registerOnSharedPreferenceChangeListener(this);
	    setLang();
	    
		//стиль и тема экшн бара
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
	    getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.textcolor_blue)));
	    getActionBar().setDisplayShowHomeEnabled(false);
	    getActionBar().setTitle("");
	    }

	    boolean hide_learn=prefs.getBoolean("hide_learn", false);
		// The flag is committed straight after the dialog, so the dialog appears on the first
		// start only.
		if (!hide_learn){
			
			String title=eto.getString(R.string.about_title)+" "+eto.getString(R.string.about_summary);
			String text=eto.getString(R.string.about_text);
			myToast.showDialog(title, text, eto);
			prefs.edit().putBoolean("hide_learn", true).commit();
		}
		
		
	    //если данные устарели и есть сеть, запускаем загрузку
	    ConnectivityManager cm = (ConnectivityManager) eto.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		int todDate=prefs.getInt("todDate3", 0);
		if ((todDate!=myDate.getDayUTC(0))&&(networkInfo!=null)&&(networkInfo.isConnected()))
			{
			// "0" matches no tag that ActivityMain.hideProgress refreshes, so this screen picks up
			// new data on its next timer tick, at most a minute later.
			ActivityMain.nowAct="0";
			Intent act = new Intent(getApplicationContext(), ActivityMain.class);
			startActivity(act);
			}
	    }

	@Override
	protected void onResume() {
		super.onResume();
	    // Locale is applied before initUI so button texts use the chosen language; initUI also
	    // restarts the timer that onPause cancelled.
	    setLang();
	    initUI();
	    }

	private void setTextKp() {
		// Cancelling first keeps repeated initUI calls, from resume or a language change, from
		// stacking several timers.
		if (forTime!=null) forTime.cancel();
		forTime= new Timer();
		// Delay 0 and period 60000 ms: one update at once, then one every minute; the task runs on
		// the timer's thread, hence runOnUiThread.
		forTime.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
						if (tv_kp!=null){
							int kp=myParse.getKpIndex(eto);
							tv_kp.setText(""+kp);
							tv_kp_time.setText("UTC "+myDate.getTimeUTCHHmm());
							tv_kp_date.setText(myDate.getDay(0));
							// kp is used as an index into kp_arr, so getKpIndex must return a
							// value within that array's bounds.
							String S=getResources().getStringArray(R.array.kp_arr)[kp];
				    		tv_kp_opis.setText(S);
			    			//включаем цветовой фильтр
							tv_kp.getBackground().setColorFilter(eto.getResources().getColor(myParse.getKpColor(kp, eto)), PorterDuff.Mode.MULTIPLY);
							}
					}});
				}}, 0, 60000);
		}
	
	
	static void setFor3d() {
		}

	private static TextView setTvFor3d(TextView new_tv, ArrayList<Integer> day,int hour,int what) {
		return new_tv;
	}
	
	
	@SuppressLint("NewApi")
	private void initUI() {
		
		// The font is reloaded from assets on every initUI call.
		ActivityMainOne.tf=Typeface.createFromAsset(getAssets(),"fonts/roboto_cond.ttf");
		
        tv_kp=(TextView) findViewById(R.id.tv_kp);
		tv_kp_opis =(TextView) findViewById(R.id.tv_kp_opis);
		tv_kp_opis.setTypeface(tf);
		tv_kp_time  		=(TextView) findViewById(R.id.tv_kp_time);
		tv_kp_time.setTypeface(tf);
		tv_kp_date  		=(TextView) findViewById(R.id.tv_kp_date);
		tv_kp_date.setTypeface(tf);
		setTextKp();


		//кнопка прогноза
		tv_but_3d=(TextView) findViewById(R.id.tv_for3);
		tv_but_3d.setText(R.string.for3d);
		tv_but_3d.setOnClickListener(new View.OnClickListener() 
		{
		public void onClick(View arg0) {
				Intent f3= new Intent(getApplicationContext(), ActivitySW3.class);
				startActivity(f3);
			}
		});

		//кнопка прогноза
		tv_but_27d=(TextView) findViewById(R.id.tv_for27);
		tv_but_27d.setText(R.string.for27d);
		tv_but_27d.setOnClickListener(new View.OnClickListener() 
		{
		public void onClick(View arg0) {
				Intent f27= new Intent(getApplicationContext(), ActivitySW27.class);
				startActivity(f27);	
			}
		});
		
		//кнопка Солнечной обстановки
		tv_but_sw=(TextView) findViewById(R.id.tv_sw);
		tv_but_sw.setText(R.string.sol_weather);
		tv_but_sw.setOnClickListener(new View.OnClickListener() 
		{
		public void onClick(View arg0) {
				Intent fSw= new Intent(getApplicationContext(), ActivitySWprost.class);
				startActivity(fSw);	
			}
		});


		}
	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("nowLang")){
			// Same order as in onResume: locale first, then views rebuilt with the new strings.
			setLang();
			initUI();
			// Any exception from a widget update is ignored, so a failing widget does not stop the
			// others from this block onward.
			try {
				KpWidget.updateWidget(eto);
				KpWidget2.updateWidget(eto);
				KpWidget4.updateWidget(eto);
				} catch (Exception e) {}
			}
		}
	

	@SuppressLint("NewApi")
	private void setLang() {
		String lang =prefs.getString("nowLang", "ru");
	//setting app languages
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		getResources().updateConfiguration(config, null);
        getResources().getConfiguration().updateFrom(config);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume starts the one-minute timer again.
		forTime.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStop() {
	super.onStop();
	myToast.log("onStop");
	try {
	// Widgets are updated whenever the screen stops, so they reflect data loaded while it was
	// open; exceptions are ignored.
	KpWidget.updateWidget(eto);
	KpWidget2.updateWidget(eto);
	KpWidget4.updateWidget(eto);
	} catch (Exception e) {}
	}

//*****************************************МЕНЮ***********************************************

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	try {
	switch (item.getItemId()) {
		case R.id.item1:
			// Opens the data source website in a browser.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.geomagnet.ru/"));
			startActivity(browserIntent);
			break;
		case R.id.item2:
			Intent intent2 = new Intent(getApplicationContext(), ActivitySettings.class);
			startActivity(intent2);
			break;
		case R.id.item3:
			finish();
			break;
			}
		}catch (Exception e) {}
	// Every path, including exceptions from startActivity, ends by returning the superclass
	// result.
	return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Clearing first keeps items from being added twice if the menu is built again.
	menu.clear();
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.menu, menu);
	return true;
	}
	
	}
