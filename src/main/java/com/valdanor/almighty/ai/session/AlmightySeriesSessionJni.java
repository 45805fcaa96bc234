package com.valdanor.almighty.ai.session;

/**
 * Adds a native registration hook, by function name, to the common session.
 */
public class AlmightySeriesSessionJni extends AlmightyCommonSessionJni {
    public native boolean onRegister(String pFunctionName);
}
