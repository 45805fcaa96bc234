/*
 * Called by MetaInfoHelper once a pddId is held, after a request succeeds or from setListener.
 */
package com.valdanor.kuaituantuan.pddid;

public interface PddIdListener {
    void onPddIdGot();
}
