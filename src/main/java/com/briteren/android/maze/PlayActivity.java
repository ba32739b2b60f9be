/*
 * Hosts the maze fragment chosen in the shared settings and decides whether the main screen should
 * send the player back here. On resume it reads the settings, turns restoreToPlayActivity into a
 * clearState decision, resets the flag at once, and adds the fragment for the chosen type unless
 * one is already shown. On pause it sets the flag again unless the user left with back or home, so
 * an interrupted game can resume.
 */
package com.briteren.android.maze;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briteren.android.maze.models.MainActivitySettingsModel;

@SuppressWarnings("all")
public class PlayActivity extends AppCompatActivity {
	private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory
			.getLogger(PlayActivity.class);
	private MazeFragment fragment;
	/** Flag controlling where the app should restore to (main or play activity) */
	private boolean finishedByUser = false;
	private boolean clearState;
	public String clearStateExtraKey = "INTENT_CLEAR_STATE_PARAMETER";
	private MainActivitySettingsModel settings = null;

	/**
	 * Adds the fragment for the selected maze type, unless a fragment is
	 * already shown.
	 */
	private void showSelectedFragment() {
		int position = settings.mazeType;
		int level = settings.mazeLevel;

		LOG.debug("selectItem position {} clearState {}", position,
				clearState);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragment = (MazeFragment) fragmentManager
				.findFragmentById(R.id.content_frame);
		// An existing fragment, such as one kept across recreation, keeps its own state and
		// arguments.
		if (fragment != null) {
			LOG.debug("resuming existing fragment");
			return;
		}
		// Type 1 starts a new image maze, type 2 restores one, and every other value gets a
		// rectangle maze.
		switch (position) {
		case 1:
			fragment = ImageMazeFragment.initNewGame();
			break;
		case 2:
			fragment = ImageMazeFragment.restoreGame();
			break;
		default:
			fragment = new RectangleMazeFragment();
			break;
		}
		Bundle args = new Bundle();
		args.putInt(
				"FRAGMENT_MAZE_TYPE",
				position);
		args.putInt(
				"FRAGMENT_MAZE_LEVEL",
				level);
		fragment.setArguments(args);
		// The stored game is cleared unless this screen is reopened to continue it, so restoreGame
		// then starts a new game.
		if (clearState) {
			fragment.clearSavedState(this);
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.content_frame, fragment);
		ft.commit();
		clearState = false;
	}

	/**
	 * The back button is ignored while the player is drawing.
	 */
	@Override
	public void onBackPressed() {
		if (fragment != null && fragment.isIdle()) {
			// Marks the exit as deliberate, so onPause does not ask the main screen to reopen this
			// one.
			finishedByUser = true;
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.debug("onCreate");
		setContentView(R.layout.play_activity);
		setSupportActionBar((Toolbar)findViewById(R.id.my_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Defaults to true, but onResume overwrites it from the settings before the fragment is
		// shown.
		clearState = getIntent().getBooleanExtra(
				clearStateExtraKey, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LOG.debug("onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.play_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LOG.debug("onOptionsItemSelected: {}",
				item.getItemId());
		if (Utils.handleMenuItem(this, item)) {
			return true;
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			finishedByUser = true;
			this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause() {
		LOG.debug("onPause");
		super.onPause();
		// Any pause not caused by back or home, such as leaving the app, asks the main screen to
		// return here.
		settings.restoreToPlayActivity = !finishedByUser;
		settings.doSaveState(this);
	}

	@Override
	public void onResume() {
		LOG.debug("onResume");
		super.onResume();
		settings = MainActivitySettingsModel.doLoadState(this);
		clearState = !settings.restoreToPlayActivity;
		// The flag is consumed and saved at once, so it triggers only one return.
		settings.restoreToPlayActivity = false;
		settings.doSaveState(this);
		showSelectedFragment();
	}
}
