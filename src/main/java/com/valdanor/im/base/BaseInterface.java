/*
 * Base for components set up with a Context: init must be implemented, while the
 * application-create hook defaults to doing nothing.
 */
package com.valdanor.im.base;

import android.content.Context;

public abstract class BaseInterface {

    public void onApplicationCreate() {
    }

    public abstract void init(Context context);
}
