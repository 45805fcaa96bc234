/*
 * Base for initializers whose shouldInit accepts only a non-main process named exactly like the
 * package; a process named after the package with any suffix is rejected.
 */
package com.valdanor.kuaituantuan.common.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.common.init.IAppInit;

public abstract class ProcessInit implements IAppInit {

    public boolean initialized = false;

    @Override
    public boolean shouldInit(String processName, @NonNull Context context, boolean mainProcess) {
        return !mainProcess && TextUtils.equals(processName, context.getPackageName());
    }
}
