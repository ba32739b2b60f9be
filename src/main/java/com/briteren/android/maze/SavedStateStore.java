/*
 * Stores one string per id in the default shared preferences, under the id with "savedState"
 * appended. Putting null removes the entry, and a missing key reads back as null. Writes use
 * commit, so they finish before the call returns.
 */
package com.briteren.android.maze;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressWarnings("all")
public class SavedStateStore {
	public static String getSavedState(Context context, String id) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = id + "savedState";
		return sp.getString(key, null);
	}

	public static void putSavedState(Context context, String id, String state) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = id + "savedState";
		sp.edit().putString(key, state).commit();
	}
}
