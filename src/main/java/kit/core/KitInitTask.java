/*
 * Runs one kit's startup as a single job on a given executor. The job calls the kit's background
 * work, then its post-execute step, then its callback. The dependency list is only stored and
 * returned here.
 */
package kit.core;

import kit.core.services.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * Starts one kit on an executor and tells its callback how it ended.
 */
class KitInitTask<Result> implements Task {
    private final Kit<Result> kit;
    private final List<Task> dependencies = new ArrayList<>();

    KitInitTask(Kit<Result> kit) {
        this.kit = kit;
    }

    Collection<Task> getDependencies() {
        // Returns the live list, not a copy, so adding to it changes this task's dependencies.
        return dependencies;
    }

    void addDependency(Task task) {
        dependencies.add(task);
    }

    /**
     * A disabled kit is cancelled; otherwise doInBackground runs, then onPostExecute. Either way
     * the callback hears of it, and an exception goes to its failure.
     */
    void executeOnExecutor(Executor executor, Void... params) {
        // The kit runs on whatever thread the executor uses; with a queuing executor, this method
        // returns before the kit has run.
        executor.execute(() -> {
            try {
                if (!kit.isEnabled()) {
                    kit.onCancelled(null);
                    kit.callback.failure(new CancellationException(kit.getIdentifier() + " is disabled"));
                    return;
                }
                Result result = kit.doInBackground();
                kit.onPostExecute(result);
                kit.callback.success(result);
            } catch (Exception e) {
                // Catches exceptions from doInBackground, onPostExecute and the success callback
                // alike; Errors are not caught.
                kit.callback.failure(e);
            }
        });
    }
}
