package com.valdanor.basiccomponent.titan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A task sent over the long link: encodes its request, decodes the answer and hears its start and end.
 * Binder interface between the app and the long-link process; only same-process binders are
 * resolved, the long-link process itself is not part of this build.
 */
public interface TaskWrapper extends IInterface {
    byte[] req2buf() throws RemoteException;

    int buf2resp(byte[] buf, int offset) throws RemoteException;

    void onTaskStart() throws RemoteException;

    void onTaskEnd(int errType, int errCode) throws RemoteException;

    android.os.Bundle getProperties() throws RemoteException;

    abstract class Stub extends Binder implements TaskWrapper {
        private static final String DESCRIPTOR = "com.valdanor.basiccomponent.titan.aidl.TaskWrapper";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TaskWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof TaskWrapper ? (TaskWrapper) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
