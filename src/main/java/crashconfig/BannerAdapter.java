package crashconfig;

/**
 * How a parsed ANR cause is handled. The crash plugin gives none (DefaultCrashPlugin answers null).
 */
public interface BannerAdapter {
}
