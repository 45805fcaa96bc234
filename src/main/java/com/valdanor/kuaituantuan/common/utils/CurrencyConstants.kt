/*
 * Declares the shared BigDecimal divisor the price formatters use to convert fen amounts to yuan.
 */
package com.valdanor.kuaituantuan.common.utils

import java.math.BigDecimal

val centsPerYuan: BigDecimal = BigDecimal(100)
