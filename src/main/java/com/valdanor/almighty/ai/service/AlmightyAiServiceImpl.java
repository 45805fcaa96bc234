/*
 * Makes the AI service Parcelable so Android can rebuild it from a Parcel through the base service
 * constructor.
 */
package com.valdanor.almighty.ai.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdanor.almighty.service.ai.AlmightyAiService;
import com.valdanor.almighty.service.impl.AlmightyBaseService;

import java.util.Arrays;
import java.util.List;

/**
 * @description：AI 服务实现
 */
public class AlmightyAiServiceImpl extends AlmightyBaseService implements AlmightyAiService {

    /**
     * Android looks up this static field to recreate instances; newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Parcelable.Creator<AlmightyAiServiceImpl> CREATOR = new Parcelable.Creator<AlmightyAiServiceImpl>() {
        @Override
        public AlmightyAiServiceImpl createFromParcel(Parcel in) {
            return new AlmightyAiServiceImpl(in);
        }

        @Override
        public AlmightyAiServiceImpl[] newArray(int size) {
            return new AlmightyAiServiceImpl[size];
        }
    };

    /**
     * Arrays.asList gives a fixed-size list: add or remove throws UnsupportedOperationException.
     */
    public static final List<String> supportedFormats = Arrays.asList("yuv", "pnn");

    public AlmightyAiServiceImpl(Parcel parcel) {
        super(parcel);
    }
}
