/*
 * Shared helpers for the remote-config code: version comparison and version-range matching,
 * process checks that decide whether old data is migrated, byte reading and atomic file writing,
 * RSA signature checks and AES encryption and decryption, and parsing and diffing of config maps.
 * matchesVersionRange splits a range into sections and each section into two bounds, and each
 * bound is tested through compareVersion. The AES helpers that take no IV share one lazily built
 * IV whose bytes come from getSeedBytes, so both static caches are filled by the first such call.
 * Crypto failures are logged, and the AES ones reported through UpgradeReporter, and return null
 * or false instead of throwing.
 */
package app.remoteconfig;

import remoteconfig.UpgradeReporter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.bean.ConfigBean;
import com.valdanor.pinduoduo.arch.config.bean.FullValue;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;
import com.valdanor.pinduoduo.arch.config.internal.util.ProcessUtils2;
import com.valdanor.pinduoduo.basekit.commonutil.MD5Utils;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.foundation.Foundation;
import app.functional.ObjectUtils;
import app.storage2.StorageUtils;
import apm.file.SensitiveApiGuard;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

public class ConfigUtils {

	private static final String TAG = "PinRC.MUtils";

	/**
	 * Keyed by the range string; each entry holds only the last version tested against that range
	 * and its result, so a lookup with another version recomputes and overwrites it.
	 */
	public static Map<String, Pair<String, Boolean>> pairCache = new ConcurrentHashMap<>();
	
	/**
	 * Transformation names for Cipher.getInstance; the PKCS7 one is used by aesEncrypt and every
	 * AES decrypt helper except aesDecryptPkcs5, which uses the PKCS5 one.
	 */
	public static String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	public static String AES_CBC_PKCS5 = "AES/CBC/PKCS5Padding";
	public static String AES_CBC_PKCS7 = "AES/CBC/PKCS7Padding";

	// true when newVer is a higher version than oldVer; defaultReturn when a side is empty or not numeric
	public static boolean compareVersion(String oldVer, String newVer, boolean defaultReturn) {
		// An empty old and non-empty new version counts as an upgrade; an empty new version falls
		// through to defaultReturn below.
		if (TextUtils.isEmpty(oldVer) && !TextUtils.isEmpty(newVer)) {
			return true;
		}
		if (!TextUtils.isEmpty(oldVer) && !TextUtils.isEmpty(newVer)) {
			if (TextUtils.equals(oldVer, newVer)) {
				return false;
			}
		} else {
			return defaultReturn;
		}
		// Segments are compared as numbers from the left, and a missing segment counts as 0: "1.2"
		// vs "1.2.1" returns true at the third segment, while "1.2" vs "1.2.0" finds no difference
		// and returns false.
		String[] iVers = oldVer.split("\\.");
		String[] jVers = newVer.split("\\.");
		int lenI = iVers.length;
		int lenJ = jVers.length;
		int itemCount = Math.max(lenI, lenJ);
		for (int itemIdx = 0; itemIdx < itemCount; itemIdx++) {
			int i = 0;
			if (itemIdx < lenI) {
				i = NumberUtil2.parseInt(iVers[itemIdx], -1);
				// -1 is the fallback passed to parseInt, so a segment that yields -1 ends the
				// comparison with defaultReturn.
				if (i == -1) {
					return defaultReturn;
				}
			}
			int j = 0;
			if (itemIdx < lenJ) {
				j = NumberUtil2.parseInt(jVers[itemIdx], -1);
				if (j == -1) {
					return defaultReturn;
				}
			}
			if (i != j) {
				return j > i;
			}
		}
		return false;
	}

	public static boolean matchesVersionRange(final String curVersion, String verRange) {
		// An empty range matches every version.
		if (TextUtils.isEmpty(verRange)) {
			return true;
		}

		// get from cache
		Pair<String, Boolean> cachedPair = pairCache.get(verRange);
		// A hit needs the cached version to equal curVersion, compared null-safely.
		if (cachedPair != null && ObjectUtils.equalsNullSafe(curVersion, cachedPair.first)) {
			return cachedPair.second;
		}

		boolean matched = false;
		// 默认所有版本都执行
		if (TextUtils.equals("(-∞:+∞)", verRange)) {
			// The fully open range returns before the cache write.
			return true;
		}
		// Sections are OR-ed: "[1.0:2.0),[3.0:+∞)" matches 3.5 through the second section; empty
		// sections are skipped.
		String[] verRanges = verRange.split(",");
		for (String verSection : verRanges) {
			if (!TextUtils.isEmpty(verSection) &&
					matchesVersionSection(curVersion, verSection)) {
				matched = true;
				break;
			}
		}

		// A false result is cached too.
		pairCache.put(verRange, Pair.create(curVersion, matched));
		return matched;
	}

	public static boolean matchesVersionSection(@NonNull String curVer,
			@NonNull String verSection) {
		// A section is an opening mark, the lower bound, ':', the upper bound and a closing mark:
		// "[4.6:5.0)" gives leftBounded true, leftVer "4.6", rightBounded false and rightVer
		// "5.0".
		String[] split = verSection.split(":");
		if (split.length != 2 || TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1])) {
			Logger.e(TAG, "Error verSection: " + verSection);
			return false;
		}

		boolean leftBounded = isBracket(split[0].charAt(0));
		String leftVer = split[0].substring(1);
		int rightLen = split[1].length();
		// The right part needs at least one version character before its closing mark.
		if (rightLen <= 1) {
			Logger.e(TAG, "Error verSection: " + verSection);
			return false;
		}

		boolean rightBounded = isBracket(split[1].charAt(rightLen - 1));
		String rightVer = split[1].substring(0, rightLen - 1);

		return checkLeftBound(curVer, leftBounded, leftVer) && checkRightBound(curVer, rightBounded, rightVer);
	}

	public static boolean checkLeftBound(String curVer, boolean bounded, String leftVer) {
		if (TextUtils.equals(leftVer, "-∞")) {
			return true;
		}
		if (bounded) {
			// Inclusive: passes unless leftVer is higher than curVer, so 4.6 passes "[4.6"; an
			// unparsable version makes compareVersion return true here and the bound fails.
			return !compareVersion(curVer, leftVer, true);
		}
		// Exclusive: passes only when curVer is strictly higher, so 4.6 fails "(4.6"; unparsable
		// input returns false.
		return compareVersion(leftVer, curVer, false);
	}

	public static boolean checkRightBound(String curVer, boolean bounded, String rightVer) {
		if (TextUtils.equals(rightVer, "+∞")) {
			return true;
		}
		if (bounded) {
			// Inclusive: passes unless curVer is higher than rightVer; unparsable input makes
			// compareVersion return true, so the bound fails.
			return !compareVersion(rightVer, curVer, true);
		}
		// Exclusive: rightVer must be strictly higher than curVer, so 5.0 fails "5.0)".
		return compareVersion(curVer, rightVer, false);
	}

	// both square brackets mark an inclusive bound
	public static boolean isBracket(char ch) {
		// Any other mark, such as '(' or ')', makes the bound exclusive.
		return ch == '[' || ch == ']';
	}

	public static boolean shouldMigrateOldData() {
		// With the flag off, migration always runs; with it on, it runs in the main process, or
		// otherwise only when no process named after the package is running and ProcessUtils2
		// reports this as the titan process.
		if (!RemoteConfig.getInstance().isFeatureEnabled("ab_migrate_old_module_data", false)) {
			return true;
		}
		boolean upgradeFrozen = isUpgradeFrozen();
		if (upgradeFrozen) {
			return true;
		}
		String packageName = Foundation.getInstance().getApplication().getPackageName();
		return !isProcessRunning(packageName) && isAbFrozen();
	}

	public static boolean isUpgradeFrozen() {
		return ProcessUtils2.isMainProcess();
	}

	public static boolean isAbFrozen() {
		return ProcessUtils2.isTitanProcess();
	}

	public static String abUpgradedKey() {
		// The version name is part of the key, so each app version gets its own flag;
		// expUpdatedKey takes its version from BuildInfo instead of the Foundation tools.
		return "KEY_AB_UPGRADED_FOR_APP_VER_" + Foundation.getInstance().getTools().getVersionName();
	}

	public static String expUpdatedKey() {
		return "exp_updated_for_app_ver_" + BuildInfo.getVersionName();
	}

	public static boolean isProcessRunning(@NonNull String processName) {
		if (TextUtils.isEmpty(processName)) {
			Logger.w(TAG, "isProcessRunning processName is empty");
			return false;
		}
		// A null manager or process list gives false, and any Throwable from the lookup is logged
		// and also gives false.
		try {
			ActivityManager am = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(Foundation.getInstance().getApplication(),
					Context.ACTIVITY_SERVICE);
			if (am != null) {
				List<ActivityManager.RunningAppProcessInfo> appProcesses = SensitiveApiGuard.getRunningAppProcesses(am);
				if (appProcesses != null) {
					for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
						if (info != null && processName.equals(info.processName)) {
							return true;
						}
					}
				}
			}
		} catch (Throwable throwable) {
			Logger.e(TAG, "isProcessRunning exception", throwable);
		}
		return false;
	}

	/**
	 * @param map can be null, then nothing is printed
	 */
	public static void printUpdatedKeys(final String tag, final Map<String, String> map, final String version) {
		if (map == null) {
			return;
		}
		// print
		ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "RemoteConfig#printUpdatedKey",
				new PrintUpdatedKeysTask(map, tag, version));
	}

	public static byte[] readAllBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			// Copies in 4096-byte chunks until read returns -1; inputStream is left open for the
			// caller, which readAssetBytes, readFileBytes and gunzip close themselves.
			byte[] bytes = new byte[4096];
			int read;
			while ((read = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, read);
			}
			return outputStream.toByteArray();
		} finally {
			closeQuietly(outputStream);
		}
	}

	/**
	 * @param fileName 配置文件名
	 * @return 文件的字节数组, null object will never be returned
	 */
	public static byte[] readAssetBytes(String fileName) throws IOException {
		AssetManager am = Foundation.getInstance().getApplication().getAssets();
		InputStream inputStream = null;
		try {
			// A missing asset makes open throw an IOException, which reaches the caller after the
			// finally block.
			inputStream = am.open(fileName);
			return readAllBytes(inputStream);
		} finally {
			closeQuietly(inputStream);
		}
	}

	/**
	 * @param file 配置文件
	 * @return 文件的字节数组, null object will never be returned
	 */
	public static byte[] readFileBytes(@NonNull File file) throws IOException {
		InputStream inputStream = null;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(file));
			return readAllBytes(inputStream);
		} finally {
			closeQuietly(inputStream);
		}
	}

	/**
	 * Parses X.509-encoded key bytes as an RSA public key; on a bad spec it logs and returns null,
	 * and the callers' later cipher or signature init then fails inside their own catch blocks.
	 */
	public static PublicKey restorePublicKey(byte[] bytes) {
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bytes);
		KeyFactory keyFactory;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(x509EncodedKeySpec);
		} catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
			Logger.e(TAG, "restorePublicKey fails. msg: " + e.getMessage());
		}
		return null;
	}

	public static byte[] rsaDecrypt(byte[] data, String publicKey) {
		if (data == null) {
			return null;
		}
		// publicKey is base64 text; text that doesn't decode yields null before any key parsing.
		byte[] decode = base64Decode(publicKey);
		if (decode == null) {
			return null;
		}
		PublicKey key = restorePublicKey(decode);
		try {
			// Decrypts with the public key, so data must have been encrypted with the matching
			// private key; any failure is logged and gives null.
			Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			Logger.e(TAG, "RSADecrypt fail. " + e.getMessage());
		}
		return null;
	}

	/**
	 * 把data字节数组写入到dir目录下的fileName文件
	 *
	 * @param data     byte[]类型
	 * @param dir      目录
	 * @param fileName 文件名
	 */
	public static void safelyWriteToFile(byte[] data, String dir, String fileName) throws IOException {
		File destDir = new File(dir);
		if (!destDir.exists()) {
			boolean mkDirSuc = destDir.mkdirs();
			Logger.i(TAG, dir + " not exist, create dir result: " + mkDirSuc);
		}
		File destFile = new File(dir, fileName);
		// The timestamp suffix gives a fresh temp name, so the destination is only replaced once
		// the whole content is written.
		File tempFile = new File(dir, fileName + ".temp-" + System.currentTimeMillis());
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			// createNewFile returns false when the name already exists, which ends in the
			// IOException below.
			if (tempFile.createNewFile()) {
				inputStream = new BufferedInputStream(new ByteArrayInputStream(data));
				outputStream = new FileOutputStream(tempFile);
				byte[] buff = new byte[4096];
				int len;
				while ((len = inputStream.read(buff)) != -1) {
					outputStream.write(buff, 0, len);
				}
				outputStream.flush();
				// sync pushes the bytes to the device before the rename, so the renamed file
				// already holds all of them.
				outputStream.getFD().sync();
				Logger.i(TAG, "LocalConfigFile changes from %s to %s", destFile.length(), tempFile.length());
				// A failed rename throws and leaves the old destination file as it was.
				if (!tempFile.renameTo(destFile)) {
					throw new IOException("tempFile rename fail");
				}
			} else {
				throw new IOException("safelyWriteToFile: create temp file fails");
			}
		} finally {
			// After a successful rename the temp file no longer exists and nothing is deleted;
			// after a failure the partial temp file is removed.
			deleteTempFile(tempFile);
			closeQuietly(inputStream);
			closeQuietly(outputStream);
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if(closeable != null) {
			try {
				// Close errors are only logged, and a null argument is ignored.
				closeable.close();
			} catch(Exception e) {
				Logger.e(TAG, e.getMessage());
			}
		}
	}

	public static boolean verifySign(byte[] content, String sign, String publicKey) {
		boolean verified = false;
		try {
			// SHA256WithRSA check of content; sign and publicKey are base64, and if either fails
			// to decode the result stays false.
			Signature signature = Signature.getInstance("SHA256WithRSA");
			byte[] decodePublicKey = base64Decode(publicKey);
			byte[] decodeSign = base64Decode(sign);
			if (decodePublicKey != null && decodeSign != null) {
				signature.initVerify(restorePublicKey(decodePublicKey));
				signature.update(content);
				verified = signature.verify(decodeSign);
			}
		} catch (Exception e) {
			Logger.e(TAG, "verifySign fail: " + e.getMessage());
		}
		return verified;
	}

	@Nullable
	public static byte[] base64Decode(String base64) {
		// okio returns null for text that isn't valid base64, which every caller here treats as
		// failure.
		ByteString byteString = ByteString.decodeBase64(base64);
		return byteString != null ? byteString.toByteArray() : null;
	}

	public static void deleteTempFile(File tempFile) {
		if (tempFile == null) {
			return;
		}
		// Only an existing regular file is deleted; directories are left alone.
		if (tempFile.exists() && tempFile.isFile()) {
			boolean delete = StorageUtils.deleteFile(tempFile, "BS");
			Logger.i(TAG, "write file fail, delete temp file: " + delete);
		}
	}

	@Nullable
	public static byte[] aesDecrypt(byte[] data, Key cipherKey, IvParameterSpec iv, @NonNull String algorithm) {
		try {
			// algorithm is a full transformation such as AES_CBC_PKCS5; any failure is reported
			// with the DecryptFailure code and null is returned.
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, cipherKey, iv);
			return cipher.doFinal(data);
		} catch (Exception e) {
			Logger.e(TAG, "AESDecrypt fail. " + e.getMessage());
			// 比如算法错误、解密后填充不正确
			UpgradeReporter.reportErrorMsg(ErrorCode.DecryptFailure.code, e.getMessage());
		}
		return null;
	}

	@Nullable
	public static byte[] aesDecryptDefault(byte[] data, byte[] cipherKey) {
		if (data == null) {
			return null;
		}
		// The raw key bytes are wrapped as an AES key, and the shared IV with PKCS7 padding is
		// used.
		SecretKeySpec key = new SecretKeySpec(cipherKey, "AES");
		return aesDecryptPkcs7(data, key, getIv());
	}

	@Nullable
	public static byte[] aesDecryptWithIv(byte[] data, Key cipherKey) {
		return aesDecryptPkcs7(data, cipherKey, getIv());
	}

	@Nullable
	public static byte[] aesDecryptPkcs7(byte[] data, Key cipherKey, IvParameterSpec iv) {
		return aesDecrypt(data, cipherKey, iv, AES_CBC_PKCS7);
	}

	@Nullable
	public static byte[] aesDecryptPkcs5(byte[] data, Key cipherKey) {
		// AES key 至少需要是 16个字节
		return aesDecrypt(data, cipherKey, getIv(), AES_CBC_PKCS5);
	}

	/**
	 * Shared IV reused by every AES helper here that takes no IV argument, so data encrypted by
	 * aesEncryptDefault decrypts with aesDecryptWithIv and the same key.
	 */
	public static IvParameterSpec iv = null;

	public static IvParameterSpec getIv() {
		try {
			// Built only on first use; when building throws, the error is reported, iv stays null
			// and the next call tries again.
			if (iv == null) {
				iv = new IvParameterSpec(getSeedBytes());
			}
		} catch (Throwable throwable) {
			Logger.e(TAG, "generate iv exception ", throwable);
			UpgradeReporter.reportErrorMsg(ErrorCode.GenerateIvException.code, throwable.getMessage());
		}
		return iv;
	}

	@Nullable
	public static byte[] aesEncryptDefault(byte[] data, Key cipherKey) {
		IvParameterSpec iv = getIv();
		return aesEncrypt(data, cipherKey, iv);
	}

	@Nullable
	public static byte[] aesEncrypt(byte[] data, Key cipherKey, IvParameterSpec iv) {
		try {
			Cipher cipher = Cipher.getInstance(AES_CBC_PKCS7);
			cipher.init(Cipher.ENCRYPT_MODE, cipherKey, iv);
			// Any failure is reported with the EncryptDataNUll code and null is returned.
			return cipher.doFinal(data);
		} catch (Exception e) {
			Logger.e(TAG, "AESEncrypt fail. " + e.getMessage());
			UpgradeReporter.reportErrorMsg(ErrorCode.EncryptDataNUll.code, e.getMessage());
		}
		return null;
	}

	@NonNull
	public static Map<String, FullValue> parseConfigs(byte[] data) {
		if (data == null) {
			return Collections.emptyMap();
		}
		Map<String, FullValue> configs;
		// new String uses the platform default charset, which is UTF-8 on Android.
		ConfigBean configBean = GsonUtil2.fromJson(new String(data), ConfigBean.class);
		// Null data, a null parse result or a missing configs field all give the immutable empty
		// map; otherwise the bean's own map is returned without a copy.
		if (configBean == null || configBean.configs == null) {
			configs = Collections.emptyMap();
		} else {
			configs = configBean.configs;
		}
		return configs;
	}

	@NonNull
	public static ConcurrentHashMap<String, FullValue> parseConfigsConcurrent(byte[] data) {
		// Copies into a ConcurrentHashMap, so callers get a mutable map even when parseConfigs
		// returned the immutable empty one.
		return new ConcurrentHashMap<>(parseConfigs(data));
	}

	public static Map<String, String> diffConfigs(@NonNull Map<String, FullValue> oldConfigs,
			@NonNull Map<String, FullValue> newConfigs) {
		// The union of both key sets makes added and removed keys both show up.
		Set<String> keySet = new HashSet<>(oldConfigs.keySet());
		keySet.addAll(newConfigs.keySet());
		Map<String, String> updatedKeys = new HashMap<>();

		for (String key: keySet) {
			FullValue fullValueOld = oldConfigs.get(key);
			String oldValue = fullValueOld == null ? null : fullValueOld.getCurVal();

			FullValue fullValueNew = newConfigs.get(key);
			String newValue = fullValueNew == null ? null : fullValueNew.getCurVal();

			// Only current values are compared: old {a:"1", b:"2"} and new {a:"1", c:"3"} give
			// {b:"", c:"3"}.
			if (!ObjectUtils.equalsNullSafe(oldValue, newValue)) {
				// a null new value is saved as an empty string
				updatedKeys.put(key, newValue == null ? "" : newValue);
			}
		}
		return updatedKeys;
	}

	public static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}
	
	public static byte[] seedBytes = null;

    public static byte[] getSeedBytes() {
        // A null or empty cache is read again from RemoteConfig's provider on the next call.
        if (seedBytes == null || seedBytes.length == 0) {
            seedBytes = RemoteConfig.getProvider().readBytes(3);
        }

        return seedBytes;
    }

	public static int parseIntSafe(String value) {
		try {
			// Null, non-numeric or overflowing text is logged and gives 0, so "12a" and "0" both
			// return 0.
			return Integer.parseInt(value);
		} catch (Throwable ignore) {
			Logger.e(TAG, "parseInt exception", ignore);
		}
		return 0;
	}

	public static long totalLength(List<String> strings) {
		long total = 0L;
		if (strings == null || strings.isEmpty()) {
			return total;
		}
		for (String s : strings) {
			// Null and empty strings are skipped: ["ab", null, "cde"] totals 5.
			if (TextUtils.isEmpty(s)) continue;
			total += s.length();
		}
		return total;
	}

	public static String cachedPaddedVersion;

	/**
	 *
	 * @return 前三段版本号各补足两位, eg: 4.6.22 => 040622
	 */
	@NonNull
	public static String getPaddedVersion() {
		// Once computed, the value is returned for every later call.
		if (!TextUtils.isEmpty(cachedPaddedVersion)) {
			return cachedPaddedVersion;
		}
		String versionName = BuildInfo.getVersionName();
		String[] verTokens = versionName.split("\\.");
		int length = verTokens.length;
		if (length > 3) {
			Logger.e(TAG, "versionName not Valid. " + versionName);
		}
		StringBuilder sb = new StringBuilder();
		// 小于10补0， 最多3段
		int limit = 3;
		for (String token: verTokens) {
			if (limit <= 0) {
				break;
			}
			// A non-numeric segment makes Integer.parseInt throw NumberFormatException out of this
			// method.
			int verSegment = Integer.parseInt(token);
			// Values below 10 get a leading zero, so "4.6" gives "0406" and segments past the
			// third are ignored.
			if (verSegment < 10) {
				sb.append("0");
			}
			limit--;
			sb.append(verSegment);
		}
		cachedPaddedVersion = sb.toString();
		return cachedPaddedVersion;
	}

	public static String cachedDashedVersion;
	/**
	 * 把应用版本号转换为 x-y-z格式
	 *
	 * @return x-y-z 格式的版本号, eg: 4.6.22.0 => 4-6-22
	 */
	public static @NonNull String getDashedVersion() {
		if (!TextUtils.isEmpty(cachedDashedVersion)) {
			return cachedDashedVersion;
		}
		String versionName = Foundation.getInstance().getTools().getVersionName();
		String[] verTokens = versionName.split("\\.");
		int length = verTokens.length;
		if (length > 3) {
			Logger.e(TAG, "versionName not Valid. " + versionName);
		}
		StringBuilder sb = new StringBuilder();

		// x-y-z
		int limit = 3;
		for (String token: verTokens) {
			if (limit <= 0) {
				break;
			}
			// Parsing drops leading zeros, so "4.06.1" gives "4-6-1"; a non-numeric segment throws
			// NumberFormatException.
			int verSegment = Integer.parseInt(token);
			sb.append(verSegment);
			limit--;
			if (limit > 0) {
				sb.append("-");
			}
		}
		return sb.toString();
	}

	public static String generateNonce() {
		String nonce = randomString(25);
		String md5String = MD5Utils.digest(nonce.getBytes());
		// 25 random characters followed by the first 7 characters of their MD5 digest string, 32
		// characters in all.
		return nonce + md5String.substring(0, 7);
	}

	public static final Random random = new Random();
	public static String randomString(int idLength) {
		StringBuilder sb = new StringBuilder();
		for (int index = 0; index < idLength; index++) {
			// Each character picks one of three classes: an uppercase letter, a lowercase letter
			// or a digit.
			int randomCode = random.nextInt(3);
			switch (randomCode) {
				case 0:
					// Math.round maps 65 to 90, 'A' to 'Z', with the two end letters half as
					// likely as the others; the lowercase case works the same from 97.
					sb.append((char) Math.round(Math.random() * 25 + 65));
					break;
				case 1:
					sb.append((char) Math.round(Math.random() * 25 + 97));
					break;
				case 2:
					sb.append(random.nextInt(10));
					break;
			}
		}
		return sb.toString();
	}

	public static boolean containsInt(int[] array, int target) {
		// Null or empty arrays give false; otherwise a linear scan.
		if (array == null || array.length == 0) return false;
		for (int num : array) {
			if (target == num) {
				return true;
			}
		}
		return false;
	}
}
