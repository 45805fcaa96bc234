/*
 * Single-method callback that receives a uid string on each click.
 */
package com.valdanor.im.uikit.listener;

public interface ClickAtNameListener {
    void onClick(String uid);
}
