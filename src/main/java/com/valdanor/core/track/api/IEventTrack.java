package com.valdanor.core.track.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * 事件打点：with 取得一个构造器，链式填入事件字段后用 track 发出。
 */
public interface IEventTrack {

    Builder with(Context context);

    Builder with(Fragment fragment);

    /** 事件的操作类型 */
    enum Op {
        CLICK,
        IMPR,
        PV,
        EVENT
    }

    interface Builder<T> {
        Builder op(Op op);

        Builder subOp(String op);

        Builder listId(String id);

        Builder idx(int idx);

        Builder pageSection(String section);

        Builder mainSection();

        Builder pageElement(String element);

        Builder pageElSn(int sn);

        Builder leftSlide();

        Builder rightSlide();

        Builder click();

        Builder impr();

        Builder realTime();

        Builder pddId();

        Builder appendTrans(Object obj, Object op, Object res);

        Builder appendTrans(String op, Object res);

        Builder append(String key, Object value);

        Builder append(String key, String value);

        Builder appendSafely(String key, Object value);

        Builder appendSafely(String key, String value);

        Builder appendIf(boolean condition, String key, String value);

        Builder append(String key, int value);

        Builder append(String key, boolean value);

        Map<String, String> getEventMap();

        Map<String, String> track();
    }
}
