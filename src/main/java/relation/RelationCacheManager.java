package relation;

/**
 * Holds the factory of the image relation cache that the image module installs.
 */
public final class RelationCacheManager {

    private static volatile Factory factory;

    private RelationCacheManager() {
    }

    public static void setFactory(Factory factory) {
        RelationCacheManager.factory = factory;
    }

    public interface Factory {
        ImageRelationListener create();
    }
}
