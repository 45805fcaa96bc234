/*
 * Forward modes: ITEM, which MessageForwardRequest uses when no type was set, and COMBINE.
 */
package com.valdanor.im.chatapi.model;

public enum MessageForwardType {
    ITEM,
    COMBINE;
}
