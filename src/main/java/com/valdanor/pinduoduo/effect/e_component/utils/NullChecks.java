package com.valdanor.pinduoduo.effect.e_component.utils;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments and state.
 */
public class NullChecks {

    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T requireNonNull(T reference) {
        // Throws with no message; returning the reference lets a caller check and assign in one
        // expression, as CostLogger's constructor does.
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
