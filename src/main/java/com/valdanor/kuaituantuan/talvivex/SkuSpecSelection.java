/*
 * Holds a list of SKU specs plus a selected index, a start and end time and a minimum value, and
 * defines equality by the specs alone. Two selections are equal when their spec lists have the
 * same size and each position has a matching spec id and parent spec id; the index, times and
 * minimum play no part.
 */
package com.valdanor.kuaituantuan.talvivex;

import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.data.service.GoodsSkuSpecInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SkuSpecSelection {
    /**
     * Filled by copying the constructor's list, so later changes to the caller's list do not show
     * here; getSpecs returns this list itself.
     */
    public final List<GoodsSkuSpecInfo> specs = new ArrayList<>();
    /**
     * Not checked against the size of specs.
     */
    public int selectedIndex = 0;
    public long startTime = 0;
    public long endTime = 0;
    public long minValue = Long.MAX_VALUE;

    public SkuSpecSelection(List<GoodsSkuSpecInfo> specs) {
        this.specs.addAll(specs);
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<GoodsSkuSpecInfo> getSpecs() {
        return specs;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getMinValue() {
        return minValue;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMinValue(long minValue) {
        this.minValue = minValue;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof SkuSpecSelection)) {
            return false;
        }
        List<GoodsSkuSpecInfo> otherSpecs = ((SkuSpecSelection)obj).getSpecs();

        // Order matters: [A, B] and [B, A] are unequal, and an empty list equals another empty
        // list.
        if (specs.size() == otherSpecs.size()) {
            for (int i = 0; i < specs.size(); i ++) {
                GoodsSkuSpecInfo spec = specs.get(i);
                GoodsSkuSpecInfo otherSpec = otherSpecs.get(i);
                if (spec.getSpecId() == otherSpec.getSpecId()
                        && spec.getParentSpecId() == otherSpec.getParentSpecId()) {
                    // do nothing
                } else {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // An empty list hashes to 0; equal selections share the same last pair, so they hash
        // alike.
        int value = 0;
        // only the last spec contributes to the hash
        for (GoodsSkuSpecInfo spec : specs) {
            value = Objects.hashCode(spec.getParentSpecId()) + Objects.hashCode(spec.getSpecId());
        }

        return value;
    }
}
