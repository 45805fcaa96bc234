/*
 * Adds one free-form map per model slot to the per-model statistics, and overrides resize so the
 * maps stay the same length as the parent arrays.
 */
package com.valdanor.almighty.service.ai;

import java.util.HashMap;

public class AlmightyAiJni$CustomStats extends AlmightyAiJni$ModelStats {
        /**
         * 算法相互之间有自定义统计信息,用于记录自定义的，不为其他算法所关注的统计信息
         */
        public HashMap<String, Object>[] maps;

        public AlmightyAiJni$CustomStats() {
        }

        @Override
        public void resize(int nSize) {
            super.resize(nSize);
            maps = new HashMap[nSize];

            for (int i = 0; i < nSize; i++) {
                maps[i] = new HashMap();
            }
        }

        public AlmightyAiJni$CustomStats(int nSize) {
            // The parent constructor calls resize, which dispatches to the override here, so maps
            // already holds nSize empty maps when this constructor returns.
            super(nSize);
        }
    }
