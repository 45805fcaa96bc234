/*
 * Empty request type with no fields, marked @Keep so code shrinking retains it.
 */
package com.valdanor.kuaituantuan.login.rtfclassdef;

import androidx.annotation.Keep;

@Keep
public class AutoLoginReq {

}
