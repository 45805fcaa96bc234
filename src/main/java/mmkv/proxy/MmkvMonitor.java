package mmkv.proxy;

/**
 * Measures the MMKV modules; MMKVCompat has none by default.
 */
public interface MmkvMonitor {
}
