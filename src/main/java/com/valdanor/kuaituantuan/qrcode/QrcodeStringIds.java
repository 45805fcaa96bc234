/*
 * Holds three fixed integer ID constants, named for scan error, hint and title.
 */
package com.valdanor.kuaituantuan.qrcode;

public final class QrcodeStringIds {
    public static final int stringScanError = 2131886321;
    public static final int stringScanHint = 2131886389;
    public static final int stringScanTitle = 2131888231;
}
