/*
 * Immutable pair of a kit's identifier and version, built by KitManager from the kit's own
 * getters.
 */
package kit.core.services.common;

/**
 * What the manager knows of a kit when it starts it.
 */
public class KitInfo {
    public final String identifier;
    public final String version;

    public KitInfo(String identifier, String version) {
        this.identifier = identifier;
        this.version = version;
    }
}
