/*
 * Declares only a private native hook that receives an AlmightyCvEncoder.
 */
package com.valdanor.almighty.ai.cv;

import androidx.annotation.NonNull;

public class AlmightyCvJni {

	private static native boolean onInit(@NonNull AlmightyCvEncoder system);
}
