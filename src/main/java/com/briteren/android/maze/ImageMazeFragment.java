/*
 * Runs a game over a fixed set of picture mazes, such as letters or digits, that the player steps
 * through. onNewGame reads the saved level and uses the inherited mazeType to pick a tile
 * drawable, the maze count and the grid width, then hands them to drawLayout. Stepping, and every
 * solved maze, moves a wrapping index that is kept in the Gson-serialised model so it survives a
 * save and restore.
 */
package com.briteren.android.maze;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.briteren.android.maze.models.ImageMazeFragmentModel;
import com.briteren.android.maze.models.MainActivitySettingsModel;

public class ImageMazeFragment extends MazeFragment {

  private final static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ImageMazeFragment.class);
  private static int[] abcTileIds = {
    R.drawable.m_abc_tiles_6,
    R.drawable.m_abc_tiles_8,
    R.drawable.m_abc_tiles_12
  };
  private static int[] tileIds123 = {
    R.drawable.m_123_tiles_6,
    R.drawable.m_123_tiles_8,
    R.drawable.m_123_tiles_12
  };

  /**
   * Indexed by mazeType, then by difficulty index; row 0 is null, so only types 1 and 2 have
   * tiles.
   */
  private static int[][] tileIdsByType = {
    null, abcTileIds, tileIds123, };

  /**
   * Number of mazes per type, parallel to tileIdsByType; these are the bound that mazeIndex wraps
   * around.
   */
  private static int[] mazeCountByType = {
    0, 26, 10
  };

  private static final int[] squaresByDifficulty = {
    6, 8, 12, 16,
  };

  private ImageMazeFragmentModel model = new ImageMazeFragmentModel();

  private void stepMaze(int delta) {
    advanceMazeIndex(delta);
    drawLayout.newMaze();
  }

  /**
   * Wraps in both directions. For example, with 26 mazes and index 0, a delta of -1 gives -1, then
   * 25, then 25 % 26 = 25. Adding numMazes first keeps the sum non-negative for any delta down to
   * -numMazes.
   */
  private void advanceMazeIndex(int delta) {
    model.mazeIndex += delta;
    model.mazeIndex += model.numMazes;
    model.mazeIndex %= model.numMazes;
    drawLayout.setMazeIndex(model.mazeIndex);
  }

  public static ImageMazeFragment initNewGame() {
    return new ImageMazeFragment();
  }

  public static ImageMazeFragment restoreGame() {
    return initNewGame();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    log.debug("onCreateOptionsMenu");
    menuInflater.inflate(R.menu.image_maze_fragment, menu);
  }

  /**
   * If parsing throws, the previous model is kept and the failure is only logged.
   */
  @Override
  protected void loadState(String json) {
    log.debug("loading from json");
    try {
      com.google.gson.Gson gson = new com.google.gson.Gson();
      model = gson.fromJson(json, ImageMazeFragmentModel.class);
    } catch (Exception ignored) {
      log.debug("failed to load from json");
    }
  }

  @Override
  protected void onNewGame() {
    Context ctx = getContext();
    MainActivitySettingsModel settings = MainActivitySettingsModel.doLoadState(ctx);
    model.difficultyIndex = settings.mazeLevel;
    // For example, mazeType 1 at level 1 picks m_abc_tiles_8 with 26 mazes and an 8-square-wide
    // grid. Every new game restarts at maze 0.
    int resourceId = tileIdsByType[mazeType][model.difficultyIndex];
    model.numMazes = mazeCountByType[mazeType];
    model.mazeIndex = 0;
    drawLayout.setMazeResourceId(resourceId);
    drawLayout.setMazeIndex(model.mazeIndex);

    int squares = squaresByDifficulty[model.difficultyIndex];
    drawLayout.setHorizontalSquares(squares);
  }

  @Override
  protected boolean hasPreferencesChanged() {
    int newLevel = getMazeLevel();
    return model.difficultyIndex != newLevel;
  }

  @Override
  protected void onSuccess() {
    super.onSuccess();
    advanceMazeIndex(1);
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
      case R.id.action_refresh:
        drawLayout.startPathDrawing();
        return true;
      case R.id.action_next:
        stepMaze(1);
        return true;
      case R.id.action_previous:
        stepMaze(-1);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
