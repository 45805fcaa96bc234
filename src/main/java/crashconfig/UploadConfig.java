package crashconfig;

/**
 * How crash reports are uploaded. The crash plugin gives none (DefaultCrashPlugin answers null).
 */
public interface UploadConfig {
}
