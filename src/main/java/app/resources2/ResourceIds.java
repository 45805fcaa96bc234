/*
 * Holds three fixed integer identifiers as public constants.
 */
package app.resources2;

public final class ResourceIds {

    public static final int firstId = 0x7F1202AC;

    public static final int secondId = 0x7F1202AD;

    public static final int thirdId = 0x7F1202AF;
}
