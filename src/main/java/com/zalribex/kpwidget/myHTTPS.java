/*
 * Registers this device with a remote server and limits how often a value is uploaded. init or
 * updateUID first fills the static identity fields through initUID, then sendGET starts a newGet
 * task that builds a query string, runs the HTTP GET on a worker thread and hands the reply, with
 * its tag, back to onProgressUpdate on the main thread. A "devicetimer" reply becomes the upload
 * interval through setTime, and sendData checks that interval against the stored start time before
 * each upload. All state is static, so every instance shares one connect flag, one device identity
 * and one timer.
 */
package com.zalribex.kpwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class myHTTPS {

	/**
	 * Set by the first init, so later init calls skip registration for the rest of the process.
	 */
	static boolean connect = false;
	/**
	 * Holds the Activity passed to the first init; the other methods here use ActivityMain.eto
	 * instead.
	 */
	static Context eto;
	/**
	 * Time of the last upload in milliseconds, kept in preferences under "start_time".
	 */
	static long start_time = 0;
	/**
	 * Minimum gap between uploads in milliseconds; it defaults to 3600000 (one hour) and is
	 * replaced by server replies.
	 */
	static long wait_time;

	/**
	 * Each identity field reads "unk" until initUID overwrites it.
	 */
	static String IMEI = "unk";
	static String adrIP = "unk";
	static String model = "unk";
	static String version = "unk";
	static String andr = "unk";
	static String sensor = "unk";
	static String userName = "unk";
	static String userUrl = "unk";
	static String androidID = "unk";
	static String complUID = "unk";
	static String strEdIzm;

	static String nowFiz = "B";

	// ============================================================================================================
	void init(Activity _eto) {
		if (!connect) {
			connect = true;
			eto = _eto;
			Log.d("TAG", "Подключение к серверу");

			initUID();
			// Packs "versionCode,release,MODEL MANUFACTURER" into the single Extra parameter.
			String extra = version + "," + andr + "," + model;

			// The "devicetimer" tag sends the server's reply to setTime, which sets the upload
			// interval.
			sendGET("https://www.server.example/test_db/imode/device.php", "devicetimer", "Extra", extra, "IMEI", IMEI,
					"AndroidID", androidID);
		}
	}

	/**
	 * Does the same registration as init but has no connect guard, so each call re-reads identity
	 * and asks for the interval again.
	 */
	void updateUID() {
		initUID();
		String extra = version + "," + andr + "," + model;

		sendGET("https://www.server.example/test_db/imode/device.php", "devicetimer", "Extra", extra, "IMEI", IMEI,
				"AndroidID", androidID);
	}

	// ============================================================================================================
	// ============================================================================================================
	String sendData(String res) {
		// Returns "" after an upload is queued, " m:ss" while still waiting, and "!" if anything
		// throws.
		String s = "!";
		try {
			// Both values are reloaded from preferences on every call, so the timer carries over a
			// process restart.
			start_time = ActivityMain.prefs.getLong("start_time", 0);
			wait_time = ActivityMain.prefs.getLong("wait_time", 3600000L);
			long now_time = System.currentTimeMillis();

			// Time left to wait; for example, wait 3600000 with the last upload 3000000 ms ago
			// leaves 600000.
			long after_time = wait_time - (now_time - start_time);

			// ==========================
			if (after_time <= 0) {
				sendGET("https://www.server.example/test_db/imode/imod.php", "insertdata", "IMEI", IMEI, "AndroidID",
						androidID, "Value", res);

				// The timer resets as soon as the request is queued, not when it succeeds, so a
				// failed upload still waits a full interval.
				start_time = System.currentTimeMillis();
				ActivityMain.prefs.edit().putLong("start_time", start_time).commit();
				s = "";
			} else {
				// Tracing 600000 ms: it becomes 600 s, min is "10", sec "0" is padded to "00", and
				// the result is " 10:00".
				after_time = after_time / 1000;

				String min = "" + (int) (after_time / 60);
				String sec = "" + (int) (after_time % 60);
				if (sec.length() < 2)
					sec = "0" + sec;

				s = " " + min + ":" + sec;
			}
		} catch (Exception e) {
		}

		return s;
	}

	// ============================================================================================================
	private void setTime(String time) {
		try {
			// Replies of one character or fewer, and a parsed zero, leave the previous interval in
			// place.
			if (time.length() > 1) {
				long lTime = Long.parseLong(time);
				if (lTime != 0) {
					wait_time = lTime;
					ActivityMain.prefs.edit().putLong("wait_time", wait_time).commit();
				}
			}
		} catch (Exception e) {
			// A non-numeric reply lands here, and wait_time keeps its old value.
			myToast.show("Error: invalid value from server");
		}
	}

	// ============================================================================================================
	private void sendGET(String... params) {
		// Expected layout: the URL, then the reply tag, then name/value pairs.
		if (params.length != 0) {
			newGet mt = new newGet();
			mt.execute(params);
		}
	}

	// ============================================================================================================

	class newGet extends AsyncTask<String, String, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(String... params) {

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			try {
				String url = params[0];
				List<NameValuePair> params1 = new LinkedList<NameValuePair>();

				// An even length means URL, tag and whole pairs, with pairs starting at index 2;
				// with an odd length no pairs are added, but the bare URL is still requested.
				if (params.length % 2 == 0) {
					for (int i = 2; i < params.length; i += 2)
						params1.add(new BasicNameValuePair(params[i], params[i + 1]));
				} else
					Log.e("TAG", "params.length%2 != 0");

				String paramString = URLEncodedUtils.format(params1, "utf-8");
				HttpGet get = new HttpGet(url + "?" + paramString);
				HttpClient client = new DefaultHttpClient();
				// A new client is created for every request.
				HttpResponse responseGet = client.execute(get);

				HttpEntity resEntityGet = responseGet.getEntity();

				// publishProgress passes the tag and body to onProgressUpdate, which runs on the
				// main thread.
				if (resEntityGet != null)
					publishProgress(params[1], EntityUtils.toString(resEntityGet));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		// ============================================================================================================
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			if (values.length >= 2) {
				// Only "devicetimer" replies change state; "insertdata" replies are ignored and
				// "update" is only logged.
				if ("devicetimer".equals(values[0]))
					setTime(values[1]);

				else if ("insertdata".equals(values[0]))
					;
				else if ("update".equals(values[0]))
					Log.d("TAG", "update uid");
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	// ============================================================================================================

	static void sendPOST(String str, Context _eto) throws JSONException {
		// Requests str through AQuery, expecting a JSON object, and shows the result or the
		// diagnostics in a dialog on _eto.
		myToast.show("Запрос обрабатывается");
		String url = str;
		Map<String, Object> params = new HashMap<String, Object>();

		AQuery aq = new AQuery(ActivityMain.eto);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				// A null json means the request failed or the body was not JSON, so the dialog
				// lists the response headers, the error, the URL and the params map, which stays
				// empty.
				if (json == null) {
					String S = "";

					for (Header H : status.getHeaders())
						S += H.getName() + " " + status.getHeader(H.getName()) + "\n";
					S += "\n" + status.getError();
					S += "\n\n" + url + "__/__" + params.toString();

					myToast.showDialog("Error: " + status.getCode() + "/" + status.getMessage(), S, _eto);
				} else {
					myToast.showDialog("POST RESPONSE: " + status.getCode(), json.toString(), _eto);
				}
			}
		});
	}

	// ============================================================================================================
	public static boolean initUID() {
		try {
			// The Build values are set first and keep their values even if a later step fails.
			model = Build.MODEL + " " + Build.MANUFACTURER;
			andr = "" + Build.VERSION.RELEASE;
			try {
				version = ""
						+ ActivityMain.eto.getPackageManager().getPackageInfo(ActivityMain.eto.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			} // Ignore

			TelephonyManager mngr = (TelephonyManager) ActivityMain.eto.getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = mngr.getDeviceId();
			androidID = Settings.Secure.getString(ActivityMain.eto.getContentResolver(), Settings.Secure.ANDROID_ID);

			// Every non-loopback address overwrites adrIP, so the last one found on the last
			// interface is kept.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
						adrIP = inetAddress.getHostAddress();
				}
			}

			// Puts the identity on separate lines for display.
			complUID = "Model: " + model + "\nAndroid ver.: " + andr + "\nApp.ver.: " + version + "\nIMEI: " + IMEI
					+ "\nAndroidID: " + androidID + "\nIP: " + adrIP;

			return true;
		} catch (SocketException e) {
			// Only a failure to list network interfaces returns false, and fields already set keep
			// their new values.
			return false;
		}
	}
}
