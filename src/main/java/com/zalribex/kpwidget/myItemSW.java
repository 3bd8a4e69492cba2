/*
 * Holds the three texts of one list row, each stored with its localized column label and ": "
 * added in front, so the getters return strings ready for display.
 */
package com.zalribex.kpwidget;

import android.content.Context;

public class myItemSW {

	/**
	 * The Context is used only to look up the label strings and is not kept.
	 */
	public myItemSW(String title, String description, String time, Context eto) {

		String S1 = eto.getString(R.string.col1) + ": ";
		String S2 = eto.getString(R.string.col2) + ": ";
		String S3 = eto.getString(R.string.col3) + ": ";

		this.title = S1 + title;
		this.description = S2 + description;
		this.time = S3 + time;
	}

	private String title;
	private String description;
	private String time;

	public CharSequence getTitle() {
		return title;
	}

	public CharSequence getTime() {
		return time;
	}

	public CharSequence getDescription() {
		return description;
	}
}
