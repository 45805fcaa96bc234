/*
 * Three public boolean flags, all false until a user of the class sets them.
 */
package com.valdanor.basiccomponent.iris;

public class IrisFlags {
    public boolean enabledFlag = false;
    public boolean pendingFlag = false;
    public boolean doneFlag = false;
}
