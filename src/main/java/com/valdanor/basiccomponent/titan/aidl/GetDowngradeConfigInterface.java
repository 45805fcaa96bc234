package com.valdanor.basiccomponent.titan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Asked for the current downgrade config of the long link.
 * Binder interface between the app and the long-link process; only same-process binders are
 * resolved, the long-link process itself is not part of this build.
 */
public interface GetDowngradeConfigInterface extends IInterface {
    TitanDowngradeConfig GetDowngradeConfig() throws RemoteException;

    abstract class Stub extends Binder implements GetDowngradeConfigInterface {
        private static final String DESCRIPTOR = "com.valdanor.basiccomponent.titan.aidl.GetDowngradeConfigInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GetDowngradeConfigInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof GetDowngradeConfigInterface ? (GetDowngradeConfigInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
