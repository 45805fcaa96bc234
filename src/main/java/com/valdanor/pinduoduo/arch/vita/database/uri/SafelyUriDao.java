/*
 * Wraps another UriDao so that every table access runs under a VLock. Reads take the read lock and
 * writes take the write lock, each with a 10000 timeout and a fixed token per operation. Each
 * method tries the lock first and calls the delegate only if the lock was granted. It then
 * releases the lock in finally, using the same token. If the lock is not granted, the token is
 * tracked with code 41. If the delegate throws, the exception goes to
 * VitaDatabaseExceptionHandler. In both cases the caller receives UriTableAccessException, so it
 * sees one exception type for either failure.
 */
package com.valdanor.pinduoduo.arch.vita.database.uri;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.VitaDatabaseExceptionHandler;
import com.valdanor.pinduoduo.arch.vita.fs.lock.VLock;

import java.util.List;

public class SafelyUriDao implements UriDao {
    @NonNull
    private final UriDao delegate;
    @NonNull
    private final VLock vLock;

    public SafelyUriDao(@NonNull UriDao delegate, @NonNull VLock vLock) {
        this.delegate = delegate;
        this.vLock = vLock;
    }

    /**
     * Removes the given rows while holding the write lock. The delegate's exception is handled
     * first and then replaced by UriTableAccessException, so its original type never reaches the
     * caller.
     */
    @Override
    public void deleteAll(@NonNull List<UriInfo> uriInfoList) {
        final String token = "Uri#deleteAll";
        final int workTimeout = 10000;
        if(!vLock.tryLockWrite(token,workTimeout)){
            VitaContext.getModuleProvider().errorTracker().track(41,token);
            throw new UriTableAccessException();
        }
        try{
            delegate.deleteAll(uriInfoList);
        }catch (Exception e){
            VitaDatabaseExceptionHandler.handleException(e);
            throw new UriTableAccessException();
        }finally {
            vLock.unlockWrite(token);
        }
    }

    /**
     * Deletes the rows for one compId under the write lock. The token Uri#delete is used for
     * locking, tracking and unlocking alike. A delegate failure also goes to the error reporter
     * before UriTableAccessException is thrown.
     */
    @Override
    public void deleteByCompId(@NonNull String compId) {
        final String token = "Uri#delete";
        final int workTimeout = 10000;
        if(!vLock.tryLockWrite(token,workTimeout)){
            VitaContext.getModuleProvider().errorTracker().track(41,token);
            throw new UriTableAccessException();
        }
        try{
            delegate.deleteByCompId(compId);
        }catch (Exception e){
            VitaDatabaseExceptionHandler.handleException(e);
            VitaContext.getErrorReporter().onCaughtThrowable(e);
            throw new UriTableAccessException();
        }finally {
            vLock.unlockWrite(token);
        }
    }

    /**
     * If the lock is not granted, the exception is thrown before the delegate is called, so
     * nothing from the list is inserted.
     */
    @Override
    public void insertAll(@NonNull List<UriInfo> uriInfoList) {
        final String token = "Uri#insert";
        final int workTimeout = 10000;
        if(!vLock.tryLockWrite(token,workTimeout)){
            VitaContext.getModuleProvider().errorTracker().track(41,token);
            throw new UriTableAccessException();
        }
        try {
            delegate.insertAll(uriInfoList);
        }catch (Exception e){
            VitaDatabaseExceptionHandler.handleException(e);
            VitaContext.getErrorReporter().onCaughtThrowable(e);
            throw new UriTableAccessException();
        }finally {
            vLock.unlockWrite(token);
        }
    }

    /**
     * Reads every row under the read lock instead of the write lock. Even though the return sits
     * inside try, finally still runs after the delegate's list is obtained, so the read lock is
     * released. On failure no list is returned, only UriTableAccessException.
     */
    @Override
    @NonNull
    public List<UriInfo> loadAll() {
        final String token = "Uri#load";
        final int workTimeout = 10000;
        if(!vLock.tryLockRead(token, workTimeout)){
            VitaContext.getModuleProvider().errorTracker().track(41,token);
            throw new UriTableAccessException();
        }
        try{
           return delegate.loadAll();
        }catch (Exception e){
            VitaDatabaseExceptionHandler.handleException(e);
            VitaContext.getErrorReporter().onCaughtThrowable(e);
            throw new UriTableAccessException();
        }finally {
            vLock.unlockRead(token);
        }
    }
}
