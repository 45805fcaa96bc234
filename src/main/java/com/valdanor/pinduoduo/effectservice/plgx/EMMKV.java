/*
 * Typed reads and writes on one named key-value store. Each call looks up the store again through
 * the foundation by mmkvId, so an instance holds only the id. The boolean, int and string writers
 * return the store's editor; putLong and remove return nothing.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect2.Foundations;

public class EMMKV {

    /**
     * mmkvId picks the store that every method of this instance acts on; it is stored without
     * checks.
     */
    public EMMKV(String mmkvId) {
        this.mmkvId = mmkvId;
    }

    public void clear() {
        Foundations.foundation().MMKV(mmkvId).clear();
    }

    public final String mmkvId;

    /**
     * Gives the keys currently in this store, as reported by the foundation.
     */
    public String[] getAllKeys() {
        return Foundations.foundation().MMKV(mmkvId).getAllKeys();
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
    return    Foundations.foundation().MMKV(mmkvId).getBoolean(key, defaultValue);
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return Foundations.foundation().MMKV(mmkvId).getInt(key, defaultValue);
    }

    /**
     * Unlike the other getters, this one takes no default; what a missing key yields is up to the
     * store.
     */
    public long getLong(String key) {
        return Foundations.foundation().MMKV(mmkvId).getLong(key);
    }

    public String getString(@NonNull String key, @Nullable String defaultValue) {
        return Foundations.foundation().MMKV(mmkvId).getString(key, defaultValue);
    }

    public SharedPreferences.Editor putBoolean(@NonNull String key, boolean value) {
        return Foundations.foundation().MMKV(mmkvId).putBoolean(key, value);
    }

    public SharedPreferences.Editor putInt(@NonNull String key, int value) {
        return Foundations.foundation().MMKV(mmkvId).putInt(key, value);
    }

    public void putLong(String key, long value) {
        Foundations.foundation().MMKV(mmkvId).putLong(key, value);
    }

    public SharedPreferences.Editor putString(@NonNull String key, @Nullable String value) {
       return Foundations.foundation().MMKV(mmkvId).putString(key, value);
    }

    /**
     * Removes one key from the same store that the getters read.
     */
    public void remove(String key) {
        Foundations.foundation().MMKV(mmkvId).remove(key);
    }

}
