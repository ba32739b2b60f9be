/*
 * Single-field state holder; difficultyIndex is zero until set.
 */
package com.briteren.android.maze.models;

/**
 * The saved game of RectangleMazeFragment: the level it was started at.
 */
public class RectangleMazeFragmentModel {
	public int difficultyIndex;
}
