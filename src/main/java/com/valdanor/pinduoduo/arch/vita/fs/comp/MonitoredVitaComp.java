/*
 * Wraps another VitaComp and passes each call through to it. Every successful file read is
 * recorded with both CompFileReadRecorder and CompFileReadTracker, by component id and path. A
 * File or stream read counts as successful when the delegate returns non-null; byte reads are
 * recorded whenever the delegate returns. Metadata, listing and release calls go straight to the
 * wrapped component with nothing recorded.
 */
package com.valdanor.pinduoduo.arch.vita.fs.comp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.CompFileReadRecorder;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class MonitoredVitaComp implements VitaComp {
    @NonNull
    private final VitaComp delegate;

    public MonitoredVitaComp(@NonNull VitaComp delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public byte[] getBytes(@NonNull String filePath) {
        // Recording happens only after the delegate returns, so a read that throws is never
        // recorded.
        byte[] bytes = delegate.getBytes(filePath);
        CompFileReadRecorder.getInstance().onFileRead(getCompId(), filePath);
        com.valdanor.pinduoduo.arch.vita.inner.CompFileReadTracker.getInstance().onFileRead(getCompId(), filePath);
        return bytes;
    }

    @Nullable
    @Override
    public File getFile(@NonNull String filePath) {
        File file = delegate.getFile(filePath);
        // A null file counts as a missed read and is left out of both recorders.
        if (file != null) {
            CompFileReadRecorder.getInstance().onFileRead(getCompId(), filePath);
            com.valdanor.pinduoduo.arch.vita.inner.CompFileReadTracker.getInstance().onFileRead(getCompId(), filePath);
        }
        return file;
    }

    @Nullable
    @Override
    public File getFileWithoutMoved(@NonNull String filePath) {
        File file = delegate.getFileWithoutMoved(filePath);
        if (file != null) {
            CompFileReadRecorder.getInstance().onFileRead(getCompId(), filePath);
            com.valdanor.pinduoduo.arch.vita.inner.CompFileReadTracker.getInstance().onFileRead(getCompId(), filePath);
        }
        return file;
    }

    @Nullable
    @Override
    public InputStream getInputStream(@NonNull String filePath) {
        // Only the opening of the stream is recorded; how much of it is later read is not tracked.
        InputStream is = delegate.getInputStream(filePath);
        if (is != null) {
            CompFileReadRecorder.getInstance().onFileRead(getCompId(), filePath);
            com.valdanor.pinduoduo.arch.vita.inner.CompFileReadTracker.getInstance().onFileRead(getCompId(), filePath);
        }
        return is;
    }

    @NonNull
    @Override
    public String getCompId() {
        return delegate.getCompId();
    }

    @Override
    public long getInstallTime() {
        return delegate.getInstallTime();
    }

    @Nullable
    @Override
    public File getRootDir() {
        return delegate.getRootDir();
    }

    @Nullable
    @Override
    public String getSoVirtualVersion() {
        return delegate.getSoVirtualVersion();
    }

    @NonNull
    @Override
    public String getType() {
        return delegate.getType();
    }

    @NonNull
    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    @Override
    public boolean isMoved() {
        return delegate.isMoved();
    }

    @Override
    public boolean isReleased() {
        return delegate.isReleased();
    }

    @Override
    public boolean isScanDebug() {
        // Not delegated: the check goes through ScanDebugChecker with this wrapper, so the wrapped
        // component's own answer is never consulted.
        return ScanDebugChecker.isScanDebug(this);
    }

    @NonNull
    @Override
    public List<String> listFiles() {
        return delegate.listFiles();
    }

    @Override
    public void release() {
        delegate.release();
    }
}
