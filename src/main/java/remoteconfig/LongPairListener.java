/*
 * Declares onChanged, which receives a key and a value as primitive longs.
 */
package remoteconfig;

public interface LongPairListener {
    void onChanged(long key, long val);
}
