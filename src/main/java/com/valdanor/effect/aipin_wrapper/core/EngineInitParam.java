/*
 * Holds the settings used to start an AI engine, gathered through the nested Builder and copied
 * into an immutable-download-flag param object by build(). The constructor takes the builder's
 * values, then for algorithm type 2 replaces the model id with one looked up from the scene id, so
 * a model id set on the builder is dropped for that type. The business type is mapped through an
 * external hook when set on the builder, not when built. toJsonString and toString render the
 * settings as one JSON string.
 */
package com.valdanor.effect.aipin_wrapper.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect.aipin_wrapper.External;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngineInitParam {
    public int algoType = 0;
    public String modelId = "";
    public int sceneId = 0;
    @Deprecated
    public String modelParam = "";
    public String biztype = "";
    @NonNull
    public List<String> modelIdList = new ArrayList<>();
    public final boolean immediateDownload;
    public @Nullable AipinAiMode aiMode;

    public EngineInitParam(Builder builder) {
        algoType = builder.algoType;
        modelId = builder.modelId;
        sceneId = builder.sceneId;
        biztype = builder.biztype;
        // The list is shared by reference with the builder, so later changes made through either
        // object show in both.
        modelIdList = builder.modelIdList;
        immediateDownload = builder.immediateDownload;
        this.aiMode = builder.aiMode;
        // segment algorithm: model is chosen by scene
        if (algoType == 2) {
            // Keyed by builder.sceneId, this overrides whatever modelId the builder carried.
            modelId = AipinDefinition.SegmentModelLibrary.SCENE_MODEL_TABLE.get(builder.sceneId);
        }
    }

    /**
     * Builds a JSON object with the algorithm type and its formatted name, model, scene, model
     * list, business type and download flag. aiMode is added only when non-null. A JSONException
     * is printed and the object built so far is still returned.
     */
    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("algoType", algoType);
            object.put("algoName", AipinDefinition.EngineType.formatAlgoType(algoType));
            object.put("modelId", modelId);
            object.put("sceneId", sceneId);
            // JSONArray copies the list's current elements, so the JSON does not track later list
            // changes.
            object.put("modelList", new JSONArray(modelIdList));
            object.put("biztype", biztype);
            object.put("immediateDownload", immediateDownload);
            if (aiMode != null) {
                object.put("aiMode", aiMode.value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Collects settings through chained setters that each return this. Defaults are zero ints,
     * empty strings, an empty list, immediateDownload true and a null aiMode.
     */
    public static final class Builder {

        public int algoType = 0;
        public String modelId = "";
        public int sceneId = 0;
        @Deprecated
        public String modelParam = "";
        public String biztype = "";
        @NonNull
        public List<String> modelIdList = new ArrayList<>();
        public boolean immediateDownload = true;
        public @Nullable AipinAiMode aiMode;

        public Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public EngineInitParam build() {
            return new EngineInitParam(this);
        }

        public Builder setAlgoType(int algoType) {
            this.algoType = algoType;
            return this;
        }

        public Builder setModelId(String modelId) {
            this.modelId = modelId;
            return this;
        }

        public Builder setSceneId(int sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        @Deprecated
        public Builder setModelParam(String modelParam) {
            this.modelParam = modelParam;
            return this;
        }

        public Builder setBiztype(String biztype) {
            // The given business id is not stored as-is; it is first converted by the external
            // implementation's getEffectBizFromBusinessID, and the converted value is stored.
            this.biztype = External.Holder.implNew.getEffectBizFromBusinessID(biztype);
            return this;
        }

        public Builder setModelIdList(@NonNull List<String> modelIdList) {
            this.modelIdList = modelIdList;
            return this;
        }

        public Builder setImmediateDownload(boolean immediateDownload) {
            this.immediateDownload = immediateDownload;
            return this;
        }

        /**
         * If this is never called, aiMode stays null and toJsonString leaves the aiMode key out.
         */
        public Builder setRunningMode(@NonNull AipinAiMode aiMode) {
            this.aiMode = aiMode;
            return this;
        }
    }

    public int getAlgoType() {
        return algoType;
    }

    public String getModelId() {
        return modelId;
    }

    public int getSceneId() {
        return sceneId;
    }

    @Deprecated
    public String getModelParam() {
        return modelParam;
    }

    public String getBiztype() {
        return biztype;
    }

    @NonNull
    public List<String> getModelIdList() {
        return modelIdList;
    }

    public boolean isImmediateDownload() {
        return immediateDownload;
    }

    public AipinAiMode getAiMode() {
        return aiMode;
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
