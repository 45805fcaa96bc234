/*
 * Declares only a private native hook that receives an AlmightyFileSystem.
 */
package com.valdanor.almighty.ai.file;

import androidx.annotation.NonNull;

import com.valdanor.almighty.file.AlmightyFileSystem;

public class AlmightyFileJni {

	private static native boolean onInit(@NonNull AlmightyFileSystem system);
}
