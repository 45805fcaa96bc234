package logging;

/**
 * The Iris downloader's log (log.IrisLog) under the package name some Iris classes import.
 */
public final class IrisLog extends log.IrisLog {

    private IrisLog() {
    }
}
