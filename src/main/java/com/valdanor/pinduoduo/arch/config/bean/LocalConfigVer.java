/*
 * Identifies a locally stored config version by its cv and cvv strings, with an optional md5.
 * Equality and hashing use only cv and cvv, so two versions differing only in md5 are equal. The
 * cv string is parsed lazily into a CvParser, held in a transient field that is rebuilt on first
 * use after deserialization.
 */
package com.valdanor.pinduoduo.arch.config.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import apm.functional.Supplier;

import app.functional.Functions;

import app.remoteconfig.CvParser;

public class LocalConfigVer implements Serializable {
    @SerializedName("cvv")
    @NonNull
    public String cvv;

    @Nullable
    @SerializedName("md5")
    public String md5;

    @NonNull
    @SerializedName("cv")
    public String cv;

    @Nullable
    private transient Supplier<CvParser> parser = null;


    public LocalConfigVer(String cv, String cvv) {
        this.cv = cv;
        this.cvv = cvv;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocalConfigVer that = (LocalConfigVer) o;
        return cv.equals(that.cv) &&
                cvv.equals(that.cvv);
    }

    @NonNull
    public Supplier<CvParser> getParser() {
        if (parser == null) {
            // Wrapped in a once-supplier so the cv is parsed at most once per supplier; an empty
            // cv yields the zero parser instead of parsing.
            parser = Functions.onceSupplier(new Supplier<CvParser>() {
                @Override
                public CvParser get() {
                    return TextUtils.isEmpty(cv) ? CvParser.createZero() : new CvParser(cv);
                }
            });
        }
        return parser;
    }

    @Override
    public int hashCode() {
        return Objects.hash(cv, cvv);
    }

    @NonNull
    public static LocalConfigVer empty() {
        // Both strings are empty, so its parser is the zero parser.
        return new LocalConfigVer("", "");
    }

    public boolean isValid() {
        // Validity is decided by the parsed CvParser, which is built on the first call.
        return getParser() != null && getParser().get() != null && getParser().get().isValid();
    }

    @NonNull
    @Override
    public String toString() {
        return "LocalConfigVer{" +
                "cv='" + cv + '\'' +
                ", cvv=" + cvv +
                '}';
    }
}
