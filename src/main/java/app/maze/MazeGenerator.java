/*
 * Contract for algorithms that carve passages into a given maze editor.
 */
package app.maze;

public interface MazeGenerator {
	void generate(MazeEditor perfectMaze);
}
