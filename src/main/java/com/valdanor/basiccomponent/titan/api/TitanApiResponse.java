/*
 * Carries an HTTP response (status code, headers, body, the originating request, a timing model
 * and experiment JSON) between processes as a Parcelable. Instances are assembled through Builder;
 * Builder.withIPCBuffer can move the body from an inline byte array into an IPCBuffer, and
 * getBodyBytes reads from whichever of the two holds it. writeToParcel and the Parcel constructor
 * must handle fields in exactly the same order, and the isUseIPCBuffer flag decides whether the
 * buffer or the raw bytes follow in the stream. Each instance gets a random tagName that is
 * reported to IPCBuffer.recordSend and recordReceived, so both ends of one transfer log the same
 * tag.
 */
package com.valdanor.basiccomponent.titan.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.util.UrlUtils;
import com.valdanor.core.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Http Response.
 * <p>
 * 这是网络模块 Http 响应输出体.
 */
public final class TitanApiResponse implements Parcelable {
    private static final String TAG = "TitanApiResponse";

    /**
     * Android uses this to rebuild instances on the receiving side; it delegates to the Parcel
     * constructor below.
     */
    public static final Creator<TitanApiResponse> CREATOR = new Creator<TitanApiResponse>() {
        @Override
        public TitanApiResponse createFromParcel(Parcel source) {
            return new TitanApiResponse(source);
        }

        @Override
        public TitanApiResponse[] newArray(int size) {
            return new TitanApiResponse[size];
        }
    };

    /**
     * May be null; writeParcelable and readParcelable carry a null through the parcel.
     */
    final TitanDetailModel titanDetailModel;
    /**
     * Response Headers.
     */
    final HashMap<String, ArrayList<String>> headers;
    /**
     * Response Body
     */
    @Nullable
    byte[] bodyBytes;

    /**
     * IPCBuffer.
     */
    @Nullable
    IPCBuffer ipcBuffer;
    /**
     * Http Response Code.
     */
    final int code;
    /**
     * 网络优化实验信息.
     */
    final String networkOptExpModelJson;
    /**
     * The corresponding request.
     */
    final TitanApiRequest request;
    /**
     * 是否开启了Gzip解压.
     */
    boolean isGizpCompressed = false;
    /**
     * 判断响应结果是否准确.
     */
    boolean isValidResp = true;
    /**
     * bodyBytes的长度大小.
     */
    int bytesLength;

    /**
     * 用于辨别是否需要IPCBuffer.
     */
    boolean isUseIPCBuffer;

    /**
     * 区分每个ApiResponse.
     */
    String tagName;

    /**
     * Construct a TitanApiResponse.
     * <p>
     * 建议使用静态工厂 {@link #with()} 获得对象.
     *
     * @param builder
     */
    public TitanApiResponse(Builder builder) {
        // The builder's headers map and body array are taken by reference, not copied.
        request = builder.request;
        titanDetailModel = builder.titanDetailModel;
        code = builder.code;
        networkOptExpModelJson = builder.networkOptExpModelJson;
        headers = builder.headers;
        isGizpCompressed = builder.isGizpCompressed;
        isValidResp = builder.isValidResp;
        bytesLength = builder.bytesLength;
        bodyBytes = builder.bodyBytes;
        ipcBuffer = builder.ipcBuffer;
        isUseIPCBuffer = builder.useIPCBuffer;
        // A new random tag is made on every construction, including a copy made via
        // Builder(response); only the Parcel constructor keeps the sender's tag, which lets send
        // and receive records be matched.
        tagName = UUID.randomUUID().toString();
    }

    @Nullable
    public byte[] getBodyBytes() {
        // The body comes from the IPC buffer only when this response uses one and a buffer
        // exists. Otherwise the inline bytes are returned, and those are null once withIPCBuffer
        // has moved them into the buffer.
        if (isUseIPCBuffer && ipcBuffer != null) {
            return ipcBuffer.getBytes();
        }
        return bodyBytes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly; adding
        // or moving a field on one side only misreads every field after it.
        dest.writeParcelable(request, flags);
        dest.writeParcelable(titanDetailModel, flags);
        dest.writeInt(code);
        dest.writeString(networkOptExpModelJson);
        dest.writeMap(headers);
        dest.writeByte(isGizpCompressed ? (byte) 1 : (byte) 0);
        dest.writeByte(isValidResp ? (byte) 1 : (byte) 0);
        dest.writeInt(bytesLength);
        dest.writeByte(isUseIPCBuffer ? (byte) 1 : (byte) 0);
        // Only one of the buffer or the raw bytes is written, selected by the flag written just
        // before, and the reader branches on that same flag.
        if (isUseIPCBuffer) {
            dest.writeParcelable(ipcBuffer, flags);
        } else {
            dest.writeByteArray(bodyBytes);
        }
        dest.writeString(tagName);
        // Called at the end of every write, after the tag has been written.
        IPCBuffer.recordSend(tagName, isUseIPCBuffer);
    }

    public TitanApiResponse(Parcel in) {
        request = in.readParcelable(TitanApiRequest.class.getClassLoader());
        titanDetailModel = in.readParcelable(TitanDetailModel.class.getClassLoader());
        code = in.readInt();
        networkOptExpModelJson = in.readString();
        // The map's generic types are not checked on read; the lists come back as whatever
        // writeMap stored.
        headers = in.readHashMap(HashMap.class.getClassLoader());
        isGizpCompressed = in.readByte() != 0;
        isValidResp = in.readByte() != 0;
        bytesLength = in.readInt();
        isUseIPCBuffer = in.readByte() != 0;
        if (isUseIPCBuffer) {
            ipcBuffer = in.readParcelable(IPCBuffer.class.getClassLoader());
        } else {
            bodyBytes = in.createByteArray();
        }
        tagName = in.readString();
        // Records receipt under the sender's tag, mirroring recordSend in writeToParcel.
        IPCBuffer.recordReceived(tagName, isUseIPCBuffer);
    }

    /**
     * Builder of TitanApiResponse
     *
     * @return Builder
     */
    public static Builder with() {
        return new Builder();
    }

    public int code() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public HashMap<String, ArrayList<String>> getHeaders() {
        return headers;
    }

    public String getNetworkOptExpModelJson() {
        return networkOptExpModelJson;
    }

    public TitanApiRequest getRequest() {
        return request;
    }

    public TitanDetailModel getTitanDetailModel() {
        return titanDetailModel;
    }

    /**
     * 当且仅当Http Code为[200~300).
     */
    public boolean isSuccessful() {
        // Example: 204 gives true, 300 gives false, and the builder's default of -1 gives false.
        return code >= 200 && code < 300;
    }

    public TitanApiRequest request() {
        return request;
    }

    @Override
    public String toString() {

        // The body is left out, so printing a response never reads the IPC buffer.
        return "TitanApiResponse{" +
                "code=" + code +
                ", headers=" + headers +
                ", request=" + request +
                '}';
    }

    /**
     * Builder of TitanApiResponse
     */
    public static class Builder {
        /**
         * Http Response Code.
         */
        int code = -1;

        /**
         * The corresponding request.
         */
        @Nullable
        TitanApiRequest request;

        /**
         * Left null unless titanDetailModel(...) is called.
         */
        TitanDetailModel titanDetailModel;

        /**
         * Response Headers.
         */
        HashMap<String, ArrayList<String>> headers = new HashMap<>();
        /**
         * 网络优化实验信息.
         */
        String networkOptExpModelJson = "";
        /**
         * Response Body
         */
        @Nullable
        byte[] bodyBytes;

        /**
         * 是否开启了Gzip解压.
         */
        boolean isGizpCompressed = false;
        /**
         * bodyBytes的长度.
         */
        int bytesLength;

        /**
         * 判断是否采用IPCBuffer进行传输.
         */
        boolean useIPCBuffer = false;

        /**
         * IPCBuffer.
         */
        IPCBuffer ipcBuffer;

        /**
         * 判断响应结果是否准确.
         */
        boolean isValidResp = true;

        /**
         * Create a Builder to construct a new TitanApiResponse.
         */
        public Builder() {
        }

        /**
         * Create a Builder with TitanApiResponse.
         */
        public Builder(TitanApiResponse response) {
            // Fields are shared, not copied: the headers map is the response's own map, and
            // bodyBytes may be null when that response already keeps its body in an IPC buffer,
            // which is carried over along with its flag.
            request = response.request;
            titanDetailModel = response.titanDetailModel;
            code = response.code;
            networkOptExpModelJson = response.networkOptExpModelJson;
            headers = response.headers;
            isGizpCompressed = response.isGizpCompressed;
            isValidResp = response.isValidResp;
            bytesLength = response.bytesLength;
            bodyBytes = response.bodyBytes;
            ipcBuffer = response.ipcBuffer;
            useIPCBuffer = response.isUseIPCBuffer;
        }

        /**
         * bytesLength follows the array: a 1024-byte body gives 1024, null gives 0. withIPCBuffer
         * later clears bodyBytes but leaves bytesLength, so the length still describes the body.
         */
        public Builder bodyBytes(byte[] bodyBytes) {
            this.bodyBytes = bodyBytes;
            if (this.bodyBytes != null) {
                bytesLength = this.bodyBytes.length;
            } else {
                bytesLength = 0;
            }
            return this;
        }

        public TitanApiResponse build() {
            // A missing request does not stop the build; it is only logged, and withIPCBuffer will
            // have skipped the buffer in that case.
            if (request == null) {
                Logger.e(TAG, "TitanApiResponse request null.");
            }

            return new TitanApiResponse(this);
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        /**
         * A null argument keeps the current headers. Otherwise the map is replaced, not merged:
         * entries with a null or empty key or a null value list are dropped, and each list is
         * copied, so later changes to the caller's lists do not reach this response.
         */
        public Builder headers(@Nullable HashMap<String, ArrayList<String>> headers) {
            if (headers != null) {
                HashMap<String, ArrayList<String>> tmpHeader = new HashMap<>();
                for (String key : headers.keySet()) {
                    if (!TextUtils.isEmpty(key) && null != headers.get(key)) {
                        ArrayList<String> headerValues = headers.get(key);
                        tmpHeader.put(key, new ArrayList<>(headerValues));
                    }
                }
                this.headers = tmpHeader;
            }
            return this;
        }

        public Builder isGizpCompressed(boolean isGizpCompressed) {
            this.isGizpCompressed = isGizpCompressed;
            return this;
        }

        public Builder isValidResp(boolean isValidResp) {
            this.isValidResp = isValidResp;
            return this;
        }

        public Builder networkOptExpModelJson(@NonNull String networkOptExpModelJson) {
            this.networkOptExpModelJson = networkOptExpModelJson;
            return this;
        }

        public Builder removeHeader(String key) {
            // After Builder(response) and no headers(...) call, this map is the same instance that
            // response holds.
            headers.remove(key);
            return this;
        }

        public Builder request(TitanApiRequest request) {
            this.request = request;
            return this;
        }

        public Builder titanDetailModel(TitanDetailModel titanDetailModel) {
            this.titanDetailModel = titanDetailModel;
            return this;
        }

        /**
         * 使用IPCBuffer.
         *
         * @return Builder
         */
        public Builder withIPCBuffer() {
            // Both bodyBytes and request must be set before this call; otherwise it does nothing
            // and the body stays inline.
            if (null != bodyBytes && null != request) {
                String url = request.getUrl();
                String fileDir = UrlUtils.getPathFromUrl(url);
                if (null != fileDir) {
                    // Turns the URL path into a flat name, e.g. a path "/api/foo/bar" becomes
                    // "api/foo/bar" and then "api_foo_bar".
                    fileDir = fileDir.replaceFirst("/", "");
                    fileDir = fileDir.replaceAll("/", "_");
                } else {
                    // With no path, the buffer still gets built, with an empty name.
                    fileDir = "";
                }
                ipcBuffer = new IPCBuffer(fileDir, bodyBytes, IPCBuffer.getIPCBufferThresholdValue());
                this.useIPCBuffer = true;
                // Clearing the inline bytes makes getBodyBytes and writeToParcel use the buffer
                // instead.
                this.bodyBytes = null;
            }
            return this;
        }
    }

}
