/*
 * Loads the YAML scene configuration for one business line. It picks among a copy cached in the
 * app's files directory, a copy bundled in the assets, and a copy fetched from a server. fetchYaml
 * reads both local copies first and sends the md5 of the preferred one to the server. The reply
 * decides whether to keep that copy, accept and cache new content after an md5 check, or fall back
 * to the bundled asset. Results reach the caller's LoadCallback through posts on the Map business
 * handler. loadLocalYaml and saveLocalYaml share one cache file, a serialized HashMap under the
 * keys "yaml" and "md5", and both do their stream work inside lock.
 */
package com.valdanor.pinduoduo.pddmap;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log4.PddLog;
import network.request.NetworkRequest;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MapYamlLoader {

    /**
     * Pairs the YAML text with its lowercase md5 hex. The cache file stores these two values as a
     * HashMap, not as this object.
     */
    public class SceneYaml implements Serializable {
        public String content = "";
        public String md5 = "";
    }

    public interface LoadCallback {
        void onSuccess(@Nullable String yaml);

        void onFailure();
    }

    public String url;
    public String bizLine;
    public boolean useAlternateColor;
    /**
     * Guards the object-stream read in loadLocalYaml and the write in saveLocalYaml, so a read
     * never sees a half-written map from this instance.
     */
    public final Object lock = new Object();

    public MapYamlLoader(@NonNull String url, @NonNull String bizLine, boolean useAlternateColor) {
        super();
        this.url = url;
        this.useAlternateColor = useAlternateColor;
        this.bizLine = bizLine;
    }


    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or "" if MD5 is unavailable. Each byte is made unsigned and zero-padded, so byte -1
     * becomes 255, giving "ff", and byte 10 becomes "0a". A null message throws rather than
     * returning "".
     */
    public final static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte b[] = md.digest();
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                int i;
                i = b[offset];
                if (i < 0)
                    i += 256;
                String sTemp = Integer.toHexString(i);
                if (sTemp.length() < 2) {
                    sTemp = '0' + sTemp;
                }
                buf.append(sTemp);
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            PddLog.errorWithCause("MapYamlLoader", "loadYamlAsync caculate md5 error ", e);
        }
        return "";
    }

    /**
     * Posts onFailure to the Map business handler, so the callback runs on that handler's thread
     * and not on the caller's.
     */
    public final void dispatchFailure(@NonNull final LoadCallback callback) {
        ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Map).post("MapYamlLoader#YamlLoadFailure", new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * A null yaml turns into a failure, so callers can pass a lookup result that may be missing
     * without checking it themselves.
     */
    public final void dispatchResult(SceneYaml sceneYaml, @NonNull final LoadCallback callback) {
        if (sceneYaml == null) {
            dispatchFailure(callback);
            return;
        }

        ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Map).post("MapYamlLoader#YamlLoadSuccess", new Runnable() {
            @Override
            public void run() {
                if (callback != null && sceneYaml != null) {
                    callback.onSuccess(sceneYaml.content);
                }
            }
        });
    }

    /**
     * The business line is inserted and the whole name is lowercased, so "Food" gives
     * "scene_food_merge.yaml". The cache file and the asset share this name.
     */
    public final String getYamlFileName(String bizLine) {
        return String.format("scene_%s_merge.yaml", bizLine).toLowerCase();
    }

    /**
     * Returns null when the file is missing, cannot be deserialized, or has content whose md5
     * differs from the stored one. A missing "md5" or "yaml" key throws a NullPointerException,
     * which the catch also turns into null.
     */
    public final SceneYaml loadLocalYaml(@NonNull final Context context) {
        String fileName = getYamlFileName(bizLine);
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        SceneYaml sceneYaml = null;
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists() || !file.isFile()) {
            PddLog.info("MapYamlLoader", "Local yaml not exists.");
            return sceneYaml;
        }
        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            synchronized (lock) {
                sceneYaml = new SceneYaml();
                HashMap<String, String> keyValue = (HashMap<String, String>) objectInputStream.readObject();
                sceneYaml.content = keyValue.get("yaml");
                sceneYaml.md5 = keyValue.get("md5");
                String md5 = md5Hex(sceneYaml.content);
                if (!sceneYaml.md5.equalsIgnoreCase(md5)) {
                    PddLog.info("MapYamlLoader", String.format("Local yaml broken, Mismatch local:%s, requied:%s", md5, sceneYaml.md5));
                    sceneYaml = null;
                }
            }
        } catch (Exception e) {
            PddLog.info("MapYamlLoader", "Load local yaml failed with " + e.toString());
            sceneYaml = null;
        } finally {
            // Closing the object stream also closes the file stream under it. The file stream is
            // closed directly only when the ObjectInputStream constructor failed, for example on a
            // bad stream header.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return sceneYaml;
    }

    /**
     * Reads the whole asset in 1 KB chunks and computes its md5 locally, since the asset has no
     * stored checksum. Returns null if the asset is absent or unreadable.
     */
    public final SceneYaml loadPackageYaml(@NonNull final AssetManager assetManager) {
        String fileName = getYamlFileName(bizLine);
        try {
            InputStream is = assetManager.open(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }

            String yaml = outputStream.toString();
            SceneYaml sceneYaml = new SceneYaml();
            sceneYaml.md5 = md5Hex(yaml);
            sceneYaml.content = yaml;
            is.close();
            return sceneYaml;
        }catch (Exception e) {
            PddLog.error("MapYamlLoader", String.format("Package broken, lost %s", fileName));
        }
        return null;
    }

    /**
     * The result always reaches callback through dispatchResult or dispatchFailure. An exception
     * thrown before the request is issued gives a failure with no fallback; every network outcome
     * falls back to a local copy.
     */
    public synchronized void fetchYaml(@NonNull final Context context, @NonNull final NetworkRequest request, @NonNull final LoadCallback callback) {
        try {
            SceneYaml fallbackYaml = loadLocalYaml(context);
            SceneYaml packageYaml = loadPackageYaml(context.getAssets());
            // A valid cached copy wins over the bundled asset. The asset is used only when the
            // cache is missing or fails its md5 check.
            if (fallbackYaml == null) {
                fallbackYaml = packageYaml;
            }

            final SceneYaml finalFallbackYaml = fallbackYaml;


            HashMap<String, String> param = new HashMap<String, String>();
            param.put("bizLine", bizLine);
            // The flag maps to colorType "4" when set and "2" otherwise.
            param.put("colorType", useAlternateColor ? "4" : "2");
            param.put("sdkVersion", "2.0.2-mmxc");

            // Sending the md5 of the copy the client would otherwise use lets the server answer
            // needFresh 0 when that copy is current. "" is sent when neither local copy loaded.
            param.put("currentYamlMd5",  finalFallbackYaml != null ? finalFallbackYaml.md5 : "");
            param.put("tileApiType", "2");

            HashMap<String, String> header = null;
            request.executeWithParams(url, param, header, new NetworkRequest.Callback2() {
                @Override
                public void onFailure(@Nullable IOException exception) {
                    PddLog.error("MapYamlLoader", "loadYamlAsync request failed, use build-in yaml");
                    dispatchResult(finalFallbackYaml, callback);
                }

                @Override
                public void onResponse(int statusCode, @Nullable byte[] result) {
                    try {
                        // A null body throws here and is handled by the catch below, which falls
                        // back to the local copy.
                        String rsp = new String(result);
                        JSONObject jsonData = new JSONObject(rsp);
                        if (jsonData.getBoolean("success")) {
                            // Code 0 keeps the fallback, 1 carries new content, and 2 forces the
                            // bundled asset. Any other value throws into the catch and so uses the
                            // fallback.
                            switch (jsonData.getJSONObject("result").getInt("needFresh")) {
                                case 0:
                                    PddLog.info("MapYamlLoader", "loadYamlAsync not need to upgrade.");
                                    dispatchResult(finalFallbackYaml, callback);
                                    break;
                                case 1: {
                                    SceneYaml sceneYaml = new SceneYaml();
                                    sceneYaml.content = jsonData.getJSONObject("result").getString("yamlContent");
                                    sceneYaml.md5 = jsonData.getJSONObject("result").getString("yamlMd5");

                                    // New content is accepted only if the server's md5 matches one
                                    // computed here. The callback is posted before the cache
                                    // write, so delivery does not wait on file I/O.
                                    if (sceneYaml.md5.equalsIgnoreCase(md5Hex(sceneYaml.content))) {
                                        PddLog.info("MapYamlLoader", String.format("loadYamlAsync succeed, md5:%s", sceneYaml.md5));
                                        dispatchResult(sceneYaml, callback);
                                        saveLocalYaml(context, sceneYaml);
                                    }else {
                                        PddLog.info("MapYamlLoader", "loadYamlAsync failed with response md5 mismatch, use build-in yaml");
                                        dispatchResult(finalFallbackYaml, callback);
                                    }
                                    break;
                                }
                                case 2: {
                                    PddLog.info("MapYamlLoader", "loadYamlAsync mismatch version, use package yaml");
                                    // This uses packageYaml rather than the fallback, so a cached
                                    // copy is bypassed. If the asset is also missing,
                                    // dispatchResult reports failure.
                                    dispatchResult(packageYaml, callback);
                                    break;
                                }
                                default:
                                    throw new Exception("unexpected needFresh code");
                            }
                        } else {
                            // getString throws if "errorCode" or "errorMsg" is absent. That path
                            // lands in the catch and still dispatches the fallback.
                            PddLog.error("MapYamlLoader", String.format("loadYamlAsync failed with %s:%s, use build-in yaml", jsonData.getString("errorCode"), jsonData.getString("errorMsg")));
                            dispatchResult(finalFallbackYaml, callback);
                        }
                    } catch (Exception e) {
                        PddLog.error("MapYamlLoader", String.format("loadYamlAsync parse error with %s, use built-in yaml.", e.toString()));
                        dispatchResult(finalFallbackYaml, callback);
                    }
                }

                @Override
                public void onCancel() {
                    PddLog.error("MapYamlLoader", "loadYamlAsync canceled, use built-in yaml.");
                    dispatchResult(finalFallbackYaml, callback);
                }

            });
        } catch (Exception e) {
            PddLog.error("MapYamlLoader", String.format("loadYamlAsync failed with %s.", e.toString()));
            dispatchFailure(callback);
        }
    }

    /**
     * Overwrites the cache file in the format loadLocalYaml expects. Failures are only logged, so
     * the caller gets no signal that caching failed.
     */
    public final void saveLocalYaml(@NonNull final Context context, @NonNull SceneYaml sceneYaml) {
        ObjectOutputStream objectOutputStream = null;
        String fileName = getYamlFileName(bizLine);
        File file = new File(context.getFilesDir(), fileName);
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            synchronized (lock) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("yaml", sceneYaml.content);
                hashMap.put("md5", sceneYaml.md5);
                objectOutputStream.writeObject(hashMap);
                objectOutputStream.flush();
            }
        } catch (Exception e) {
            PddLog.info("MapYamlLoader", "Save yaml failed with " + e.toString());
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Passing null removes every pending callback and message on the shared Map business handler.
     * This includes results this loader has posted but not yet run, and anything else queued
     * there.
     */
    public void cancelPending() {
        ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Map).removeCallbacksAndMessages(null);
    }
}
