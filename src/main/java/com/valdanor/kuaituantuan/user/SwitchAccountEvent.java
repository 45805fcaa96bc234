/*
 * Immutable event carrying one proxyNo string, set in the constructor and read through a getter or
 * toString; @Keep holds it through code shrinking.
 */
package com.valdanor.kuaituantuan.user;

import androidx.annotation.Keep;

@Keep
public class SwitchAccountEvent {
    final String proxyNo;

    public SwitchAccountEvent(String proxyNo) {
        this.proxyNo = proxyNo;
    }

    public String getProxyNo() {
        return this.proxyNo;
    }

    @Override
    public String toString() {
        return "SwitchAccountEvent{proxyNo='" + this.proxyNo + "'}";
    }
}
