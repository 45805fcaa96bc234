/*
 * Configures a BaseStore for experiment envelopes kept in the "mango_ab_exp" storage namespace,
 * forwarding load, write and save outcomes to AbUpdateSync and storage error codes to
 * MMKVFileErrorHelper under that namespace. parseValue turns each stored JSON string into an
 * AbExpEnvelope. When the envelope's item is marked encrypted, parseValue replaces the item value
 * with the text from decryptExpInfo, which uses the lazily built AES key from getSecretKey. Input
 * that is null or fails to parse maps to one shared emptyEntity instance, which isEmptyEntity
 * recognises by identity.
 */
package com.valdanor.pinduoduo.arch.config.internal.abexp;

import remoteconfig.KVStorage;
import remoteconfig.UpgradeReporter;

import android.text.TextUtils;
import android.util.Log;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.bean.ValueHolder;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.AbUpdateSync;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.config.internal.MMKVFileErrorHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.FileLockHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;

import java.security.Key;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.spec.SecretKeySpec;

import apm.functional.Supplier;
import app.functional.ObjectUtils;
import app.holder.LongHolder;
import config.store.BaseStore;
import app.remoteconfig.ConfigUtils;
import app.remoteconfig.ReportConfig;

public class AbExpNewStore extends BaseStore<AbExpPairs.AbExpEnvelope> {
    public volatile Key secretKey;
    /**
     * Set to true for a key when its single decryption retry is taken.
     */
    public Map<String, Boolean> decryptedFlags = new ConcurrentHashMap<>();
    public final Object secretKeyLock = new Object();
    /**
     * Shared placeholder built with an empty value list, so its type is 2 and its item is null;
     * being this exact object marks a failed or absent parse.
     */
    public AbExpPairs.AbExpEnvelope emptyEntity;
    public AbExpNewStore() {
        migrateFlagKey = "ab_exp_update_flag";
        updateTimeKey = "ab_exp_update_time";
        isAb = false;
        this.lastUpdateTime = ConfigInitializer.getConfigInstance().getString("ab_exp_update_time", "");
        emptyEntity = new AbExpPairs.AbExpEnvelope(new ArrayList<>());
        cacheMonitor = new FileLockHelper("exp_net_update_lock_prefix");
        switchFlag = LongHolder.getDefault();
    }

    @Override
    public void updateLoadState(boolean inited, boolean isMmkvLock, boolean isMmkvV2) {
        AbUpdateSync.reportAsync("mango_ab_exp", inited, isMmkvLock, isMmkvV2);
    }

    @Override
    public void handleEncodeResult(ValueHolder valueHolder, boolean isMccAb) {
        AbUpdateSync.updateWriteRecord("mango_ab_exp", valueHolder, isMccAb);
    }

    public final String decryptExpInfo(String value) throws Exception{
        if (value == null) {
            Logger.w("PinRC.ABExpNewStore", "decryptExpInfo value is null");
            throw new Exception("decryptExpInfo value is null");
        }
        // Each stage (base64 decode, then AES decryption with PKCS7 padding and the shared IV)
        // throws a plain Exception on a null result, so the catch in parseValue handles every
        // failure the same way.
        byte[] decodeValue = ConfigUtils.base64Decode(value);
        if (decodeValue == null) {
            Logger.w("PinRC.ABExpNewStore", "decodeValue is null");
            throw new Exception("decodeValue is null");
        }
        byte[] decryptData = ConfigUtils.aesDecryptPkcs7(decodeValue, getSecretKey(), ConfigUtils.getIv());
        if (decryptData == null) {
            Logger.w("PinRC.ABExpNewStore", "decryptData is null");
            throw new Exception("decryptData is null");
        }
        return new String(decryptData);
    }

    public final Key getSecretKey() {
        // Double-checked locking: the volatile field lets readers skip the lock once the key is
        // cached, and the second check inside the lock stops two threads from both building it.
        if (secretKey == null) {
            synchronized (secretKeyLock) {
                if (secretKey == null) {
                    String rawKey = RemoteConfig.getProvider().getVariantName(1);
                    if (TextUtils.isEmpty(rawKey)){
                        // No key available yet: report it and fall back to an empty key without caching it
                        UpgradeReporter.reportErrorMsg(ErrorCode.GetSecretKeyFail.code, "exp get secret key empty");
                        return new SecretKeySpec("".getBytes(), "AES");
                    }
                    // The key bytes come from the string returned by getVariantName(1), encoded
                    // with the platform default charset.
                    secretKey = new SecretKeySpec(rawKey.getBytes(), "AES");
                }
            }
        }
        return secretKey;
    }

    @Override
    public Supplier<AbExpPairs.AbExpEnvelope> parseValue(String key, String value) {
        // A null value returns the shared emptyEntity at once, with no parsing and no report.
        if (value == null) {
            Logger.w("PinRC.ABExpNewStore", "parse entity is null");
            return this::getEmptyEntity;
        }
        AbExpPairs.AbExpEnvelope abExpEntity;
        if (ReportConfig.isOptFromJsonEnabled()) {
            abExpEntity = AbExpPairs.AbExpEnvelope.parse(value);
        } else {
            abExpEntity = GsonUtil2.fromJson(value, AbExpPairs.AbExpEnvelope.class);
        }
        // A failed parse or an envelope without an item is reported but still falls through; a
        // null envelope becomes emptyEntity below, and a list-form envelope skips decryption.
        if (abExpEntity == null || abExpEntity.item == null) {
            UpgradeReporter.reportErrorWithExtra(ErrorCode.ExpParseFailed.code, "exp from json failed", key);
        }
        if (abExpEntity != null && abExpEntity.item != null && abExpEntity.item.encrypt == 1) {
            try {
                // On success the decrypted text overwrites item.value in place, so anyone holding
                // this envelope sees the decrypted value.
                String decryptValue = decryptExpInfo(abExpEntity.item.value);
                Logger.i("PinRC.ABExpNewStore", "key is: %s, parse decrypt success", key);
                abExpEntity.item.value = decryptValue;
            } catch (Throwable throwable) {
                Logger.e("PinRC.ABExpNewStore", "parse exception: ", throwable);
                // retry decryption once per key
                if (key != null && !Boolean.TRUE.equals(decryptedFlags.get(key))) {
                    // The retry re-parses the raw value and builds a fresh envelope; the flag is
                    // set before recursing, so a second failure for the same key falls through to
                    // the clearing below, which limits recursion to one level.
                    decryptedFlags.put(key, true);
                    Logger.i("PinRC.ABExpNewStore", "retry decrypt key: " + key);
                    return parseValue(key, value);
                }
                // value and tag are cleared so the undecryptable text is not returned as a value;
                // the report carries the stack trace and the raw stored string.
                abExpEntity.item.value = null;
                abExpEntity.item.tag = null;
                Map<String, String> extra = new HashMap<>();
                extra.put("exp_decrypt_error", Log.getStackTraceString(throwable));
                extra.put("exp_entity", value);
                UpgradeReporter.reportInternal(ErrorCode.ExpParseFailed.code, "exp decrypt failed", key, extra);
            }
            // abExpEntity is non-null on this branch, so firstNonNull returns it here.
            AbExpPairs.AbExpEnvelope finalAbExpEntity = ObjectUtils.firstNonNull(abExpEntity, emptyEntity);
            return () -> ofDecrypted(finalAbExpEntity);
        }
        // Here a null parse result becomes emptyEntity, which isEmptyEntity can then detect.
        AbExpPairs.AbExpEnvelope finalAbExpEntity = ObjectUtils.firstNonNull(abExpEntity, emptyEntity);
        return () -> ofParsed(finalAbExpEntity);
    }

    @Override
    public void logLoadWarning(String loadTime) {
        AbUpdateSync.reportLoadFailMsg("mango_ab_exp", loadTime);
    }

    @Override
    public void reportLoadResult(boolean success, String error_info, boolean isMmkvV2, boolean isMmkvLock) {
        AbUpdateSync.reportLoadStatus("mango_ab_exp", success,error_info,isMmkvV2,isMmkvLock);
    }

    @Override
    public void onSaveFileError(String msg) {
        AbUpdateSync.reportSaveFileFailed("mango_ab_exp", msg);
    }

    @Override
    public void reportWrittenKeys(Set<String> keys) {
        AbUpdateSync.reportWriteErrorCodes("mango_ab_exp", keys);
        AbUpdateSync.reportWriteRecord("mango_ab_exp");
    }

    private AbExpPairs.AbExpEnvelope getEmptyEntity() {
        return emptyEntity;
    }

    /**
     * ofParsed and ofDecrypted both return their argument unchanged; the supplier lambdas in
     * parseValue call them for the parsed path and the decrypted path respectively.
     */
    public static AbExpPairs.AbExpEnvelope ofParsed(AbExpPairs.AbExpEnvelope abExpEntity) {
        return abExpEntity;
    }

    public static AbExpPairs.AbExpEnvelope ofDecrypted(AbExpPairs.AbExpEnvelope abExpEntity) {
        return abExpEntity;
    }

    @Override
    public void reportErrorCode(int errorCode) {
        MMKVFileErrorHelper.getInstance().updateErrorInfo("mango_ab_exp", errorCode);
    }

    public boolean isEmptyEntity(AbExpPairs.AbExpEnvelope abExpEntity) {
        return abExpEntity == emptyEntity;
    }

    @Override
    public Supplier<KVStorage> createKvHolder() {
        return RemoteConfig.getProvider().getStorage("mango_ab_exp", true);
    }

    @Override
    public long getTimeThreshold() {
        // Unlike the AB store, this threshold is the current remote config version.
        return RemoteConfig.getInstance().getConfigVersion();
    }

    @Override
    public boolean isUseLocalFile() {
        return MMKVFileErrorHelper.getInstance().containsError("mango_ab_exp");
    }

    @Override
    public void onMmkvSizeMatched() {
        MMKVFileErrorHelper.getInstance().removeErrorInfo("mango_ab_exp");
    }
}
