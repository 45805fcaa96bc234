package crashconfig;

/**
 * Where crash files are kept. The crash plugin gives none (DefaultCrashPlugin answers null).
 */
public interface StorageConfig {
}
