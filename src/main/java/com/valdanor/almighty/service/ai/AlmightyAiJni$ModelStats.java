/*
 * Holds statistics for several models as parallel arrays, where index i in every array describes
 * the same model.
 */
package com.valdanor.almighty.service.ai;

public class AlmightyAiJni$ModelStats {
        /**
         * 算法ID
         */
        public String[] modelIds;
        /**
         * 平均耗时
         */
        public float[] avgTimes;
        /**
         * 上一周期所有任务消耗的平均时间
         */
        public float[] threadAvgTimes;
        /**
         * 执行次数
         */
        public int[] counts;
        /**
         * 超时次数
         */
        public int[] timeoutCounts;

        public AlmightyAiJni$ModelStats() {
            this(0);
        }

        /**
         * Replaces every array with a fresh one of length nSize and discards earlier values. New
         * entries start as null or zero, and a negative nSize throws NegativeArraySizeException.
         */
        public void resize(int nSize) {
            modelIds = new String[nSize];
            avgTimes = new float[nSize];
            threadAvgTimes = new float[nSize];
            counts = new int[nSize];
            timeoutCounts = new int[nSize];
        }

        public AlmightyAiJni$ModelStats(int nSize) {
            resize(nSize);
        }
    }
