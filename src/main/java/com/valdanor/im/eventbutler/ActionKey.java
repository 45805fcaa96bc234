package com.valdanor.im.eventbutler;

/**
 * Key of a held-back call: the signature of the method, so a later call to the same method
 * replaces the earlier one.
 */
class ActionKey {

    private final String mSignature;

    ActionKey(String signature) {
        this.mSignature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActionKey)) {
            return false;
        }
        return mSignature.equals(((ActionKey) o).mSignature);
    }

    @Override
    public int hashCode() {
        return mSignature.hashCode();
    }
}
