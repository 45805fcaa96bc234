package com.valdanor.basiccomponent.titan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanMulticastMsg;

/**
 * Receives multicast (group) messages of the long link; true when handled.
 * Binder interface between the app and the long-link process; only same-process binders are
 * resolved, the long-link process itself is not part of this build.
 */
public interface TitanMulticastMsgFilter extends IInterface {
    boolean onRecvTitanMulticastMsg(int bizType, String groupId, TitanMulticastMsg msg) throws RemoteException;

    abstract class Stub extends Binder implements TitanMulticastMsgFilter {
        private static final String DESCRIPTOR = "com.valdanor.basiccomponent.titan.aidl.TitanMulticastMsgFilter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TitanMulticastMsgFilter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof TitanMulticastMsgFilter ? (TitanMulticastMsgFilter) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
