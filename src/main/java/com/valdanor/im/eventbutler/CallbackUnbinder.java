package com.valdanor.im.eventbutler;

/**
 * A callback that can let go of its page early: calling unbindEventBulter on its proxy stops the
 * maid from watching the page.
 */
public interface CallbackUnbinder {

    void unbindEventBulter();
}
