/*
 * Subclasses FileProvider without changes, giving the app its own provider class; @Keep stops
 * shrinking from removing it.
 */
package com.valdanor.kuaituantuan;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

@Keep
public class KttFileProvider extends FileProvider {
}
