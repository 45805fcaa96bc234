/*
 * Empty marker interface; @Keep protects it from removal by code shrinking.
 */
package com.valdanor.pinduoduo.datasdk.base;

import androidx.annotation.Keep;

@Keep
public interface BaseInfo {


}
