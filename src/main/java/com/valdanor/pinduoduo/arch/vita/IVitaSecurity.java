package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.Nullable;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * The host's key handling for encrypted component packages: turns the encrypted key of a package
 * into the real one, and names the key version in use.
 */
@ApiAllPublic
public interface IVitaSecurity {
    @Nullable
    byte[] decryptVitaSecureKey(byte[] encryptedKey);

    int getVitaKeyVersion();
}
