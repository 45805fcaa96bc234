/*
 * Holds the shared log tag for the data SDK.
 */
package com.valdanor.pinduoduo.datasdk;

public class MsgSDKConstant {

  public static final String TAG_MSG = "DataSDK";

}
