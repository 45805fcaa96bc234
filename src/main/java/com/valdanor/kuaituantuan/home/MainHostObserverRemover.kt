package com.valdanor.kuaituantuan.home

import account.session.PageLifecycle

/**
 * The home activity implements this so setLoginListener can detach observers. Any other
 * registered activity is ignored.
 */
interface MainHostObserverRemover {
    fun removeObserver(observer: PageLifecycle)
}
