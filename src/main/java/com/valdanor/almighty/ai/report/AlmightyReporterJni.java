/*
 * Hands a reporter object to native code through a private native initialiser.
 */
package com.valdanor.almighty.ai.report;

import androidx.annotation.NonNull;

import com.valdanor.almighty.report.AlmightyReporter;

public class AlmightyReporterJni {
    private static native boolean onInit(@NonNull AlmightyReporter pReporter);
}
