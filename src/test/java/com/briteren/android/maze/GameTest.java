/*
 * Drives the real activities under Robolectric. It saves settings, builds PlayActivity, sends
 * touch events to the maze view and menu items to the activity. It reads the game back by parsing
 * MazeDrawLayout's serialized JSON into a MazeDrawLayoutModel. A MazeGridLayout built from that
 * model maps cells to pixel centres and back, so steps can aim at cells. Idling the main looper
 * lets posted work finish between steps.
 */
package com.briteren.android.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import app.maze.BitmapMazeGraph;
import app.maze.MazeGridLayout;
import app.maze.MazeLogicTest;

import com.briteren.android.maze.models.MainActivitySettingsModel;
import com.briteren.android.maze.models.MazeDrawLayoutModel;
import com.briteren.maze.models.Edge;
import com.briteren.maze.models.MazeGridGraphModel;
import com.briteren.maze.models.Point;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * play and layout are set together by startPlay and reused until its next call.
     */
    private ActivityController<PlayActivity> play;
    private MazeDrawLayout layout;

    static MainActivitySettingsModel settings() {
        // Reads what the app last saved, so asserts see each pause's write.
        return MainActivitySettingsModel.doLoadState(RuntimeEnvironment.getApplication());
    }

    private void startPlay(int type, int level) {
        MainActivitySettingsModel settings = new MainActivitySettingsModel();
        settings.mazeType = type;
        settings.mazeLevel = level;
        // Saved before the activity is built, because PlayActivity takes its maze type and level
        // from these settings.
        settings.doSaveState(RuntimeEnvironment.getApplication());
        play = Robolectric.buildActivity(PlayActivity.class).setup();
        // Runs the work posted during setup, so the maze is in place before anything reads it.
        ShadowLooper.idleMainLooper();
        layout = play.get().findViewById(R.id.maze_draw_layout);
    }

    private MazeDrawLayoutModel model() {
        // Parses a fresh snapshot on each call, so models taken before an action stay unchanged.
        return new Gson().fromJson(layout.serializeState(), MazeDrawLayoutModel.class);
    }

    private static MazeGridLayout grid(MazeDrawLayoutModel m) {
        return new MazeGridLayout(m.gridSize, m.canvasSize, m.maxEdgeSize);
    }

    private Point center(MazeDrawLayoutModel m, Point cell) {
        // The centre of the cell's region, used to aim a touch at that cell.
        return grid(m).getRegionRect(cell).getCenterPoint();
    }

    private Point headCell(MazeDrawLayoutModel m) {
        // The last path point is the head of the drawn path; this gives the cell under it.
        return grid(m).getCellAt(m.pathPoints.get(m.pathPoints.size() - 1));
    }

    private void touch(int action, Point at) {
        long t = SystemClock.uptimeMillis();
        // Touches go to child 1 of the layout, with down time and event time equal.
        layout.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(t, t, action, at.x, at.y, 0));
    }

    private void menu(int id) {
        play.get().onMenuItemSelected(0, new RoboMenuItem(id));
    }

    /** Touches every cell of the way from the start to the goal, then lets the animation end. */
    private void solve() {
        MazeDrawLayoutModel m = model();
        BitmapMazeGraph maze = new BitmapMazeGraph(m.mazeGridGraphModel);
        // Distances are measured from the goal, so every step toward it lowers the count by one.
        Map<Point, Integer> toGoal = MazeLogicTest.distancesFrom(maze, maze.getGoalPoint());
        Point at = maze.getStartPoint();
        while (!at.equals(maze.getGoalPoint())) {
            Point here = at;
            // In a tree, the neighbour one step closer to the goal is unique. The int on the right
            // unboxes toGoal.get's Integer, so == compares values.
            at = maze.edgesAt(here).stream().map(e -> e.getOtherPoint(here))
                    .filter(next -> toGoal.get(next) == toGoal.get(here) - 1).findFirst().get();
            touch(MotionEvent.ACTION_MOVE, center(m, at));
        }
        assertEquals(maze.getGoalPoint(), headCell(model()));
        // Two seconds of looper time, after which the next maze is expected to be in place.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void mainScreenShowsTheSavedChoiceAndClampsTheLevel() {
        MainActivitySettingsModel saved = new MainActivitySettingsModel();
        // Level 4 is saved before the screen opens, so the level spinner must show it.
        saved.mazeLevel = 4;
        saved.doSaveState(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Spinner type = main.get().findViewById(R.id.maze_choice_spinner);
        Spinner level = main.get().findViewById(R.id.maze_level_spinner);
        assertEquals(3, type.getCount());
        assertEquals(6, level.getCount());
        assertEquals("Very hard", level.getSelectedItem());

        // Numbers offers only three levels, so the saved 4 is clamped to the last one, 2.
        type.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(3, level.getCount());
        assertEquals(2, level.getSelectedItemPosition());
        // Pausing writes the settings, so both reads come after it.
        main.pause();
        assertEquals(2, settings().mazeType);
        assertEquals(2, settings().mazeLevel);
        main.resume();
        assertEquals("Numbers", type.getSelectedItem());

        main.get().findViewById(R.id.play).performClick();
        // Robolectric records the started intent instead of launching the activity.
        Intent started = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachLevelAndTypeShowsItsMazeWithWallsStartAndGoal() {
        // Horizontal squares per level; the grid is that wide and half again as tall, so level 0
        // is 4x6 and level 5 is 20x30.
        int[] squares = {4, 6, 8, 12, 16, 20};
        for (int level = 0; level < 6; level++) {
            startPlay(0, level);
            MazeDrawLayoutModel m = model();
            assertEquals(new Point(squares[level], squares[level] * 3 / 2), m.gridSize);
            // One open edge fewer than there are cells: a spanning tree over the whole grid.
            assertEquals(m.gridSize.x * m.gridSize.y - 1, m.mazeGridGraphModel.getOpenEdges().size());
        }
        // Drawn after the loop, so this is the last level's maze.
        Bitmap screen = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(screen));
        MazeDrawLayoutModel shown = model();
        int walls = 0;
        int pen = 0;
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                walls += screen.getPixel(x, y) == shown.edgeColor ? 1 : 0;
                pen += screen.getPixel(x, y) == shown.penColor ? 1 : 0;
            }
        }
        // Only thresholds: enough pixels in the edge colour for a full maze, and some in the pen
        // colour.
        assertTrue(walls > 2000);
        assertTrue(pen > 20);

        // At level 1, Letters and Numbers share an 8x12 grid but enable fewer than all 96 cells,
        // and they still form a tree over the enabled ones.
        for (int type = 1; type < 3; type++) {
            startPlay(type, 1);
            MazeGridGraphModel graph = model().mazeGridGraphModel;
            int enabled = 0;
            for (MazeGridGraphModel.Value[] row : graph.getGrid()) {
                for (MazeGridGraphModel.Value cell : row) {
                    enabled += cell == MazeGridGraphModel.Value.ENABLED ? 1 : 0;
                }
            }
            assertEquals(new Point(8, 12), graph.getSize());
            assertTrue(enabled > 20 && enabled < 96);
            assertEquals(enabled - 1, graph.getOpenEdges().size());
        }
    }

    @Test
    public void reachingTheGoalGivesANewMazeOrTheNextTile() {
        startPlay(0, 1);
        MazeDrawLayoutModel before = model();
        solve();
        MazeDrawLayoutModel after = model();
        // Solving a standard maze must bring a different maze and a path reset to its single
        // point.
        assertNotEquals(before.mazeGridGraphModel, after.mazeGridGraphModel);
        assertEquals(1, after.pathPoints.size());

        // Numbers at level 0 starts at tile 0; solving moves it to tile 1.
        startPlay(2, 0);
        solve();
        assertEquals(Integer.valueOf(1), model().mazeIndex);
        // Going back twice from 1 passes 0 and wraps to 9, so the set holds ten tiles.
        menu(R.id.action_previous);
        menu(R.id.action_previous);
        assertEquals(Integer.valueOf(9), model().mazeIndex);
        solve();
        // Solving tile 9 wraps forward to 0.
        assertEquals(Integer.valueOf(0), model().mazeIndex);
    }

    @Test
    public void thePathGoesThroughPassagesAndStopsAtWalls() {
        startPlay(0, 0);
        // Paused so the saved layout state can be replaced before resume reads it.
        play.pause();
        // a snake: row 0 from left to right, down at the right end, row 1 back, and so on
        MazeDrawLayoutModel snake = model();
        // The same 4x6 size as level 0, so the snapshot's gridSize still matches the replaced
        // graph.
        BitmapMazeGraph maze = new BitmapMazeGraph(new Point(4, 6));
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 3; x++) {
                maze.openEdge(new Edge(new Point(x, y), new Point(x + 1, y)));
            }
            if (y < 5) {
                int end = y % 2 == 0 ? 3 : 0;
                maze.openEdge(new Edge(new Point(end, y), new Point(end, y + 1)));
            }
        }
        maze.setEndPoint(new Point(0, 5));
        snake.mazeGridGraphModel = (MazeGridGraphModel) maze.getGraph();
        snake.pathPoints = List.of(center(snake, new Point(0, 0)));
        // Stored under the key MazeDrawLayout, which is where resume picks up the snake.
        SavedStateStore.putSavedState(play.get(), "MazeDrawLayout", new Gson().toJson(snake));
        play.resume();
        ShadowLooper.idleMainLooper();

        // (0,1) lies directly below the start, but row 0 turns down only at x=3, so the wall holds
        // and the head stays put.
        touch(MotionEvent.ACTION_DOWN, center(snake, new Point(0, 1)));
        assertEquals(new Point(0, 0), headCell(model()));
        // A move along row 0's passages carries the head three cells to (3,0).
        touch(MotionEvent.ACTION_MOVE, center(snake, new Point(3, 0)));
        assertEquals(new Point(3, 0), headCell(model()));
        // Aiming at (3,2) stops at (3,1): row 1 turns down only at x=0, so (3,1)-(3,2) is a wall.
        touch(MotionEvent.ACTION_MOVE, center(snake, new Point(3, 2)));
        assertEquals(new Point(3, 1), headCell(model()));
        // Back along row 1 to its far end.
        touch(MotionEvent.ACTION_MOVE, center(snake, new Point(0, 1)));
        assertEquals(new Point(0, 1), headCell(model()));
    }

    @Test
    public void menuRestartsOrStepsTheMaze() {
        startPlay(1, 0);
        MazeDrawLayoutModel first = model();
        // A touch three pixels off the start point adds a second path point.
        touch(MotionEvent.ACTION_DOWN, first.pathPoints.get(0).add(3, 3));
        assertEquals(2, model().pathPoints.size());
        // Refresh keeps the maze and drops the path back to its first point.
        menu(R.id.action_refresh);
        assertEquals(first.mazeGridGraphModel, model().mazeGridGraphModel);
        assertEquals(first.pathPoints, model().pathPoints);
        menu(R.id.action_previous);
        // Letters starts at tile 0; previous wraps to 25, so the set has 26 tiles, and next wraps
        // back to 0.
        assertEquals(Integer.valueOf(25), model().mazeIndex);
        menu(R.id.action_next);
        assertEquals(Integer.valueOf(0), model().mazeIndex);

        startPlay(0, 2);
        MazeGridGraphModel standard = model().mazeGridGraphModel;
        menu(R.id.action_next);
        // For the standard type, next makes a different maze instead of stepping to a tile.
        assertNotEquals(standard, model().mazeGridGraphModel);
    }

    @Test
    public void pauseAndResumeKeepTheGameAndANewLevelGivesANewOne() {
        startPlay(0, 1);
        touch(MotionEvent.ACTION_DOWN, model().pathPoints.get(0).add(3, 3));
        String before = layout.serializeState();
        // A full stop and restart must reproduce the serialized state character for character.
        play.pause().stop();
        play.start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(before, layout.serializeState());

        // After destroy, a new level starts fresh: level 3 is 12x18 with a one-point path.
        play.pause().stop().destroy();
        startPlay(0, 3);
        assertEquals(new Point(12, 18), model().gridSize);
        assertEquals(1, model().pathPoints.size());
    }

    @Test
    public void backWaitsForTheDrawingAndOnlyAnotherWayOutReopensTheSameGame() throws Exception {
        startPlay(0, 0);
        touch(MotionEvent.ACTION_DOWN, model().pathPoints.get(0).add(3, 3));
        // With a path drawn, the first back press does not finish the activity.
        play.get().onBackPressed();
        assertFalse(play.get().isFinishing());
        // Sleeps in real time before recreating; a back press on the new activity then finishes
        // it.
        Thread.sleep(450);
        play.recreate();
        play.get().onBackPressed();
        assertTrue(play.get().isFinishing());
        play.pause();
        // Leaving by back clears the flag that reopens the game.
        assertFalse(settings().restoreToPlayActivity);

        startPlay(0, 0);
        String game = layout.serializeState();
        // Stopped without finishing, so the saved settings ask for the game to be reopened.
        play.pause().stop();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity starts PlayActivity by itself as soon as it is set up.
        Intent reopen = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), reopen.getComponent().getClassName());
        main.pause();
        play = Robolectric.buildActivity(PlayActivity.class, reopen).setup();
        ShadowLooper.idleMainLooper();
        // The reopened game matches the one left, and reopening it clears the flag.
        assertEquals(game, ((MazeDrawLayout) play.get().findViewById(R.id.maze_draw_layout)).serializeState());
        assertFalse(settings().restoreToPlayActivity);
        // Home also finishes the activity, and afterwards the main screen resumes without starting
        // the game again.
        play.get().onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));
        assertTrue(play.get().isFinishing());
        play.pause();
        main.resume();
        assertNull(Shadows.shadowOf(main.get()).getNextStartedActivity());
    }
}
