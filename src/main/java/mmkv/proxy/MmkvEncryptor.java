package mmkv.proxy;

/**
 * Encrypts the values of an MMKV module; MMKVCompat hands none in (values are stored as given).
 */
public interface MmkvEncryptor {
}
