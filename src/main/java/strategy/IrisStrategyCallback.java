package strategy;

/**
 * Per-download strategy hooks that a host may hand to the Iris downloader; this app hands none.
 */
public interface IrisStrategyCallback {
}
