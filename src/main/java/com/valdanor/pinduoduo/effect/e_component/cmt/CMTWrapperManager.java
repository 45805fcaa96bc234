/*
 * Gives each reporting area a fixed numeric business id, from 100 to 105. It creates metric
 * wrappers tagged with that id and a start time supplied by the caller.
 */
package com.valdanor.pinduoduo.effect.e_component.cmt;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import cmt.CmtWrapper;

@Domain(author = "Birch")
public enum CMTWrapperManager {
    AIPIN(100),
    ALBUM(101),
    PDDEFFECT_IMPLE(102),
    EFFECT_SDK(103),
    RENDER_ENGINE(104),
    OTHER(105);


    private int bussinessID;
    private CmtWrapper cmtWrapper;

    CMTWrapperManager(int bussinessID) {
        this.bussinessID = bussinessID;
    }

    /**
     * Each call returns a new wrapper; nothing is cached or shared between calls.
     */
    public CmtWrapper newCmtWrapper(long mStartTime){
      return new CmtWrapper(bussinessID,mStartTime);
    }
}
