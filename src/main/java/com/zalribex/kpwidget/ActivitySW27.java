/*
 * Shows the 27-day forecast. If todDate27 equals today's UTC day the stored forecast is drawn at
 * once; otherwise, with a connection up, the loading screen is started with the tag "sw27" so its
 * hideProgress calls refresh when downloads finish, and without one a toast is shown and the
 * screen closes. refresh reads the forecast through myParse and lays it out in ll_for27, closing
 * the screen if get27day returns false.
 */
package com.zalribex.kpwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivitySW27 extends Activity {
static Context eto;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sw27);
        // Static so that refresh, called from ActivityMain, can reach this screen's views.
        eto=this;


      //стиль и тема экшн бара
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        int col=getResources().getColor(R.color.textcolor_blue);
        getActionBar().setBackgroundDrawable(new ColorDrawable(col));
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setTitle(R.string.for27d);
        }


        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);

		//проверяем, загружен ли 27д прогноз за сегодня
		int todDate27=prefs.getInt("todDate27", 0);
		// todDate27 holds the UTC day of the last 27-day download; 0 is the default when none is
		// stored.
		if (todDate27==myDate.getDayUTC(0))	
			{refresh();
			} else {
					ConnectivityManager cm = (ConnectivityManager) eto.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = cm.getActiveNetworkInfo();
					if ((networkInfo!=null)&&(networkInfo.isConnected()))
						{
						ActivityMain.nowAct="sw27";
						Intent act = new Intent(getApplicationContext(), ActivityMain.class);
						startActivity(act);
						} else {
								myToast.show(getString(R.string.no_inet1));
								finish();
								}
						}
        }


	
	public static void refresh() {
		// When the forecast cannot be read, the user sees the no-connection message and the screen
		// closes.
		if (!myParse.get27day(eto)) {myToast.show(eto.getString(R.string.no_inet1)); ((Activity) eto).finish();
		} else {
		LinearLayout scroll_view=(LinearLayout) ((Activity) eto).findViewById(R.id.ll_for27);
		TextView tv_for1day=(TextView) ((Activity) eto).findViewById(R.id.tv_for1day);
		TextView tv_for1day_2=(TextView) ((Activity) eto).findViewById(R.id.tv_for1day_2);
		// The layout is filled only if ll_for27 is found in the current content view.
		if (scroll_view!=null)	myParse.getLayout27d(scroll_view,tv_for1day,tv_for1day_2, eto);
		}
		}
	

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	    case android.R.id.home:
	        finish();
	        break;
	  }
	  // Returns true for every item, handled or not.
	  return true;
	}


}
