package com.valdanor.pinduoduo.effectservice.plgx;

import app.effect2.Foundations;

import java.util.Map;

public class ECmt {


    /**
     * Forwards all three maps unchanged to the CMT reporter for groupId.
     */
    public void cmtPBReportWithTags(long groupId, Map<String, String> tags,
                                    Map<String, String> stringValues, Map<String, Float> floatValues){
        Foundations.foundation().CMT().cmtPBReportWithTags(groupId,tags,stringValues,floatValues);
    }
}
