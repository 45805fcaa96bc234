/*
 * Provides one shared SecureRandom wrapper, created when getInstance first touches Holder, with
 * integer draws and a percentage sampler.
 */
package com.melvetor.android.common.util;

import java.security.SecureRandom;

public class RandomUtils {
    public static class Holder {
        public static final RandomUtils INSTANCE;
        
        static {
            INSTANCE = new RandomUtils();
        }
        
        public Holder() {
            super();
        }
        
        public static RandomUtils get() {
            return Holder.INSTANCE;
        }
    }
    
    public SecureRandom random;
    
    public RandomUtils() {
        super();
        this.random = new SecureRandom();
    }
    
    public static final RandomUtils getInstance() {
        return Holder.get();
    }
    
    /**
     * Draws 0..99 and divides by 100, so f=0.3 is true for draws 0..29, 30 of 100. f at or below 0
     * is never true, and f above 0.99 is always true.
     */
    public boolean inSample(float f) {
        return ((float)this.nextInt(100)) / 100f < f;
    }
    
    public int nextInt() {
        return this.random.nextInt();
    }
    
    /**
     * bound must be positive, or SecureRandom throws IllegalArgumentException.
     */
    public int nextInt(int bound) {
        return this.random.nextInt(bound);
    }
}
