/*
 * Integer codes that keep message and conversation sequences apart per chat type.
 */
package com.valdanor.im.sdk.pdd_main.config.sub;

public interface ISeqType {
    int KTT_SINGLE_MSG_SEQ_TYPE = 1;
    int SINGLE_MSG_SEQ_TYPE = 3;
    int GROUP_MSG_SEQ_TYPE = 4;

    int KTT_CONV_SEQ_TYPE = 10;
    int CONV_SEQ_TYPE = 11;
}
