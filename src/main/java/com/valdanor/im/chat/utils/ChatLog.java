/*
 * Static logging facade that sends every message to the shared logger. The one-argument methods
 * use the tag "chat". The sub-tag overloads use "chat_" plus the sub-tag, so each feature's output
 * can be filtered on its own.
 */
package com.valdanor.im.chat.utils;

import com.valdanor.im.logger.Log;

public final class ChatLog {
	private static final String TAG = "chat";
	private static final String TAG_ = "chat_";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * The code and reason are folded into one error line, e.g. prefix "send", code 404 and msg "x"
	 * log "send code:404, reason:x".
	 */
	public static void printException(String prefix, int errorCode, String errorMsg) {
		Log.e(TAG, String.format("%s code:%d, reason:%s", prefix, errorCode, errorMsg));
	}

	public static void printThrowable(String prefix, Throwable tr) {
		Log.printErrorStackTrace(TAG, prefix, tr);
	}

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	/**
	 * The sub-tag is appended to the prefix with no separator of its own, e.g. d("search", msg)
	 * logs under "chat_search".
	 */
	public static void d(String subTag, String msg) {
		Log.d(TAG_ + subTag, msg);
	}

	public static void e(String subTag, String msg) {
		Log.e(TAG_ + subTag, msg);
	}

	public static void i(String subTag, String msg) {
		Log.i(TAG_ + subTag, msg);
	}

	public static void v(String subTag, String msg) {
		Log.v(TAG_ + subTag, msg);
	}

	public static void w(String subTag, String msg) {
		Log.w(TAG_ + subTag, msg);
	}

	private ChatLog() {
	}

}
