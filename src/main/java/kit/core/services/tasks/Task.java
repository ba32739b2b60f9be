package kit.core.services.tasks;

/**
 * A unit of startup work that other tasks can depend on.
 */
public interface Task {
}
