/*
 * Lets the player pick a maze type and a difficulty with two spinners, and keeps the choices in a
 * settings model that is loaded on create and resume and saved on pause. Picking a type rebuilds
 * the level spinner, because each type has its own list of difficulties. The Play button, or a
 * pending restore flag found on resume, opens the play screen. Menu items go to the shared handler
 * in Utils first and fall back to the default handling.
 */
package com.briteren.android.maze;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briteren.android.maze.models.MainActivitySettingsModel;

@SuppressWarnings("all")
public class MainActivity extends AppCompatActivity {
	private MainActivitySettingsModel settings = null;

	/**
	 * Picks the difficulty list that matches the stored type and then reselects the stored level.
	 * For any type other than standard, a level of 2 or more is lowered to 2 before setSelection,
	 * so a stored level of 4 becomes 2.
	 */
	private void updateLevelSpinner() {
		Spinner spinner = (Spinner) findViewById(R.id.maze_level_spinner);
		int resourceId;
		if (settings.mazeType == MainActivitySettingsModel.MazeType.STANDARD.ordinal()) {
			resourceId = R.array.maze_standard_difficulty_entries;
		} else {
			resourceId = R.array.maze_default_difficulty_entries;
			if (settings.mazeLevel >= 2) {
				settings.mazeLevel = 2;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(resourceId));
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(settings.mazeLevel);

	}

	private void refreshSpinners() {
		updateTypeSpinner();
		updateLevelSpinner();
	}

	private void updateTypeSpinner() {
		Spinner spinner = (Spinner) findViewById(R.id.maze_choice_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.maze_type_entries));
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(settings.mazeType);
	}

	private void openPlayActivity() {
		startActivity(new Intent(this, PlayActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The settings must exist before the spinners or the listener read them.
		settings = MainActivitySettingsModel.doLoadState(this);
		setContentView(R.layout.main_activity);
		setSupportActionBar((Toolbar)findViewById(R.id.my_toolbar));
		((Toolbar) findViewById(R.id.my_toolbar)).setLogo(R.drawable.logo);
		Button b = (Button) findViewById(R.id.play);
		b.setOnClickListener(view -> {
            if (view.getId() == R.id.play) {
                openPlayActivity();
            }
        });
		AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Both spinners share this listener, so the view id tells them apart. A type
				// change refills the level spinner because its list depends on the type.
				switch (parent.getId()) {
				case R.id.maze_choice_spinner:
					settings.mazeType = position;
					updateLevelSpinner();
					break;
				case R.id.maze_level_spinner:
					settings.mazeLevel = position;
					break;
				default:
					throw new RuntimeException("unknown spiner view");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
		Spinner spinner = (Spinner) findViewById(R.id.maze_choice_spinner);
		spinner.setOnItemSelectedListener(listener);
		spinner = (Spinner) findViewById(R.id.maze_level_spinner);
		spinner.setOnItemSelectedListener(listener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!Utils.handleMenuItem(this, item)) {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the spinner choices so that the play screen, which loads the same model on resume,
		// sees them.
		settings.doSaveState(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume because the play screen writes to the same model, including
		// restoreToPlayActivity.
		settings = MainActivitySettingsModel.doLoadState(this);
		refreshSpinners();
		// The play screen sets this flag when it was left without the user finishing it, so the
		// app goes straight back to the game.
		if (settings.restoreToPlayActivity) {
			openPlayActivity();
		}
	}
}
