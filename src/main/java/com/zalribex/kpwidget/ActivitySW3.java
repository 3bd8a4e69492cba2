/*
 * Shows the 3-day Kp forecast as a chart plus four coloured text blocks for one day at a time.
 * nowDay picks today, tomorrow or the day after; arrows and swipes move it with wrap-around and
 * call refresh. As in the 27-day screen, the stored date decides between drawing at once and
 * starting the loading screen with the tag "sw3", or closing without a connection. refresh
 * rebuilds the chart data from all three days, adds the chosen day's values and fills each block
 * with the higher of two consecutive values.
 */
package com.zalribex.kpwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.achartengine.ChartFactory;

public class ActivitySW3 extends Activity {
static Context eto;
/**
 * Four text blocks and their backgrounds; block i covers positions 2i and 2i+1 of the chosen day's
 * list.
 */
static TextView[] kp_text=new TextView[4];
static LinearLayout[] ll=new LinearLayout[4];
static TextView moveLeft;
static TextView moveRight;
static TextView tv_day;
/**
 * 0 is today, 1 tomorrow, 2 the day after; kept in that range by wrapping.
 */
static int nowDay=0;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sw3);
        eto=this;
        // Every opening starts on today, which refresh(0) below shows.
        nowDay=0;
        setLang();


      //стиль и тема экшн бара
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        int col=getResources().getColor(R.color.textcolor_blue);
        getActionBar().setBackgroundDrawable(new ColorDrawable(col));
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setTitle(R.string.for3d);
        }


        
        // The chart is built from whatever myParse already holds; refresh rebuilds its data later.
        myChartGauss.initChart(myParse.today, myParse.tomor, myParse.totomor, eto);
		// The chart view is created and added once here; refresh only repaints mChart.
		myChartGauss.mChart=ChartFactory.getCubeLineChartView(eto, myChartGauss.mDataset, myChartGauss.mRenderer, 0);
		((ViewGroup) ((Activity) eto).findViewById(R.id.forChart3)).addView(myChartGauss.mChart);

		tv_day  		=(TextView) findViewById(R.id.title_toastdialog);
		tv_day.setTypeface(ActivityMainOne.tf);
		kp_text[0]=(TextView) findViewById(R.id.tv_kp_text0);
		kp_text[1]=(TextView) findViewById(R.id.tv_kp_text1);
		kp_text[2]=(TextView) findViewById(R.id.tv_kp_text2);
		kp_text[3]=(TextView) findViewById(R.id.tv_kp_text3);
		ll[0]=(LinearLayout) findViewById(R.id.ll_kp0);
		ll[1]=(LinearLayout) findViewById(R.id.ll_kp1);
		ll[2]=(LinearLayout) findViewById(R.id.ll_kp2);
		ll[3]=(LinearLayout) findViewById(R.id.ll_kp3);
		moveLeft  		=(TextView) findViewById(R.id.moveLeft);
		moveLeft.setOnClickListener(new View.OnClickListener() 
		{
		public void onClick(View arg0) {
				nowDay--;
				// Wraps from today back to the day after tomorrow: 0 becomes -1, then 2.
				if (nowDay<0) nowDay=2;
				refresh(nowDay);
			}
		});
		
		moveRight  		=(TextView) findViewById(R.id.moveRight);
		moveRight.setOnClickListener(new View.OnClickListener() 
		{
		public void onClick(View arg0) {
				nowDay++;
				// Wraps from the last day to today: 2 becomes 3, then 0.
				if (nowDay>2) nowDay=0;
				refresh(nowDay);
			}
		});
		
		View ll_sw3=findViewById(R.id.scrollView1);
		ll_sw3.setOnTouchListener(new OnSwipeTouchListener(this) {
		 // A left swipe moves forward a day like the right arrow; a right swipe moves back like
		 // the left arrow.
		 public void onSwipeLeft() {
			 	nowDay++;
				if (nowDay>2) nowDay=0;		
				refresh(nowDay);
			 }
		 
		 public void onSwipeRight() {
			 nowDay--;
				if (nowDay<0) nowDay=2;		
				refresh(nowDay);
			 }
		 });


		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
		int todDate3=prefs.getInt("todDate3", 0);
		if (todDate3==myDate.getDayUTC(0))	
			{refresh(0);
			} else {
					ConnectivityManager cm = (ConnectivityManager) eto.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = cm.getActiveNetworkInfo();
					if ((networkInfo!=null)&&(networkInfo.isConnected()))
							{
							ActivityMain.nowAct="sw3";
							Intent act = new Intent(getApplicationContext(), ActivityMain.class);
							startActivity(act);
							} else {
									myToast.show(getString(R.string.no_inet1));
									finish();
									}
					}

        }


	public static void refresh(int day) {
		// If the 3-day data cannot be read, a toast is shown and the screen closes before any view
		// is touched.
		if (!myParse.get3day(eto)) {myToast.show(eto.getString(R.string.no_inet1));((Activity) eto).finish();
		} else {

		//рисуем инфу и наполняем график
		ArrayList<Integer> kp_ind=new ArrayList<Integer>();
		// day must be 0, 1 or 2; any other value leaves kp_ind empty.
		if (day==0){ kp_ind=myParse.today;
			tv_day.setText(R.string.today);
			}
		if (day==1){ kp_ind=myParse.tomor;
			tv_day.setText(R.string.tomor);
			}
		if (day==2){ kp_ind=myParse.totomor;
			tv_day.setText(R.string.totomor);
			}

		// Reinitialised on each refresh so the chart shows only the newly chosen day's sample
		// data.
		myChartGauss.initChart(myParse.today, myParse.tomor, myParse.totomor, eto);
		myChartGauss.addSampleData(kp_ind);
		myChartGauss.mChart.repaint();


		//пишем инфу
		for (int i=0; i<kp_text.length; i++){
			// Each day's list needs at least eight values; with 3 and 5 at positions 2 and 3,
			// block 1 shows 5.
			int kp_now=Math.max(kp_ind.get(i*2), kp_ind.get(i*2+1));
			// The colour for that Kp is multiplied onto the block's background, like the main
			// screen's Kp view.
			ll[i].getBackground().setColorFilter(eto.getResources().getColor(myParse.getKpColor(kp_now, eto)), PorterDuff.Mode.MULTIPLY); 
			// kp_now indexes kp_arr, so it must lie within that array's bounds.
			kp_text[i].setText(((Activity) eto).getResources().getStringArray(R.array.kp_arr)[kp_now]);
			}


		}
		}
	

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	    case android.R.id.home:
	        finish();
	        break;
	  }
	  return true;
	}
	
	@SuppressLint("NewApi")
	private void setLang() {
		String lang =PreferenceManager.getDefaultSharedPreferences(this).getString("nowLang", "ru");
	//setting app languages
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		getResources().updateConfiguration(config, null);
        getResources().getConfiguration().updateFrom(config);
	}

}
