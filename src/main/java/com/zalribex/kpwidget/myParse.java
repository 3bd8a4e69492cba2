/*
 * Turns downloaded space-weather data into static fields shared by the rest of the app. parseSW1,
 * parseSW2, parse3day and parse27day read text files by column, and parseSW3 reads a JSON object;
 * each parser commits every value to the default SharedPreferences as it goes. The matching get
 * methods reload those fields from preferences, so a later process can use the last parse without
 * the file. Integer lists are stored as comma-joined strings through setArray and getArray.
 * getKpIndex, getKpColorMini and getLayout27d read the static lists, so a parse or get call must
 * run before them.
 */
package com.zalribex.kpwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class myParse {
	static String V = "0";				// солн. сутки ветра км/с
	static String n_p = "0";			// протоны cu/cm^3
	static String n_a = "0";			// aльфа
	static String n_e = "0";			// электроны
	static String n_m = "0";			// мю
	/**
	 * T and the B fields hold raw text tokens from the file, not numbers; "0" is shown until a
	 * parse or a get call replaces it.
	 */
	static String T = "0";
	static String Bx = "0";
	static String By = "0";
	static String Bz = "0";
	static String Bt = "0";
	/**
	 * Has no default, so it stays null until parseSW1 succeeds or getSW1 finds a stored value.
	 */
	static String B_stamp;
	static String flux = "0";
	static String flux_stamp = "0";
	static String stamp = "0";
	/**
	 * The value of myDate.getDayUTC(0) at the last successful 3-day parse; getKpIndex treats the
	 * lists as stale when today's value differs.
	 */
	static int todDate3 = 0;
	static int todDate27 = 0;
	static int todDateSW = 0;
	/**
	 * -99 means "not computed yet". Otherwise it is the number of days from the first 27-day data
	 * row to today, so file row for27d_correct is today's row.
	 */
	static int for27d_correct = -99;
	
	/**
	 * One entry per data row of the 3-day file, split digit-wise from one number per row; see
	 * parse3day.
	 */
	static ArrayList<Integer> tomor;
	static ArrayList<Integer> today;
	static ArrayList<Integer> totomor;
	
	/**
	 * Parallel lists from the 27-day file: index i in each refers to the same file row.
	 */
	static ArrayList<Integer> flux27d;
	static ArrayList<Integer> a27d;
	static ArrayList<Integer> kp27d;
	
	/**
	 * The loop keeps the last two lines read. When readLine returns null, tek holds the final line
	 * and prev the one before it. With fewer than two lines, prev is "" and arrStr[7] throws
	 * before any field changes.
	 */
	static void parseSW1(File file, Context eto) {
		String line = "", tek = "", prev = "";

		try (BufferedReader br = new BufferedReader(new FileReader(file), 8*1024)) {
			
			while (true) {
				prev = tek;
				tek = line;
				line = br.readLine();
				if(line == null) break;
			} 

			// изолируем предпоследнюю строку, разбиваем
			line = prev;
			while (line.contains("  ")) line = line.replace("  ", " ");
			String[] arrStr = line.split(" ");

			Bx = arrStr[7];
			// Each value is committed on its own. If a later index is missing, for example
			// arrStr[10], then Bx, By and Bz are already stored but Bt and B_stamp keep their old
			// values.
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("Bx", Bx).commit(); 	
			By = arrStr[8];
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("By", By).commit(); 	
			Bz = arrStr[9];
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("Bz", Bz).commit(); 	
			Bt = arrStr[10];
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("Bt", Bt).commit(); 	
			// Builds "hh:mm a/b" from the HHMM token and the two date tokens; tokens "03", "15",
			// "1230" at 1, 2, 3 give "12:30 15/03".
			B_stamp = arrStr[3].substring(0, 2)+":"+arrStr[3].substring(2, 4) + " " +arrStr[2]+"/"+arrStr[1];
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("B_stamp", B_stamp).commit(); 	
		}												
		catch(Exception e){ e.printStackTrace(); }
	}
	
	/**
	 * Restores the parseSW1 fields after a restart; each current field value is the default when
	 * its key was never stored.
	 */
	static void getSW1(Context eto){
		Bx = PreferenceManager.getDefaultSharedPreferences(eto).getString("Bx", Bx);
		By = PreferenceManager.getDefaultSharedPreferences(eto).getString("By", By);
		Bz = PreferenceManager.getDefaultSharedPreferences(eto).getString("Bz", Bz);
		Bt = PreferenceManager.getDefaultSharedPreferences(eto).getString("Bt", Bt);
		B_stamp = PreferenceManager.getDefaultSharedPreferences(eto).getString("B_stamp", B_stamp);
	}
	
	static void parseSW2(File file, Context eto){
		String line = "", tek = "", prev = "";

		try (BufferedReader br = new BufferedReader(new FileReader(file), 8*1024)) {
			
			while (true) {
				prev = tek;
				tek = line;
				line = br.readLine();
				if(line == null) break;
			} 

			// изолируем предпоследнюю строку, разбиваем
			line = prev;
			while (line.contains("  ")) line = line.replace("  ", " ");
			String[] arrStr = line.split(" ");

			// Columns 7, 8 and 9 of the same penultimate line give n_p, V and T.
			n_p = arrStr[7];
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("n_p", n_p).commit(); 	
			V = arrStr[8];
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("V", V).commit(); 	
			T = arrStr[9];
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("T", T).commit(); 	
			stamp = arrStr[3].substring(0, 2)+":"+arrStr[3].substring(2, 4) + " " +arrStr[2]+"/"+arrStr[1];
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("stamp", stamp).commit(); 	
			
			// n_e, n_m, n_a
			float i_n_p = Float.parseFloat(n_p);
			// The derived densities are fixed fractions of n_p: n_a = 0.06·n_p, n_m = 0.001·n_p,
			// and n_e = n_p + 2·n_a.
			float i_n_a = (float) (i_n_p*0.06);
			
			n_m = i_n_p*0.001+"";
			// Strings longer than five characters are cut to six; with n_p = 12.34, the product
			// prints as 0.012339999... and is stored as "0.0123".
			if(n_m.length()>5) n_m = n_m.substring(0, 6);
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("n_m", n_m).commit();
			n_a = i_n_a+"";
			if(n_a.length()>5) n_a = n_a.substring(0, 6);
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("n_a", n_a).commit();
			n_e = (i_n_p+2*i_n_a)+"";
			if(n_e.length()>5) n_e = n_e.substring(0, 6);
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("n_e", n_e).commit();
		}												
		catch(Exception e){ e.printStackTrace(); }
	}
	
	
	static void getSW2(Context eto){
		n_p = PreferenceManager.getDefaultSharedPreferences(eto).getString("n_p", n_p);
		V = PreferenceManager.getDefaultSharedPreferences(eto).getString("V", V);
		T = PreferenceManager.getDefaultSharedPreferences(eto).getString("T", T);
		stamp = PreferenceManager.getDefaultSharedPreferences(eto).getString("stamp", stamp);
		n_m = PreferenceManager.getDefaultSharedPreferences(eto).getString("n_m", n_m);
		n_a = PreferenceManager.getDefaultSharedPreferences(eto).getString("n_a", n_a);
		n_e = PreferenceManager.getDefaultSharedPreferences(eto).getString("n_e", n_e);
	}
	
	/**
	 * Positions 11–12 and 14–15 of TimeStamp become "hh:mm", followed by positions 8–9 and 5–6 as
	 * "dd/mm". A TimeStamp shorter than 16 characters throws after flux is already committed.
	 */
	static void parseSW3(JSONObject json, Context eto){		// flux
		try {
			flux = json.getString("Flux");
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("flux", flux).commit();
			flux_stamp = json.getString("TimeStamp");
			flux_stamp = flux_stamp.substring(11, 13)+":"+flux_stamp.substring(14, 16) + " " +flux_stamp.substring(8, 10)+"/"+flux_stamp.substring(5, 7);
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putString("flux_stamp", flux_stamp).commit(); 	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static void getSW3(Context eto){
		flux = PreferenceManager.getDefaultSharedPreferences(eto).getString("flux", flux);
		flux_stamp = PreferenceManager.getDefaultSharedPreferences(eto).getString("flux_stamp", flux_stamp);
	}
	
	static void parse3day(File file, Context eto){		// 3day
		String line = "";

		try (BufferedReader br = new BufferedReader(new FileReader(file), 8*1024)) {
			// The lists are replaced as soon as the file opens. A malformed line then leaves them
			// partly filled in memory, while todDate3 and the stored arrays keep their previous
			// values.
			today = new ArrayList<Integer>();
			tomor = new ArrayList<Integer>(); 
			totomor = new ArrayList<Integer>();
			int numbLine = -1;
			
			while (true) {
				line = br.readLine();
				if(line == null) break;
				
				numbLine++;
				if(numbLine<17) continue;

				int newInt = Integer.parseInt( line.substring(7).replaceAll(" ", "") );
				today.add( newInt/100 );
				tomor.add(( newInt%100 )/10 );
				totomor.add( newInt%10 );
			}
			
			todDate3 = myDate.getDayUTC(0);
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putInt("todDate3", todDate3).commit();
			setArray("today", today, eto);
			setArray("tomor", tomor, eto);
			setArray("totomor", totomor, eto);
		}												
		catch(Exception e){ e.printStackTrace(); }
		
		// If the file cannot be opened, today keeps its earlier value, which may be null, so the
		// log covers both null and empty.
		myToast.log("parse3day today.isEmpty:" + (today == null || today.isEmpty()));
	}
	
	/**
	 * Returns true only when all three stored lists exist. An empty list was stored as "" and
	 * reads back as null, which makes this false. Freshness against todDate3 is not checked here.
	 */
	static boolean get3day(Context eto){
		boolean success = false;
		try {
			todDate3 = PreferenceManager.getDefaultSharedPreferences(eto).getInt("todDate3", 0);
			today = getArray("today", eto);
			tomor = getArray("tomor", eto);
			totomor = getArray("totomor", eto);
			
			if ( !(today == null || tomor == null || totomor == null) ) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * A row is used only if it has no '#', its index is above 4 and it is longer than one
	 * character. Columns 3, 4 and 5 give flux, A-index and Kp; column 2 of the first used row is
	 * that row's day number.
	 */
	static void parse27day(File file, Context eto){		// 27day
		String line = "";

		try (BufferedReader br = new BufferedReader(new FileReader(file), 8*1024)) {
			kp27d = new ArrayList<Integer>();
			a27d = new ArrayList<Integer>(); 
			flux27d = new ArrayList<Integer>();
			// Reset so that the offset is recomputed from the first data row of this file.
			for27d_correct = -99;
			int numbLine = -1;
			
			while (true) {
				line = br.readLine();
				if(line == null) break;
				
				numbLine++;
				if(line.contains("#")) continue;
				if(numbLine<=4) continue;
				if(line.length()<=1) continue;
				
				// изолируем строку, разбиваем
				while (line.contains("  ")) line = line.replace("  ", " ");
				String[] arrStr = line.split(" ");
				
				flux27d.add( Integer.parseInt(arrStr[3]) );
				a27d.add( Integer.parseInt(arrStr[4]));
				kp27d.add( Integer.parseInt(arrStr[5]));
				
				if(for27d_correct == -99) {
					int nowDay = myDate.getDayUTC(0);
					int fileDay = Integer.parseInt(arrStr[2]);
					
					// Both values are treated as day-of-month numbers. If today is 15 and the file
					// starts on day 10, the offset is 5. If today is 5, the file starts on day 28
					// and the previous month has 31 days, the offset is 5 + 31 − 28 = 8.
					if ( (nowDay-fileDay)>=0 ) {
						for27d_correct = nowDay-fileDay;
					} else {
						int prevMonSize = myDate.getMonthSize( myDate.getMonthPrev() );
						for27d_correct = nowDay+prevMonSize-fileDay;
					}
				}
			}
			
			todDate27 = myDate.getDayUTC(0);
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putInt("todDate27", todDate27).commit();
			setArray("flux27d", flux27d, eto);
			setArray("a27d", a27d, eto);
			setArray("kp27d", kp27d, eto);
			PreferenceManager.getDefaultSharedPreferences(eto).edit().putInt("for27d_correct", for27d_correct).commit();
		}												
		catch(Exception e){ e.printStackTrace(); }
	}
	
	static boolean get27day(Context eto){
		boolean success = false;
		try {
			todDate27 = PreferenceManager.getDefaultSharedPreferences(eto).getInt("todDate27", 0);
			flux27d = getArray("flux27d", eto);
			a27d = getArray("a27d", eto);
			kp27d = getArray("kp27d", eto);
			// The field's current value is the default, so a value computed earlier in this
			// process survives when the key is missing. Success also requires that this value is
			// not -99.
			for27d_correct = PreferenceManager.getDefaultSharedPreferences(eto).getInt("for27d_correct", for27d_correct);
			
			if ( !(flux27d == null || a27d == null || kp27d == null || for27d_correct == -99) ) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Returns 0 to mean "no usable data": when the lists are missing, shorter than 8 entries, from
	 * another day, or when any exception occurs. Callers cannot tell this apart from a real Kp of
	 * 0; both map to gray.
	 */
	static int getKpIndex(Context eto){
		int nowIndex = 0;
		try {
			// если вдруг пусто
			if( today == null) {
				todDate3 = PreferenceManager.getDefaultSharedPreferences(eto).getInt("todDate3", 0);
				today = getArray("today", eto);
				tomor = getArray("tomor", eto);
				totomor = getArray("totomor", eto);
			}
			
			// если вдруг ошибка
			if (today.size()<8) {
				return nowIndex;
			}
			
			// если вдруг устарело
			if (todDate3 != myDate.getDayUTC(0)) {
				return nowIndex;
			}
			
			int intTime = myDate.getHourUTC();
			// Each entry covers three UTC hours, so hour 14 selects slot 4, the 12–15 block.
			intTime = intTime/3;
			nowIndex = today.get(intTime);
			myToast.log("getKpIndex = "+nowIndex);
			
		} catch (Exception e) {
			e.printStackTrace();
			nowIndex = 0;
		}
		return nowIndex;
	}
	
	/**
	 * Maps Kp to a colour resource: 0 gray, 1 kp1, 2–3 kp23, 4 kp4, 5–6 kp56, and anything else,
	 * including negatives and 7 or more, kp7.
	 */
	static int getKpColor(int KpInd, Context eto) {
		int color = R.color.kp7;
		switch (KpInd) {
		case 0:
			color = R.color.bg_gray;
			break;
		case 1:
			color = R.color.kp1;
			break;
		case 2:
			color = R.color.kp23;
			break;
		case 3:
			color = R.color.kp23;
			break;
		case 4:
			color = R.color.kp4;
			break;
		case 5:
			color = R.color.kp56;
			break;
		case 6:
			color = R.color.kp56;
			break;
		default:
			color = R.color.kp7;
			break;
		}
		return color;
	}
	
	/**
	 * Returns 12 colour resources, four per day for today, tomor and totomor. Each one is the
	 * larger of two consecutive 3-hour values, so it covers six hours. The mapping matches
	 * getKpColor, so keep the two in step.
	 */
	static ArrayList<Integer> getKpColorMini(int todKp){
		ArrayList<Integer> arrColors = new ArrayList<Integer>();
		
		// если todKp==0 - заполнить все 0
		if (todKp<=0) {
			// No list is read on this path, so it works even when the 3-day data never loaded.
			for (int i = 0; i<(4*3); i++) {
				arrColors.add(R.color.bg_gray);
			}
			return arrColors;
		}
		
		// today - объединить по 2 значения
		for (int i = 0; i < 8; i=i+2) {
			// For today = [1,2,4,3,…], the first two cells are max(1,2) = 2, which gives kp23, and
			// max(4,3) = 4, which gives kp4.
			int k = Math.max(today.get(i), today.get(i+1));
			switch (k) {
			case 0:
				arrColors.add(R.color.bg_gray);
				break;
			case 1:
				arrColors.add(R.color.kp1);
				break;
			case 2:
				arrColors.add(R.color.kp23);
				break;
			case 3:
				arrColors.add(R.color.kp23);
				break;
			case 4:
				arrColors.add(R.color.kp4);
				break;
			case 5:
				arrColors.add(R.color.kp56);
				break;
			case 6:
				arrColors.add(R.color.kp56);
				break;
			default:
				arrColors.add(R.color.kp7);
				break;
			}
		}
		
		// tomor - объединить по 2 значения
		for (int i = 0; i < 8; i=i+2) {
			int k = Math.max(tomor.get(i), tomor.get(i+1));
			switch (k) {
			case 0:
				arrColors.add(R.color.bg_gray);
				break;
			case 1:
				arrColors.add(R.color.kp1);
				break;
			case 2:
				arrColors.add(R.color.kp23);
				break;
			case 3:
				arrColors.add(R.color.kp23);
				break;
			case 4:
				arrColors.add(R.color.kp4);
				break;
			case 5:
				arrColors.add(R.color.kp56);
				break;
			case 6:
				arrColors.add(R.color.kp56);
				break;
			default:
				arrColors.add(R.color.kp7);
				break;
			}
		}
		
		// totomor - объединить по 2 значения
		for (int i = 0; i < 8; i=i+2) {
			int k = Math.max(totomor.get(i), totomor.get(i+1));
			switch (k) {
			case 0:
				arrColors.add(R.color.bg_gray);
				break;
			case 1:
				arrColors.add(R.color.kp1);
				break;
			case 2:
				arrColors.add(R.color.kp23);
				break;
			case 3:
				arrColors.add(R.color.kp23);
				break;
			case 4:
				arrColors.add(R.color.kp4);
				break;
			case 5:
				arrColors.add(R.color.kp56);
				break;
			case 6:
				arrColors.add(R.color.kp56);
				break;
			default:
				arrColors.add(R.color.kp7);
				break;
			}
		}
		
		return arrColors;
	}
	
	/**
	 * Appends week rows of 60-pixel day cells to parView and fills the two detail views with
	 * today's entry. Any exception stops the build and returns parView with the rows added so far.
	 * Cells index the 27-day lists through iForDays, so blank cells lie outside 0..size−1.
	 */
	static LinearLayout getLayout27d(LinearLayout parView, 
			TextView tv_for1day, TextView tv_for1day_2, 
			Context context) {
		
		try {
			if (kp27d == null || a27d == null || flux27d == null) return parView;
			
			int dayInWeek = 7;
			int howWeeks = 4;
			int iForDays = 0;
			int firstDayInWeek = Integer.parseInt(myDate.getFirstDayOfWeek());				// день, с которого начинается неделя
			int firstDayInFile = myDate.getDayUTC(-for27d_correct);								// день, с которого начинается файл
			// A positive value means the file's first day comes after the grid's first day, and a
			// negative value means before it.
			int emptyDays = firstDayInFile - firstDayInWeek;								// сколько пустых дней будет
			// Across a month's end the two days of the month lie a month apart.
			if (emptyDays < -6) emptyDays += myDate.getMonthSize(myDate.getMonthPrev());
			if (emptyDays > 6) emptyDays -= myDate.getMonthSize(myDate.getMonthPrev());
			// The grid starts on this week's Monday, so the first cell is file day -emptyDays.
			iForDays = -emptyDays;
			
			// Starting two or more days in, four rows of seven cells would end before the 27th
			// row, so a fifth row is added.
			if (emptyDays>1 ||  emptyDays<-6) howWeeks=5;
			
			LinearLayout.LayoutParams params;
			for (int i = 0; i < howWeeks; i++) {
				// горизонтальный линиал для новой недели
				LinearLayout llHor = new LinearLayout(context);
				llHor.setOrientation( LinearLayout.HORIZONTAL );
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);		// ставим веc на клетки $$
				params1.weight = 1;
				params1.gravity = Gravity.CENTER_HORIZONTAL;
				llHor.setLayoutParams(params1);
				
				for (int j = 0; j < dayInWeek; j++) {
					if (iForDays+emptyDays >= dayInWeek*howWeeks) continue;
					
					// для каждой пустой ячейки & неправильная дата
					boolean isEmptyDay = false;
					// A cell is blank when it falls before the file's first day or past the last kp27d value.
					if(!(iForDays >= 0 && iForDays <= kp27d.size()-1)) isEmptyDay=true;
					
					// создать новую ячейку
					TextView tvNew = new TextView(context);
					// The tag keeps the file row index, so the click listener can read the
					// matching entries later.
					tvNew.setTag(iForDays);
					tvNew.setTextColor(context.getResources().getColor(R.color.textcolor));
					tvNew.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_empty));

					// если сегодняшний день
					if (myDate.getDate_ddMM_UTC(iForDays-for27d_correct).equals(myDate.getDate_ddMM_UTC(0)) ) {
						tvNew.setTypeface(null, Typeface.BOLD);
						tvNew.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle));
						tvNew.setTextColor(context.getResources().getColor(R.color.bg_white));
						int kp = kp27d.get(iForDays);
						String newS = "\n"+context.getResources().getStringArray(R.array.kp_arr)[kp]+": \n Kp-index: "+kp27d.get(iForDays) + "\n A-index: "+a27d.get(iForDays) + "\n Flux 10.7 cm: "+flux27d.get(iForDays);
						String newT = myDate.getDay(iForDays-for27d_correct);
						tv_for1day.setText(newT);
						tv_for1day_2.setText(newS);
					}
						
					// пустая - белым, иначе цветом Kp
					if (isEmptyDay) tvNew.getBackground().setColorFilter( context.getResources().getColor(R.color.bg_white),PorterDuff.Mode.MULTIPLY );
					else tvNew.getBackground().setColorFilter( context.getResources().getColor( getKpColor(kp27d.get(iForDays), context) ),PorterDuff.Mode.MULTIPLY);
					
					// задать параметры
					params = new LinearLayout.LayoutParams(60, 60);									// сделал 60 на 60 static
					params.setMargins(5, 5, 5, 5);
					tvNew.setLayoutParams(params);
					tvNew.setMinHeight(60);
					tvNew.setMinWidth(60);
					tvNew.setMaxHeight(60);
					tvNew.setMaxWidth(60);
					tvNew.setGravity( Gravity.CENTER );
					tvNew.setTextSize(17);
					// выставить полученный день как контент
					tvNew.setText(myDate.getDayUTC(iForDays-for27d_correct)+"");
					
					// задать слушатель onClick
					if (!isEmptyDay) {
						// Blank cells get no listener, since their index would be out of range.
						// The listener reads the static lists at click time, so a later parse
						// changes what an old cell shows.
						tvNew.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								int kp = kp27d.get((Integer) arg0.getTag());
								Animation animAlpha = AnimationUtils.loadAnimation(context, R.anim.anim_alpha);
								arg0.startAnimation(animAlpha);
								String newS = "\n"+context.getResources().getStringArray(R.array.kp_arr)[kp]+
										": \n Kp-index: "+kp27d.get((Integer) arg0.getTag()) + 
										"\n A-index: "+a27d.get((Integer) arg0.getTag()) + 
										"\n Flux 10.7 cm: "+flux27d.get((Integer) arg0.getTag());
								String newT = myDate.getDay((Integer) arg0.getTag()-for27d_correct);
								tv_for1day.setText(newT);
								tv_for1day_2.setText(newS);
							}
						});
					}
					
					
					llHor.addView(tvNew);							// вставить последнюю измененную ячейку в линиал недели
					iForDays++;
				}
				
				llHor.setGravity(Gravity.CENTER_HORIZONTAL);
				parView.addView(llHor);									// вставить неделю написанных ячеек в основной линиал
			}
			
			// задать параметры основному линиалу
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) parView.getLayoutParams();
			params1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			parView.setLayoutParams(params1);
			
			return parView;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return parView;
	}
	
	
	/**
	 * METHODS
	 **/
	public static void setArraySimple(String key, int[] array, Context eto) {
        // Boxes each int and stores the list in the same comma format as setArray.
        ArrayList<Integer> array2 = new ArrayList<Integer>();
        for (int i = 0; i<array.length; i++) {
        	array2.add(array[i]);
        }
        
        setArray(key, array2, eto);
    }
	
    /**
     * Writes "3,4,2," for [3,4,2], with a trailing comma. A null list writes nothing and leaves
     * the old value. An empty list writes "", which getArray reads back as null.
     */
    public static void setArray(String key, ArrayList<Integer> array, Context eto) {
    	if (array != null) {
	    	StringBuilder str = new StringBuilder();
	        for (int i = 0; i < array.size(); i++) {
	            str.append(array.get(i)).append(",");
	        }
	        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(eto).edit();
	        editor.putString(key, str.toString()).commit();
    	}
    } 
    
	/**
	 * getArray returns null for a missing or empty key, and the size call then throws to the
	 * caller, because this method has no try.
	 */
	public static int[] getArraySimple(String key, Context eto) {
        ArrayList<Integer> array = getArray(key, eto);
        int[] array2 = new int[array.size()];
        
        for (int i = 0; i<array2.length; i++) {
        	array2[i] = array.get(i);
        }
        return array2;
    }
    
    /**
     * StringTokenizer skips the trailing comma and empty tokens, so "3,4,2," becomes [3,4,2]. A
     * non-integer token throws NumberFormatException to the caller.
     */
    public static ArrayList<Integer> getArray(String key, Context eto) {
        ArrayList<Integer> array = null;
        String savedString = PreferenceManager.getDefaultSharedPreferences(eto).getString(key, null);
        if (savedString != null && !TextUtils.isEmpty(savedString)) {
            StringTokenizer st = new StringTokenizer(savedString, ",");
            array = new ArrayList<Integer>(st.countTokens());
            while (st.hasMoreTokens()) {
                array.add(Integer.parseInt(st.nextToken()));
            }
        }
        return array;
    }
}
