package timing;

/**
 * Times of the steps of applying a component patch, in milliseconds.
 */
public interface PatchTimingListener {

    void onDecrypted(long decryptCost);

    void onDecompressed(long decompressCost);
}
