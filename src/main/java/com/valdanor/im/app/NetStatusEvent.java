/*
 * Immutable event carrying a network type name, whether the network is available, and an optional
 * long-link flag; ConnectionChangeReceiver posts it without the flag.
 */
package com.valdanor.im.app;

import java.io.Serializable;

public class NetStatusEvent implements Serializable {
    /**
     * Fixed so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 198145539418749571L;
    final boolean available;
    /**
     * Boxed so that null can mean unknown; the two-argument constructor always leaves it null.
     */
    final Boolean longLinkConnected;
    final String typeName;

    public NetStatusEvent(String typeName, boolean available) {
        this(typeName, available, null);
    }

    public NetStatusEvent(String typeName, boolean available, Boolean longLinkConnected) {
        this.typeName = typeName;
        this.available = available;
        this.longLinkConnected = longLinkConnected;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isAvailable() {
        return available;
    }

    public Boolean isLongLinkConnected() {
        return longLinkConnected;
    }

    @Override
    public String toString() {
        return "NetStatusEvent{" +
                "typeName='" + typeName + '\'' +
                ", available=" + available +
                ", longLinkConnected=" + longLinkConnected +
                '}';
    }
}
