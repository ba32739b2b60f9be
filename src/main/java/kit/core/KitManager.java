/*
 * Sets up and launches the startup of a fixed set of kits. It sorts them by Kit's own ordering and
 * initialises each with a KitInfo. It then links each kit's task to the tasks of the kits it
 * depends on, and finally starts them all in sorted order.
 */
package kit.core;

import android.content.Context;

import kit.core.services.common.KitInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the app's kits: required kits first, one at a time on a single thread, so a kit that
 * another depends on has finished before that one starts.
 */
public class KitManager {
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    @SuppressWarnings("unchecked")
    public KitManager(Context context, InitCallback callback, Kit... kits) {
        List<Kit> sorted = new ArrayList<>(Arrays.asList(kits));
        // Sorts a copy, so the caller's array keeps its order.
        Collections.sort(sorted);
        for (Kit kit : sorted) {
            kit.init(context, this, callback, new KitInfo(kit.getIdentifier(), kit.getVersion()));
            for (Kit other : sorted) {
                if (kit.dependsOn(other)) {
                    kit.executor.addDependency(other.executor);
                }
            }
        }
        // No kit starts until every kit has been initialised and linked.
        for (Kit kit : sorted) {
            kit.executeStartup();
        }
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
