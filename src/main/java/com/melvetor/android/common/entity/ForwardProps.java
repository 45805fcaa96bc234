/*
 * Carries three strings, url, type and props, through Java serialization, an Android Parcel or a
 * JSON object. writeToParcel and the Parcel constructor use the same field order, and CREATOR
 * connects them for Parcelable reads. toString renders the JSON form indented by four spaces.
 */
package com.melvetor.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardProps implements Serializable, Parcelable {
    /**
     * A fixed value keeps Java-serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -2884830987064076542L;
    @Nullable
    private String props;
    @Nullable
    private String type;
    @Nullable
    private String url;
    
    /**
     * A null or empty argument leaves url null, so getUrl returns null rather than "".
     */
    public ForwardProps(@NonNull String s) {
        super();
        if(!TextUtils.isEmpty(s)) {
            this.setUrl(s);
        }
    }
    
    /**
     * Android's JSONObject.put removes the key for a null value, so null fields are absent from
     * the result rather than written as null. A JSONException is printed, and the partly filled
     * object is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("url", this.getUrl());
            object.put("type", this.getType());
            object.put("props", this.getProps());
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        
        return object;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the Parcel constructor, which reads url, type, props; a mismatch
        // would shift values into the wrong fields.
        parcel.writeString(this.url);
        parcel.writeString(this.type);
        parcel.writeString(this.props);
    }

    public ForwardProps(Parcel parcel) {
        super();
        this.url = parcel.readString();
        this.type = parcel.readString();
        this.props = parcel.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Parcelable.Creator<ForwardProps> CREATOR = new Parcelable.Creator<ForwardProps>() {
        @Override
        public ForwardProps createFromParcel(Parcel parcel) {
            return new ForwardProps(parcel);
        }

        @Override
        public ForwardProps[] newArray(int size) {
            return new ForwardProps[size];
        }
    };

    @Nullable
    public String getProps() {
        return this.props;
    }
    
    @Nullable
    public String getType() {
        return this.type;
    }
    
    @Nullable
    public String getUrl() {
        return this.url;
    }
    
    public void setProps(String s) {
        this.props = s;
    }
    
    public void setType(String s) {
        this.type = s;
    }
    
    public void setUrl(String s) {
        this.url = s;
    }
    
    @Override
    public String toString() {
        try {
            // If rendering throws, a fixed placeholder string is returned instead.
            return this.toJsonObject().toString(4);
        }
        catch(JSONException e) {
            return "ForwardProps toString";
        }
    }
}
