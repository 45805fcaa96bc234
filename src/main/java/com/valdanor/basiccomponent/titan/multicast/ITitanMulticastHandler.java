package com.valdanor.basiccomponent.titan.multicast;

import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanMulticastMsg;

/**
 * Handles the multicast (group) messages of one business type; true when handled.
 */
public interface ITitanMulticastHandler {
    boolean handleMessage(TitanMulticastMsg msg);
}
