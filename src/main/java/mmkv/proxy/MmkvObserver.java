package mmkv.proxy;

/**
 * Observes the writes of an MMKV module; MMKVCompat sets none.
 */
public interface MmkvObserver {
}
