/*
 * Holds the main screen's choices and round-trips them through SavedStateStore as one JSON string.
 * When nothing is stored, doLoadState returns a zero-valued object, so a first run gets the first
 * type, the first level and no reopening.
 */
package com.briteren.android.maze.models;

import android.content.Context;

import com.briteren.android.maze.SavedStateStore;
import com.google.gson.Gson;

/**
 * The maze type and level chosen on the main screen, and whether the game screen is to reopen.
 * Kept as JSON in SavedStateStore, like the rest of the saved state.
 */
public class MainActivitySettingsModel {
	/**
	 * In the order of maze_type_entries, so an ordinal is a type spinner position.
	 */
	public enum MazeType {
		STANDARD, LETTERS, NUMBERS
	}

	/**
	 * Holds a MazeType ordinal, not the enum value itself.
	 */
	public int mazeType;
	public int mazeLevel;
	public boolean restoreToPlayActivity;

	/**
	 * The stored settings, or the defaults when nothing is stored.
	 */
	public static MainActivitySettingsModel doLoadState(Context context) {
		// The key is the simple class name, so renaming the class loses whatever was saved under
		// the old name.
		String state = SavedStateStore.getSavedState(context,
				MainActivitySettingsModel.class.getSimpleName());
		return state == null ? new MainActivitySettingsModel() : new Gson().fromJson(state,
				MainActivitySettingsModel.class);
	}

	public void doSaveState(Context context) {
		SavedStateStore.putSavedState(context,
				MainActivitySettingsModel.class.getSimpleName(), new Gson().toJson(this));
	}
}
