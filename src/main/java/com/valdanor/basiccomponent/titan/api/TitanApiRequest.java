/*
 * Request with final fields, sent to the long-link service across processes. It is built through
 * Builder, whose defaults are GET, empty strings, an empty header map and an empty list. The
 * constructor decides once whether the body may travel by IPC buffer. writeToParcel and the Parcel
 * constructor must handle fields in the same order, because Parcel values carry no names.
 * Builder(TitanApiRequest) lets a caller copy an existing request and change it.
 */
package com.valdanor.basiccomponent.titan.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 请求对象
 *
 */
public final class TitanApiRequest implements Parcelable {

    /**
     * Used by Android to rebuild a request on the receiving side of a binder call, through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<TitanApiRequest> CREATOR = new Parcelable.Creator<TitanApiRequest>() {
        @Override
        public TitanApiRequest createFromParcel(Parcel source) {
            return new TitanApiRequest(source);
        }

        @Override
        public TitanApiRequest[] newArray(int size) {
            return new TitanApiRequest[size];
        }
    };

    private static final String TAG = "TitanApiRequest";

    public static final String OCTET_STREAM = "application/octet-stream";
    public static final String CONTENT_TYPE = "Content-Type";

    final String url;// URL

    /**
     * Decided in the builder constructor from an AB flag and Titan state. A request rebuilt from a
     * Parcel keeps the sender's value instead of evaluating it again.
     */
    final boolean isUseIPCBuffer; // if true:通过ipc通道发送request body; false: 只通过binder 发送request body

    final String method;//请求方式,GET,POST

    final String sourceProcess; // 记录发起进行名字

    /**
     * 分流键
     */
    final String shardKey;

    /**
     * 分流的值
     */
    final String shardValue;
    final String shardBizUnit;

    /**
     * The default Builder sets an empty list, but shardInfo may set this to null.
     */
    final ArrayList<String> preLoadBizList;

    /**
     * http header
     */
    final HashMap<String, ArrayList<String>> headers;
    /**
     * 请求体字节
     */
    final byte[] bodyBytes;

    /**
     * 是否该请求强制依赖长链, 默认false
     */
    final boolean waitLongLink;

    /**
     * 网络优化实验json,可通过 {@link NetworkOptExpModel#toNetworkOptExpModel(String)} 反解
     */
    final String networkOptExpModelJson;

    /**
     * Copies the builder's fields as references, so the headers map, body array and list are
     * shared with the builder. isUseIPCBuffer is true only when the AB flag is on, Titan is
     * initialised, this is not the Titan process, and IPCBuffer is healthy. The checks stop at the
     * first false.
     */
    public TitanApiRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.sourceProcess = builder.sourceProcess;
        this.networkOptExpModelJson = builder.networkOptExpModelJson;
        this.headers = builder.headers;
        this.bodyBytes = builder.bodyBytes;
        this.waitLongLink = builder.waitLongLink;
        this.shardKey = builder.shardKey;
        this.shardValue = builder.shardValue;
        this.shardBizUnit = builder.shardBizUnit;
        this.preLoadBizList = builder.preLoadBizList;
        this.isUseIPCBuffer = AbTest.instance().isFlowControl("ab_enabled_ipcbuffer_6430", false)
                && Titan.hasInit() && !Titan.isInTitanProcess() && IPCBuffer.isHealthy(); // titan没有初始化,也不走ipcbuffer
    }

    /**
     * Reads in the exact order writeToParcel wrote: strings, list, waitLongLink as an int, headers
     * map, body length, IPC flag, then the body. A written length of 0 covers both a null body and
     * an empty body, so both come back as null.
     */
    public TitanApiRequest(Parcel in) {
        this.url = in.readString();
        this.method = in.readString();
        this.sourceProcess = in.readString();
        this.networkOptExpModelJson = in.readString();
        this.shardKey = in.readString();
        this.shardValue = in.readString();
        this.shardBizUnit = in.readString();
        this.preLoadBizList = in.createStringArrayList();
        this.waitLongLink = in.readInt() == 1 ? true : false;
        this.headers = in.readHashMap(HashMap.class.getClassLoader());
        int bodyLen = in.readInt();
        this.isUseIPCBuffer = in.readByte() != 0;
        // The array is read only when a positive length was written, which matches the conditional
        // write. readByteArray needs a target of exactly that length, which the array sized from
        // bodyLen provides.
        if (bodyLen > 0) {
            this.bodyBytes = new byte[bodyLen];
            in.readByteArray(this.bodyBytes);
        } else {
            this.bodyBytes = null;
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.method);
        dest.writeString(this.sourceProcess);
        dest.writeString(this.networkOptExpModelJson);
        dest.writeString(this.shardKey);
        dest.writeString(this.shardValue);
        dest.writeString(this.shardBizUnit);
        dest.writeStringList(this.preLoadBizList);
        dest.writeInt(waitLongLink ? 1 : 0);
        dest.writeMap(this.headers);
        // The length goes first so the reader can size the array. A null body is written as length
        // 0 with no array after it.
        dest.writeInt(bodyBytes != null ? bodyBytes.length : 0);
        dest.writeByte((byte) (isUseIPCBuffer ? 1 : 0));
        if (bodyBytes != null && bodyBytes.length > 0) {
            dest.writeByteArray(bodyBytes);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static Builder with() {
        return new Builder();
    }

    public static class Builder {

        String url;
        String method = "GET";
        String sourceProcess = "";
        String shardKey;
        /**
         * 分流的值
         */
        String shardValue;
        String shardBizUnit;
        ArrayList<String> preLoadBizList;
        /**
         * http header
         */
        HashMap<String, ArrayList<String>> headers;
        byte[] bodyBytes;

        boolean multiset = false;
        /**
         * 是否该请求强制依赖长链, 默认false
         */
        boolean waitLongLink = false;
        /**
         * 网络优化实验json,可通过 {@link NetworkOptExpModel#toNetworkOptExpModel(String)} 反解
         */
        String networkOptExpModelJson = "";


        /**
         * Defaults avoid nulls in the parcel and in the getters. url and the body stay null until
         * set.
         */
        public Builder() {
            this.headers = new HashMap<>();
            this.shardKey = "";
            this.shardValue = "";
            this.shardBizUnit = "";
            this.preLoadBizList = new ArrayList<>(); // 为了防止 null pointer
            this.networkOptExpModelJson = "";
        }

        /**
         * Copies an existing request's fields by reference, so removeHeader then changes the
         * original request's map too. isUseIPCBuffer is not copied; build() computes it again.
         */
        public Builder(TitanApiRequest request) {
            this.url = request.url;
            this.method = request.method;
            this.sourceProcess = request.sourceProcess;
            this.networkOptExpModelJson = request.networkOptExpModelJson;
            this.shardKey = request.shardKey;
            this.shardValue = request.shardValue;
            this.shardBizUnit = request.shardBizUnit;
            this.preLoadBizList = request.preLoadBizList;
            this.waitLongLink = request.waitLongLink;
            this.bodyBytes = request.bodyBytes;
            this.headers = request.headers;
        }


        /**
         * An empty url is only logged; the request is still built.
         */
        public TitanApiRequest build() {
            if (TextUtils.isEmpty(this.url)) {
                Logger.e(TAG, "url is empty when build!");
            }
            return new TitanApiRequest(this);
        }


        public Builder get() {
            method = "GET";
            return this;
        }


        /**
         * Replaces the current headers rather than merging with them. Each value list is copied
         * into a new ArrayList, and entries with an empty key or a null list are dropped; for
         * example, {"A":[x], "":[y], "B":null} keeps only A.
         */
        public Builder headers(@NonNull Map<String, List<String>> maps) {
            HashMap<String, ArrayList<String>> headers = new HashMap<>();
            for (String key : maps.keySet()) {
                if (TextUtils.isEmpty(key) || maps.get(key) == null) {
                    continue;
                }
                headers.put(key, new ArrayList<String>(maps.get(key)));
            }
            this.headers = headers;
            return this;
        }

        public Builder networkOptExpModelJson(@NonNull String networkOptExpModelJson) {
            this.networkOptExpModelJson = networkOptExpModelJson;
            return this;
        }


        /**
         * {@link TitanApiRequest.Builder#postBodyBytesArray(byte[])}
         */
        public Builder post(String bodyString) {
            // An empty or null string still switches to POST but leaves any existing body in
            // place. Non-empty strings are encoded with the default charset.
            method = "POST";
            if (!TextUtils.isEmpty(bodyString)) {
                postBodyBytesArray(bodyString.getBytes());
            }
            return this;
        }

        /**
         * An empty array is stored as null, matching how the parcel code returns an empty body.
         */
        public Builder postBodyBytesArray(byte[] bodyBytes) {
            method = "POST";
            this.bodyBytes = bodyBytes;
            if (bodyBytes != null && bodyBytes.length == 0) {
                this.bodyBytes = null;
            }
            return this;
        }

        public Builder multiset(boolean multiset) {
            this.multiset = multiset;
            return this;
        }

        /**
         * Mutates the current map in place. After Builder(request), that map is the original
         * request's.
         */
        public Builder removeHeader(@NonNull String header) {
            this.headers.remove(header);
            return this;
        }

        /**
         * Replaces all shard fields together. A null list is stored as is and later written to the
         * parcel as null.
         */
        public Builder shardInfo(@NonNull String key, @NonNull String shardValue, @NonNull String shardBizUnit, @Nullable ArrayList<String> preLoadBizList) {
            this.shardKey = key;
            this.shardValue = shardValue;
            this.shardBizUnit = shardBizUnit;
            this.preLoadBizList = preLoadBizList;
            return this;
        }

        /**
         * 请求的源进行名字
         */
        public Builder sourceProcess(String sourceProcess) {
            this.sourceProcess = sourceProcess;
            return this;
        }


        /**
         * An empty url is logged but still stored.
         */
        public Builder url(String url) {
            if (TextUtils.isEmpty(url)) {
                Logger.e(TAG, "url is empty!");
            }
            this.url = url;
            return this;
        }

        /**
         * 是否该请求强制依赖长链, 默认false
         */
        public Builder waitLongLink(boolean waitLongLink) {
            this.waitLongLink = waitLongLink;
            return this;
        }

    }

    /**
     * The body bytes are left out of the string.
     */
    @Override
    public String toString() {
        return "TitanApiRequest{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", sourceProcess='" + sourceProcess + '\'' +
                ", waitLongLink=" + waitLongLink +
                ", headers=" + headers +
                ", shardKey=" + shardKey +
                ", shardValue=" + shardValue +
                ", shardBizUnit=" + shardBizUnit +
                ", preLoadBizList=" + preLoadBizList +
                ", networkOptExpModelJson=" + networkOptExpModelJson +
                ", isUseIPCBuffer=" + isUseIPCBuffer +
                '}';
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public HashMap<String, ArrayList<String>> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public String getNetworkOptExpModelJson() {
        return networkOptExpModelJson;
    }

    public List<String> getPreLoadBizList() {
        return this.preLoadBizList;
    }

    public String getShardBizUnit() {
        return this.shardBizUnit;
    }

    public String getShardKey() {
        return this.shardKey;
    }

    public String getShardValue() {
        return this.shardValue;
    }

    public String getSourceProcess() {
        return sourceProcess;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUseIPCBuffer() {
        return isUseIPCBuffer;
    }

    public boolean isWaitLongLink() {
        return waitLongLink;
    }
}
