/*
 * Declares a listener interface that has no methods.
 */
package com.briteren.android.maze;

public interface MazeEventListener {

}
