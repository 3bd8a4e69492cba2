/*
 * Shows current solar-wind and solar-flux values as a list. With a connection it starts the
 * loading screen tagged "swProst", whose hideProgress calls refresh when downloads finish; without
 * one it reads the stored values through getSW1, getSW2 and getSW3 and draws them, closing with a
 * toast if anything throws. generateData turns each non-null myParse value into a row with its
 * label, value and timestamp.
 */
package com.zalribex.kpwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivitySWprost extends Activity {
static Context eto;
static TextView tv_sw1,tv_sw2,tv_sw3;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swprost);
        eto=this;

      //стиль и тема экшн бара
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        int col=getResources().getColor(R.color.textcolor_blue);
        getActionBar().setBackgroundDrawable(new ColorDrawable(col));
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setTitle(R.string.sol_weather);
        }

				// Unlike the forecast screens, no stored date is checked: a connection up means a
				// fresh download here.
				ConnectivityManager cm = (ConnectivityManager) eto.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if ((networkInfo!=null)&&(networkInfo.isConnected()))
				{
				ActivityMain.nowAct="swProst";
				Intent act = new Intent(getApplicationContext(), ActivityMain.class);
				startActivity(act);
				} else {
						// Offline path: any exception while reading stored data or drawing closes
						// the screen with the no-connection message.
						try {
							myParse.getSW1(eto);
							myParse.getSW2(eto);
							myParse.getSW3(eto);
							refresh();
							} catch (Exception e){
								e.printStackTrace();
								myToast.show(getString(R.string.no_inet1));
								finish();
								}
						
					}

        }
	
	public static void refresh() {
			// A new adapter is built and set on each call, replacing the list's previous rows.
			myAdapterSW adapter = new myAdapterSW(eto, generateData());
			ListView listView = (ListView) ((Activity) eto).findViewById(R.id.lv_sw);
			listView.setAdapter(adapter);
		}


	private static ArrayList<myItemSW> generateData() {
	  ArrayList<myItemSW> items = new ArrayList<myItemSW>();

	  // Rows appear only for values that are not null, always in this fixed order; plasma values
	  // carry stamp.
	  if (myParse.V!=null) items.add(new myItemSW("V, km/s",myParse.V,myParse.stamp,eto));
	  if (myParse.n_p!=null) {items.add(new myItemSW("n_p, p/cc",myParse.n_p,myParse.stamp,eto));}
	  if (myParse.n_a!=null)items.add(new myItemSW("n_\u03b1, p/cc",myParse.n_a,myParse.stamp,eto));
	  if (myParse.n_e!=null)items.add(new myItemSW("n_e, p/cc",myParse.n_e,myParse.stamp,eto));
	  if (myParse.n_m!=null)items.add(new myItemSW("n_m, p/cc",myParse.n_m,myParse.stamp,eto));
	  // Magnetic field components carry B_stamp instead of stamp.
	  if (myParse.Bx!=null)items.add(new myItemSW("Bx, \u00b5T",myParse.Bx,myParse.B_stamp,eto));
	  if (myParse.By!=null)items.add(new myItemSW("By, \u00b5T",myParse.By,myParse.B_stamp,eto));
	  if (myParse.Bz!=null)items.add(new myItemSW("Bz, \u00b5T",myParse.Bz,myParse.B_stamp,eto));
	  if (myParse.Bt!=null)items.add(new myItemSW("Bt, \u00b5T",myParse.Bt,myParse.B_stamp,eto));
	  // Radio flux carries its own flux_stamp.
	  if (myParse.flux!=null)items.add(new myItemSW("F10.7, s.f.u.",myParse.flux,myParse.flux_stamp,eto));
	  if (myParse.T!=null)items.add(new myItemSW("T, \u00baK",myParse.T,myParse.stamp,eto));

	  return items;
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
