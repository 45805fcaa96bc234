package com.valdanor.pinduoduo.threadpool;

import androidx.annotation.NonNull;

/**
 * 线程所属的业务。线程名以 {@link #getShortName()} 开头，便于按业务统计线程。
 * AVSDK 到 PDC 为业务方可直接取执行器的范围（见 {@link BizRange}）；其后为框架内部使用。
 */
public enum ThreadBiz {
    AVSDK("AV"),
    Almighty("Almt"),
    BC("BC"),
    BS("BS"),
    CS("CS"),
    Chat("Chat"),
    Comment("Cmt"),
    Effect("Efct"),
    HX("HX"),
    IME("IME"),
    Image("Img"),
    Lego("Lego"),
    Live("Live"),
    Login("Login"),
    Map("Map"),
    Meco("Meco"),
    Moore("Moore"),
    Network("Net"),
    PXQ("PXQ"),
    Papm("Papm"),
    Popup("Popup"),
    SECURE("Sec"),
    STG("STG"),
    Sagera("Sgr"),
    Search("Srch"),
    Startup("Stup"),
    Tool("Tool"),
    Uno("Uno"),
    Upgrade("Upgd"),
    PDC("PDC"),
    Reserved("Rsv"),
    Test("Test");

    @NonNull
    private final String shortName;

    ThreadBiz(@NonNull String shortName) {
        this.shortName = shortName;
    }

    @NonNull
    public String getShortName() {
        return shortName;
    }
}
