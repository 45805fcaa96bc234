package com.valdanor.basiccomponent.titan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Asked to send the multicast groups again, after the long link reconnected.
 * Binder interface between the app and the long-link process; only same-process binders are
 * resolved, the long-link process itself is not part of this build.
 */
public interface OnRefreshGroupInfoList extends IInterface {
    void OnRefreshMulticastGroupList() throws RemoteException;

    abstract class Stub extends Binder implements OnRefreshGroupInfoList {
        private static final String DESCRIPTOR = "com.valdanor.basiccomponent.titan.aidl.OnRefreshGroupInfoList";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OnRefreshGroupInfoList asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof OnRefreshGroupInfoList ? (OnRefreshGroupInfoList) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
