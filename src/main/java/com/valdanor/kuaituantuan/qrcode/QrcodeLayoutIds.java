/*
 * Holds one fixed integer ID constant, named for a scanner layout.
 */
package com.valdanor.kuaituantuan.qrcode;

public final class QrcodeLayoutIds {
    public static final int layoutScanner = 2131558761;
}
