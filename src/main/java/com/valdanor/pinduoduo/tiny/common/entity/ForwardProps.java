/*
 * Holds three strings (url, type and props) and carries them through Android parcels, Java
 * serialization and JSON. Parcel reading and writing use the same field order, and JSON parsing
 * and output use the same three keys, so a value can round-trip through either form.
 */
package com.valdanor.pinduoduo.tiny.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardProps implements Serializable, Parcelable {

    public static final Parcelable.Creator<ForwardProps> CREATOR = new Creator<ForwardProps>() {
        @Override
        public ForwardProps createFromParcel(Parcel parcel) {
            return new ForwardProps(parcel);
        }

        @Override
        public ForwardProps[] newArray(int size) {
            return new ForwardProps[size];
        }
    };
    private static final long serialVersionUID = -2884830987064076542L;
    private String url;
    private String type;
    private String props;

    /**
     * An empty or null url leaves the field null rather than storing an empty string.
     */
    public ForwardProps(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.setUrl(url);
        }
    }

    public ForwardProps() {
    }

    /**
     * Reads in the order writeToParcel writes (url, type, props); changing one order without the
     * other swaps the fields.
     */
    public ForwardProps(Parcel in) {
        url = in.readString();
        type = in.readString();
        props = in.readString();
    }

    /**
     * optString gives an empty string for a missing key, so a parsed object never has null fields,
     * unlike one built with the no-argument constructor.
     */
    public static ForwardProps fromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ForwardProps forwardProps = new ForwardProps();

        forwardProps.url = jsonObject.optString("url");
        forwardProps.type = jsonObject.optString("type");
        forwardProps.props = jsonObject.optString("props");

        return forwardProps;
    }

    /**
     * Returns null for a null or empty string, and also when the text is not valid JSON, after
     * printing the parse error.
     */
    public static ForwardProps fromJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return fromJsonObject(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out and
     * fromJsonObject reads them back as empty strings.
     */
    public JSONObject toJsonObject() {
        JSONObject forwardPropsJsonObject = new JSONObject();

        try {
            forwardPropsJsonObject.put("url", this.getUrl());
            forwardPropsJsonObject.put("type", this.getType());
            forwardPropsJsonObject.put("props", this.getProps());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return forwardPropsJsonObject;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(type);
        parcel.writeString(props);
    }

    public String getProps() {
        return props;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        try {
            // Indents by four spaces; the fixed fallback text is returned only if that formatting
            // throws.
            return this.toJsonObject().toString(4);
        } catch (JSONException e) {
        }

        return "ForwardProps toString";
    }
}
