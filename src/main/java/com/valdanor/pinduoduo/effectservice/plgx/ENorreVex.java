/*
 * Asks the foundation whether the SO file named soName is ready for the given context.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import android.content.Context;

import app.effect2.Foundations;

public class ENorreVex {

    public static boolean isSOFileReady(Context context, String soName) {
        return Foundations.foundation().norreVex().isSOFileReady(context,soName);
    }

}
