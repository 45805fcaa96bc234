package mmkv.proxy;

/**
 * Told about the errors of an MMKV module; MMKVCompat sets none.
 */
public interface MmkvCallback {
}
