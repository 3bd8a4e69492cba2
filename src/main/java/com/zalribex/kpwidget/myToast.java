/*
 * Gathers the app's user-facing messages and its logging. show builds a custom toast from the
 * static context ActivityMainOne.eto, while the dialog methods inflate layouts through the given
 * Context, which must be an Activity because it is cast to one. The language prompt and the
 * seek-bar dialog write to the default SharedPreferences. log always writes to Logcat and, while
 * writeLog is true, appends a timestamped entry to a text file.
 */
package com.zalribex.kpwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class myToast {

	/**
	 * These alias the Toast duration constants for the duration argument of show.
	 */
	static final int LONG = Toast.LENGTH_LONG;
	static final int SHORT = Toast.LENGTH_SHORT;
	/**
	 * Gates only the file append in log; the Logcat line is written regardless.
	 */
	static boolean writeLog = true;
	
	/**
	 * The shorter overloads fill in text size 18 and SHORT duration.
	 */
	public static void show(String text) {
		show(text,(byte)18, SHORT);
	}

	public static void show(String text, byte size) {
		show(text,size, SHORT);
	}

	public static void show(String text, int duration) {
		show(text, (byte)18, duration);
	}
	 
	/**
	 * Reads the static ActivityMainOne.eto, so it must be set before any call. size goes to
	 * TextView.setTextSize, which counts in scaled pixels, and as a byte it cannot exceed 127.
	 */
	@SuppressLint("ResourceAsColor")
	public static void show(String text, byte size, int duration) {
		Context eto = ActivityMainOne.eto;
		
		LinearLayout layout = new LinearLayout(eto);
		layout.setBackgroundResource(R.layout.toast_shape);
		layout.setPadding(5, 5, 5, 5);
		layout.setGravity(Gravity.CENTER);
		

		TextView tv = new TextView(eto);
		tv.setTextColor(eto.getResources().getColor(R.color.textcolor));
		tv.setTextSize(size);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		layout.addView(tv);

		Toast toast = new Toast(eto);
		
		toast.setView(layout);
		// Bottom-centred, with a 130-pixel offset up from the bottom edge.
		toast.setGravity(Gravity.BOTTOM, 0, 130);
		toast.setDuration(duration);
		toast.show();
	}

	
	/**
	 * The dialog is cancelable and its only button, OK, just dismisses it; the scrolling movement
	 * method lets long text scroll inside the text view.
	 */
	public static void showDialog(String title, String text, final Context eto) {

		
		final AlertDialog.Builder builder = new AlertDialog.Builder(eto);
		
		LinearLayout newLayout = (LinearLayout) ((Activity) eto).getLayoutInflater()
				.inflate(R.layout.dialog_toast, null);
		builder.setView(newLayout);
		((TextView) newLayout.findViewById(R.id.title_toastdialog)).setText(title);
		((TextView) newLayout.findViewById(R.id.text_toastdialog)).setText(text);
		((TextView) newLayout.findViewById(R.id.text_toastdialog)).setMovementMethod(new ScrollingMovementMethod());
		
		builder.setView(newLayout);
		builder.setCancelable(true);

		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	
	/**
	 * Shows the prompt only while langShow is true, its default when the key was never written.
	 * Every exit path stores langShow false, so the prompt is not shown again, and the language
	 * buttons also store nowLang as en or ru.
	 */
	public static void showDialogLang(final Context eto) {

		
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(eto);

		boolean show = prefs.getBoolean("langShow", true);
		
		if (show) {
		
			AlertDialog.Builder builder = new AlertDialog.Builder(eto);

			LinearLayout newLayout = (LinearLayout) ((Activity) eto).getLayoutInflater()
					.inflate(R.layout.dialog_lang, null);
			builder.setView(newLayout);
			// Back presses and outside touches cannot close it; it ends only through Cancel or a
			// language button.
			builder.setCancelable(false);

			builder.setNegativeButton(eto.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("langShow", false);
					// commit writes synchronously before returning.
					editor.commit();
					}
			});

			// The dialog is kept so the language buttons, which live in the inflated layout rather
			// than the dialog's button bar, can close it themselves.
			final AlertDialog dialog = builder.show();
			
			((Button) newLayout.findViewById(R.id.btn_eng)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();					
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("nowLang", "en");
					editor.putBoolean("langShow", false);
					editor.commit();
				}
			});
			
			((Button) newLayout.findViewById(R.id.btn_rus)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();					
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("nowLang", "ru");
					editor.putBoolean("langShow", false);
					editor.commit();
				}
			});
		}
	}

	
	public static void showDialogSeekBar(final CharSequence title, final String key, final int max, final Context eto) {
	    
		// The value stored under key seeds the bar; without one it starts at max/2, e.g. 6 for
		// max 12.
		int value = PreferenceManager.getDefaultSharedPreferences(eto).getInt(key, max/2);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(eto);
		
		final LinearLayout newLayout = (LinearLayout) ((Activity) eto).getLayoutInflater()
				.inflate(R.layout.dialog_seek, null);
		builder.setView(newLayout);
		((TextView) newLayout.findViewById(R.id.title_toastdialog)).setText(title);
		
		((TextView) newLayout.findViewById(R.id.tv_red)).setText(value+"");
	    
		final SeekBar sb = ((SeekBar) newLayout.findViewById(R.id.sb_red));
			// Max is set before progress because setProgress clamps to the current maximum; in the
			// other order a stored 150 would be capped at the default 100.
			sb.setMax(max);
			sb.setProgress(value);	
			
		    sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
					
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}

				// Runs for programmatic and user changes alike, since fromUser is ignored, so the
				// label always matches the bar.
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {							
					((TextView) newLayout.findViewById(R.id.tv_red)).setText(progress +"");
				}
				});

	    
		builder.setView(newLayout);
		builder.setCancelable(true);

		builder.setNegativeButton(eto.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		
		// Only Save writes, storing the bar's current progress under key; Cancel or dismissal
		// leaves the stored value unchanged.
		builder.setPositiveButton(eto.getResources().getString(R.string.SAVE), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(eto).edit();
				editor.putInt(key, sb.getProgress());
				editor.commit();
			}
		});
	
		builder.show();
	}

	 
	/**
	 * Logcat gets every message under the tag TAG. IOExceptions from creating or appending to the
	 * file are only printed, so a failed file write never reaches the caller.
	 */
	static public void log(String text){
    	Log.d("TAG",text);
    	
    	if (writeLog){
	    	File logFile = new File("sdcard/I-module_log.txt");
	    	  if (!logFile.exists()){
	    	   try{
	    	    logFile.createNewFile();
	    	   } 
	    	   catch (IOException e){
	    	    e.printStackTrace();
	    	   }
	    	  }
	    	 try{
	    	  // Each entry is the myDate.getTime() stamp, a space, the text, two newline
	    	  // characters and a line separator, leaving blank lines between entries.
	    	  String timeStamp = myDate.getTime() + " ";
	    	  // The second FileWriter argument opens the file in append mode, so earlier entries
	    	  // are kept.
	    	  BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
	    	  buf.append(timeStamp+text+ "\n\n");
	    	  buf.newLine();
	    	  buf.close();
	    	 }
	    	 catch (IOException e){
	    	  e.printStackTrace();
	    	 }
    	}
    	
    }
	
}
