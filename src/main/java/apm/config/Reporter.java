package apm.config;

/**
 * A custom sink for crash reports that a CrashPlugin2 may hand in; none is given by default
 * (DefaultCrashPlugin.getReporter returns null), and the reports then go the usual way.
 */
public interface Reporter {
}
