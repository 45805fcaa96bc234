/*
 * Wraps a list of MomentInfo; the list reference is stored as passed, and getMoments returns that
 * same reference.
 */
package com.valdanor.kuaituantuan.talvivex;

import com.valdanor.kuaituantuan.data.service.MomentInfo;

import java.util.List;

public class MomentListHolder {
    public final List<MomentInfo> moments;

    public MomentListHolder(List<MomentInfo> moments) {
        this.moments = moments;
    }

    public List<MomentInfo> getMoments() {
        return moments;
    }
}
