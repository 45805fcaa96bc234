/*
 * Integer message-type codes. The two sub-type codes are IMSG_SUBTYPE_BASE_NUM plus 1 and 2,
 * giving 10001 and 10002.
 */
package com.valdanor.pinduoduo.datasdk.base;

public interface IMsgType {

    int TEXT = 0;
    int IMAGE = 1;
    int UNKNOW = -1;

    int VIDEO = 14;
    int LEGO_DYNAMIC_CARD = 64;
    int IMSG_SUBTYPE_BASE_NUM = 10000;
    int TYPE_LEGO_SUB_MINI_PROGRAM = 10000 + 1;
    int TYPE_LEGO_SUB_WEBPAGE = 10000 + 2;
    int COMMON_LINK_TEXT = 31;
    int GROUP_EVENT = 1004;

}
