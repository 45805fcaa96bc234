/*
 * Holds the shared log tag used by the sync classes.
 */
package com.valdanor.pinduoduo.datasdk.sync;

public class Constant {

    public static final String TAG = "SyncService";
}
