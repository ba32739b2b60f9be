/*
 * Base for a pluggable component that does its setup work in the background. init stores the
 * manager, a KitContext built from the identifier and path, the callback and the info.
 * executeStartup then runs this kit's KitInitTask on the manager's executor, so init must come
 * first. compareTo orders kits by the DependsOn annotation, which is read once per instance.
 */
package kit.core;

import android.content.Context;

import kit.core.services.common.KitInfo;
import kit.core.services.tasks.DependsOn;
import kit.core.services.tasks.Task;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable<Kit> {
    KitManager fabric;
    Context context;
    InitCallback<Result> callback;
    KitInfo kitInfo;
    KitInitTask<Result> executor = new KitInitTask<Result>(this);
    final DependsOn requiresAnnotation = getClass().getAnnotation(DependsOn.class);

    protected abstract Result doInBackground();

    public abstract String getVersion();

    public abstract String getIdentifier();

    protected void onPostExecute(Result result) {
    }

    protected boolean isEnabled() {
        return true;
    }

    protected void onCancelled(Result result) {
    }

    void init(Context context, KitManager fabric, InitCallback<Result> result, KitInfo kitInfo) {
        this.fabric = fabric;
        this.context = new KitContext(context, getIdentifier(), getPath());
        this.callback = result;
        this.kitInfo = kitInfo;
    }

    boolean dependsOn(Kit kit) {
        if (hasRequirements()) {
            // True when any class listed in this kit's DependsOn annotation is the other kit's
            // class or one of its supertypes.
            for (Class cls : this.requiresAnnotation.value()) {
                if (cls.isAssignableFrom(kit.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    public Context getContext() {
        return this.context;
    }

    protected Collection<Task> getDependencies() {
        return this.executor.getDependencies();
    }

    public KitManager getFabric() {
        return this.fabric;
    }

    protected KitInfo getKitInfo() {
        return this.kitInfo;
    }

    /**
     * Joins a fixed folder name and the identifier with the platform separator.
     */
    public String getPath() {
        return ".Fabric" + File.separator + getIdentifier();
    }

    boolean hasRequirements() {
        return this.requiresAnnotation != null;
    }

    final void executeStartup() {
        this.executor.executeOnExecutor(this.fabric.getExecutorService(), (Void) null);
    }

    @Override
    public int compareTo(Kit another) {
        // A kit that depends on another sorts after it, and kits with requirements sort after kits
        // without. Otherwise the result is 0, so two unlinked kits that both have, or both lack,
        // requirements compare equal.
        if (dependsOn(another)) {
            return 1;
        }
        if (another.dependsOn(this)) {
            return -1;
        }
        if (hasRequirements() && !another.hasRequirements()) {
            return 1;
        }
        if (hasRequirements() || !another.hasRequirements()) {
            return 0;
        }
        return -1;
    }
}
