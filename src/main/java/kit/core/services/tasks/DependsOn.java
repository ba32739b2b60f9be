/*
 * Runtime retention lets reflection read the annotation while the app runs.
 */
package kit.core.services.tasks;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The kits that must be started before the annotated kit.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DependsOn {
    Class<?>[] value();
}
