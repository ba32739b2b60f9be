/*
 * Plain state holder with no logic; all three counts are zero until set.
 */
package com.briteren.android.maze.models;

/**
 * The saved game of ImageMazeFragment: its level, the number of mazes in its set and the one shown.
 */
public class ImageMazeFragmentModel {
	public int difficultyIndex;
	public int numMazes;
	public int mazeIndex;
}
