/*
 * Fixes the envelope's type parameter to WhiteListResult, giving Gson a concrete type to
 * deserialize.
 */
package com.valdanor.pinduoduo.effectservice_cimpl.entity;

import androidx.annotation.Keep;

@Keep
public class WhiteListResponseResult extends WhiteListResponse<WhiteListResult>{

}
