/*
 * Bridges native control flags to Java callbacks keyed by tag. Only the first callback for a tag
 * registers the tag with native code, and only after native init has succeeded; init registers any
 * tags added before it. Native code calls onNotify, which hands each callback to a thread pool.
 * Removing a tag's last callback drops its state and its native registration.
 */
package com.valdanor.almighty.ai.listener;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.valdanor.almighty.bean.AlmightyCallback;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Keep
public class AlmightyControlListenerJni {
	private static final String TAG = "Almighty.AlmightyControlListenerJni";
	/**
	 * Guarded by its own monitor; init takes it inside the class lock, while add and remove
	 * release it before they take the class lock.
	 */
	private static final Map<String, ListenerState> listeners = new HashMap<>();
	private static boolean initDone;

	public static void init() {
		synchronized (AlmightyControlListenerJni.class) {
			if (!initDone) {
				try {
					initDone = onInit();
				} catch (Throwable e) {
					Logger.w(TAG, "init", e);
				}
				Logger.i(TAG, "inject %b", initDone);
				if (initDone) {
					synchronized (listeners) {
						for (String tag : listeners.keySet()) {
							ListenerState l = listeners.get(tag);
							// A nativeId of 0 means the tag is not yet registered natively, so
							// only tags left waiting for init are registered here.
							if (l != null && l.nativeId == 0) {
								try {
									l.nativeId = addListener(tag);
								} catch (Throwable e) {
									Logger.w(TAG, "addListener", e);
								}
							}
						}
					}
				}
			}
		}
	}

	@WorkerThread
	public static boolean addListener(@NonNull String tag, @NonNull AlmightyCallback<Boolean> listener) {
		Logger.i(TAG, "addListener:%s, %d", tag, listener.hashCode());
		boolean first = false;
		ListenerState l;
		synchronized (listeners) {
			l = listeners.get(tag);
			if (l == null) {
				l = new ListenerState();
				listeners.put(tag, l);
				first = true;
			}
			// The set is a HashSet, so adding the same callback twice keeps one entry.
			l.callbacks.add(listener);
		}
		synchronized (AlmightyControlListenerJni.class) {
			// Only the first callback for a tag triggers native registration; before init,
			// registration waits for init and the method returns true.
			if (initDone && first && l.nativeId == 0) {
				try {
					l.nativeId = addListener(tag);
				} catch (Throwable e) {
					Logger.w(TAG, "addListener", e);
				}
				// A positive native id counts as success.
				return l.nativeId > 0;
			}
		}
		return true;
	}

	@WorkerThread
	public static void removeListener(@NonNull String tag, @NonNull AlmightyCallback<Boolean> listener) {
		Logger.i(TAG, "removeListener:%s, %d", tag, listener.hashCode());
		boolean last = false;
		ListenerState l;
		synchronized (listeners) {
			l = listeners.get(tag);
			if (l == null) {
				return;
			}
			l.callbacks.remove(listener);

			last = l.callbacks.isEmpty();
			// Removing the last callback drops the whole tag, so a later add starts fresh.
			if (last) {
				listeners.remove(tag);
			}
		}
		synchronized (AlmightyControlListenerJni.class) {
			if (initDone && last && l.nativeId > 0) {
				try {
					removeListener(l.nativeId);
				} catch (Throwable e) {
					Logger.w(TAG, "removeListener", e);
				}
			}
		}
	}

	@Keep
	@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
	public static void onNotify(String tag, boolean controlValue) {
		Logger.i(TAG, "onNotify:%s, controlled:%b", tag, controlValue);
		ListenerState l;
		synchronized (listeners) {
			l = listeners.get(tag);
			if (l == null) {
				return;
			}
			// Callbacks run on the pool, not on the notifying thread, so they may run after this
			// lock is released.
			for (AlmightyCallback<Boolean> callback : l.callbacks) {
				ThreadPoolProxy.getInstance().execute(ThreadBiz.Almighty, "Almighty#AiControl", () -> callback.callback(controlValue));
			}
		}
	}

	private static native boolean onInit();

	private static native int addListener(String tag);

	private static native void removeListener(int id);

	public static class ListenerState {
		public Set<AlmightyCallback<Boolean>> callbacks;
		public int nativeId;

		public ListenerState() {
			this.callbacks = new HashSet<>();
		}
	}
}
