/*
 * Settings screen built from the pref_general XML. After the base post-create step it inflates the
 * preferences, applies the saved language, styles the action bar and attaches click handlers that
 * open myToast dialogs. The activity stores itself in a static context, and the handlers pass that
 * context to the dialogs. KpWidget.checkStorm reads back the lead-time and threshold keys declared
 * here.
 */
package com.zalribex.kpwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import java.util.Locale;

public class ActivitySettings extends PreferenceActivity  {
	
	/**
	 * Static, so it holds whichever settings instance last ran onPostCreate.
	 */
	private static Context activityContext;
	static final String KEY_STORM_STRONG = "strongStorm";
	static final String KEY_TIME_TO_STORM = "timeToStorm";
	/**
	 * Same key that setLang reads through the literal "nowLang".
	 */
	static final String KEY_LANGUAGE = "nowLang";
	
    @Override
    @SuppressLint("NewApi")
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Inflation has to come before the findPreference lookups below, because they search this
        // inflated tree.
        addPreferencesFromResource(R.xml.pref_general);
        
        // Runs before setTitle, so the action bar title resolves with the saved locale.
        setLang();
        activityContext = ActivitySettings.this;
        // Action bar styling only applies from Honeycomb on; older devices keep the default look.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.HONEYCOMB) {
        	int col = getResources().getColor(R.color.textcolor_blue);
        	getActionBar().setBackgroundDrawable(new  ColorDrawable(col));
        	getActionBar().setHomeButtonEnabled(true);
        	getActionBar().setDisplayHomeAsUpEnabled(true);
        	getActionBar().setDisplayShowHomeEnabled(false);
        	getActionBar().setTitle(R.string.tab3);
        }

        Preference att_time = findPreference("att_time");
        att_time.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String S = getString(R.string.att_time_toast);
				// Seek-bar dialog bound to the lead-time key, with 12 as its numeric argument;
				// returning false does not mark the click as handled.
				myToast.showDialogSeekBar(S, ActivitySettings.KEY_TIME_TO_STORM, 12, activityContext);
				return false;
			}
  		});
        
        Preference att_strong = findPreference("att_strong");
        att_strong.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String S = getString(R.string.att_strong_toast);
				// Same dialog for the threshold key, with 9 as the numeric argument.
				myToast.showDialogSeekBar(S, ActivitySettings.KEY_STORM_STRONG, 9, activityContext);
				return false;
			}
  		});

        Preference language = findPreference("language");
        language.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onPreferenceClick(Preference preference) {
        		// The langShow flag is committed synchronously, so it is already stored when the
        		// language dialog opens.
        		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activityContext).edit();					
				edit.putBoolean("langShow", true);
				edit.commit();
				myToast.showDialogLang(activityContext);
				
				return false;
			}
  		});
        
        Preference about = findPreference("about");
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String title = activityContext.getString(R.string.about_title) + " " 
						+ activityContext.getString(R.string.about_summary);
				String S = activityContext.getString(R.string.about_text);
				myToast.showDialog(title, S, activityContext);
				return false;
			}
  		});
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
    	int id = menuItem.getItemId();
         // Only the home button is handled, by finishing the activity; true is returned for every
         // item.
         switch (id)
         {
	     	 case android.R.id.home :
	     		 finish();
	     		 break;
         }
    	return true;
    }

	
	@SuppressLint("NewApi")
	private void setLang(){
	    // Falls back to "ru" when no language is saved. The locale becomes both the JVM default
	    // and the resources configuration, so strings loaded afterwards in this process use it.
	    String lang = PreferenceManager.getDefaultSharedPreferences(this).getString("nowLang", "ru");
	    Locale locale = new Locale(lang); 
	    Locale.setDefault(locale);
	    Configuration config = getResources().getConfiguration();
	    config.locale = locale;
		getResources().updateConfiguration(config, null);
		getResources().getConfiguration().updateFrom(config);

	}
}
