/*
 * Vivo action listener that ignores every state change it is given.
 */
package com.valdanor.ktt.push.vivo

import com.vivo.push.IPushActionListener

object NoOpActionListener : IPushActionListener {
    override fun onStateChanged(state: Int) {

    }
}
