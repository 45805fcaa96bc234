package com.valdanor.pinduoduo.datasdk.dbOrm.room.wcdb;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

/**
 * Open-helper factory of the chat database. The WCDB engine is not bundled: the database runs on
 * the platform SQLite, with write-ahead logging as asked; the asynchronous checkpoint setting is
 * kept but the platform SQLite checkpoints by itself.
 */
public class WCDBOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final FrameworkSQLiteOpenHelperFactory delegate = new FrameworkSQLiteOpenHelperFactory();
    private boolean writeAheadLogging;
    private boolean asyncCheckpoint;

    @NonNull
    public WCDBOpenHelperFactory writeAheadLoggingEnabled(boolean enabled) {
        writeAheadLogging = enabled;
        return this;
    }

    @NonNull
    public WCDBOpenHelperFactory asyncCheckpointEnabled(boolean enabled) {
        asyncCheckpoint = enabled;
        return this;
    }

    public boolean isAsyncCheckpointEnabled() {
        return asyncCheckpoint;
    }

    @NonNull
    @Override
    public SupportSQLiteOpenHelper create(@NonNull SupportSQLiteOpenHelper.Configuration configuration) {
        SupportSQLiteOpenHelper helper = delegate.create(configuration);
        helper.setWriteAheadLoggingEnabled(writeAheadLogging);
        return helper;
    }
}
