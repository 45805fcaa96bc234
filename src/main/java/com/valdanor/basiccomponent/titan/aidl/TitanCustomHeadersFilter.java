package com.valdanor.basiccomponent.titan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.Map;

/**
 * Receives custom header maps pushed by the long link; true when handled.
 * Binder interface between the app and the long-link process; only same-process binders are
 * resolved, the long-link process itself is not part of this build.
 */
public interface TitanCustomHeadersFilter extends IInterface {
    boolean onRecvCustomMaps(String magicId, Map customMaps) throws RemoteException;

    abstract class Stub extends Binder implements TitanCustomHeadersFilter {
        private static final String DESCRIPTOR = "com.valdanor.basiccomponent.titan.aidl.TitanCustomHeadersFilter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TitanCustomHeadersFilter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof TitanCustomHeadersFilter ? (TitanCustomHeadersFilter) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
