/*
 * Injects an AlmightyConfigSystem into native code once; init is synchronized, so concurrent
 * callers run one at a time, and a false result or a thrown error leaves initDone false so a later
 * call retries.
 */
package com.valdanor.almighty.ai.config;

import androidx.annotation.NonNull;

import com.valdanor.almighty.config.AlmightyConfigSystem;
import com.valdanor.core.log.Logger;

public class AlmightyConfigJni {
	private static final String TAG = "Almighty.AlmightyConfigJni";
	private static boolean initDone;

	public static synchronized void init(@NonNull AlmightyConfigSystem system) {
		if (!initDone) {
			try {
				initDone = onInit(system);
			} catch (Throwable e) {
				Logger.w(TAG, "init", e);
			}
			Logger.i(TAG, "inject %b", initDone);
		}

	}

	private static native boolean onInit(@NonNull AlmightyConfigSystem system);
}
