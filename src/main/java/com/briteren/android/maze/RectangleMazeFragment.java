/*
 * Runs rectangular maze games whose grid width comes from the saved level. The level index is kept
 * in a Gson-serialised model, so hasPreferencesChanged can compare it with the current setting.
 * The menu can restart path drawing or request a new maze through drawLayout.
 */
package com.briteren.android.maze;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.briteren.android.maze.models.MainActivitySettingsModel;
import com.briteren.android.maze.models.RectangleMazeFragmentModel;

public class RectangleMazeFragment extends MazeFragment {

  private final static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(RectangleMazeFragment.class);
  /**
   * Grid width in squares, indexed by level; level 2, for example, gives an 8-square-wide maze.
   */
  private static final int[] squaresByLevel = {
    4, 6, 8, 12, 16, 20,
  };
  private RectangleMazeFragmentModel model = new RectangleMazeFragmentModel();

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    log.debug("onCreateOptionsMenu");
    menuInflater.inflate(R.menu.rectangle_maze_fragment, menu);
  }

  @Override
  protected void loadState(String json) {
    // If parsing throws, the existing model is kept and the failure is only logged.
    log.debug("loading from json {}", json);
    try {
      com.google.gson.Gson gson = new com.google.gson.Gson();
      model = gson.fromJson(json, RectangleMazeFragmentModel.class);
    } catch (Exception ignored) {
      log.debug("failed to load from json");
    }
  }

  @Override
  protected void onNewGame() {
    Context ctx = getContext();
    MainActivitySettingsModel settings = MainActivitySettingsModel.doLoadState(ctx);
    // The level is stored before it is used, so a later hasPreferencesChanged compares the setting
    // against the level this game was built with.
    model.difficultyIndex = settings.mazeLevel;
    int squares = squaresByLevel[model.difficultyIndex];
    drawLayout.setHorizontalSquares(squares);
  }

  @Override
  protected boolean hasPreferencesChanged() {
    int newLevel = getMazeLevel();
    return model.difficultyIndex != newLevel;
  }

  @Override
  protected String serializeState() {
    com.google.gson.Gson gson = new com.google.gson.Gson();
    return gson.toJson(model);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    log.debug("onOptionsItemSelected: {}", item.getItemId());
    switch (item.getItemId()) {
      // Handled items return true; any other item is passed to the superclass.
      case R.id.action_refresh:
        drawLayout.startPathDrawing();
        return true;
      case R.id.action_next:
        drawLayout.newMaze();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
