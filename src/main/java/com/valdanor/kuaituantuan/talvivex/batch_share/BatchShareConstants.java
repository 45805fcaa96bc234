/*
 * A final class with an empty body; it declares no members.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share;

public final class BatchShareConstants {
}
