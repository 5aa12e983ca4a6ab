package com.evnovia.musixequtheme;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows each item, in the spinner and in its drop-down, as the given row layout with the item in
 * its TextView presetname.
 */
public class CustomAdapter extends ArrayAdapter<String> {

	/**
	 * Every layout passed as resource needs a TextView with the id presetname.
	 */
	public CustomAdapter(Context context, int resource, String[] items) {
		super(context, resource, R.id.presetname, items);
	}
}
