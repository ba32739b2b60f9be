package com.briteren.android.maze;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base for the game screens. Layout state and subclass game state are stored under separate keys:
 * the layout's class name and this fragment's class name.
 */
@SuppressWarnings("all")
public abstract class MazeFragment extends Fragment implements
		MazeEventListener {
	private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory
			.getLogger(MazeFragment.class);

	protected MazeDrawLayout drawLayout;
	protected int mazeType;
	private int mazeLevel;

	public MazeFragment() {
	}

	/**
	 * Clears the stored layout first so the following continueOrNewMaze builds a fresh maze.
	 */
	private void initNewGame() {
		drawLayout.clearSavedState(getActivity());
		onNewGame();
	}

	/**
	 * Restores the drawing view and the saved game state. A new game is
	 * started when there is no saved state or when the saved state no longer
	 * matches the preferences.
	 */
	private final void restoreGame() {
		// The layout is restored before the preference check so initNewGame can still discard it.
		drawLayout.restoreState(getActivity());
		String state = SavedStateStore.getSavedState(getActivity(),
				getClass().getSimpleName());
		if (state == null) {
			LOG.debug("state is null, initalizing new game");
			initNewGame();
		} else {
			loadState(state);
			if (hasPreferencesChanged()) {
				LOG.debug("preferences have changed, initalizing new game");
				initNewGame();
			}
		}
	}

	private final void saveGame() {
		drawLayout.saveState(getActivity());
		String state = serializeState();
		SavedStateStore.putSavedState(getActivity(),
				getClass().getSimpleName(), state);
	}

	@Override
	public void onPause() {
		super.onPause();
		LOG.debug("onPause");
		saveGame();
	}

	@Override
	public void onResume() {
		super.onResume();
		LOG.debug("onResume");
		restoreGame();
		// restoreGame decides whether to continue. This call then shows the maze, or waits for
		// layout if the view has no width yet.
		drawLayout.continueOrNewMaze();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LOG.debug("onCreateView");
		View rootView = inflater.inflate(
				R.layout.maze_layout_fragment,
				container, false);
		// Set by PlayActivity before the fragment is added.
		mazeType = getArguments().getInt(
				"FRAGMENT_MAZE_TYPE");
		mazeLevel = getArguments().getInt(
				"FRAGMENT_MAZE_LEVEL");
		drawLayout = (MazeDrawLayout) rootView
				.findViewById(R.id.maze_draw_layout);
		// After a solved maze the subclass reacts in onSuccess, then the next maze is generated.
		drawLayout.setSuccessRunnable(new Runnable() {
			@Override
			public void run() {
				onSuccess();
				drawLayout.newMaze();
			}
		});

		return rootView;
	}

	protected void onSuccess() {
	}

	/**
	 * Clears this fragment's saved state in the shared preferences.
	 */
	public void clearSavedState(Context context) {
		SavedStateStore.putSavedState(context,
				getClass().getSimpleName(), null);
	}

	protected final int getMazeLevel() {
		return mazeLevel;
	}

	/**
	 * Will be display mode specific
	 * 
	 * @param state
	 */
	protected abstract void loadState(String state);

	/**
	 * @return true when state does not match preferences
	 */
	protected abstract boolean hasPreferencesChanged();

	/**
	 * When a new game starts
	 */
	protected abstract void onNewGame();

	/**
	 * will be display mode specific
	 * 
	 * @return the serialized state
	 */
	protected abstract String serializeState();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.debug("onCreate");
		setHasOptionsMenu(true);
		// restore state in onResume
	}

	public boolean isIdle() {
		return !drawLayout.isRecentTouch();
	}
}
