package com.valdanor.basiccomponent.titan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told the long-link status and connection info (JSON) whenever it changes.
 * Binder interface between the app and the long-link process; only same-process binders are
 * resolved, the long-link process itself is not part of this build.
 */
public interface TitanConnectionStatusChangeListener extends IInterface {
    void onConnectionChange(int status, String info) throws RemoteException;

    abstract class Stub extends Binder implements TitanConnectionStatusChangeListener {
        private static final String DESCRIPTOR = "com.valdanor.basiccomponent.titan.aidl.TitanConnectionStatusChangeListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TitanConnectionStatusChangeListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof TitanConnectionStatusChangeListener ? (TitanConnectionStatusChangeListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
