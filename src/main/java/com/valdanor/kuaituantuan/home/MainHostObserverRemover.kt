package com.valdanor.kuaituantuan.home

import api.HomeObserver

/**
 * The home activity implements this so removeMainHostObserver can detach observers. Any other
 * registered activity is ignored.
 */
interface MainHostObserverRemover {
    fun removeObserver(observer: HomeObserver)
}
