/*
 * Wraps the app context so a kit's private files land in a subfolder named by path. Every other
 * call passes through ContextWrapper to the base context.
 */
package kit.core;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * The context a kit gets: the app's, with its files folder moved to the kit's path inside the
 * app's files folder.
 */
class KitContext extends ContextWrapper {
    private final String path;

    KitContext(Context base, String identifier, String path) {
        super(base);
        this.path = path;
    }

    @Override
    public File getFilesDir() {
        File dir = new File(super.getFilesDir(), path);
        // Creates the folder, with any missing parents, on every call, so the kit can write to it
        // at once.
        dir.mkdirs();
        return dir;
    }
}
