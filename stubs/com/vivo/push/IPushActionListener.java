/*
 * Stand-in for the vivo push SDK (not served by any registry): told the state code when turning
 * push on or off has finished.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
