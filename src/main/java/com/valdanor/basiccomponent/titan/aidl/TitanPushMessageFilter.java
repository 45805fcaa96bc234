/*
 * Defines the binder interface for a push message filter and its local and remote plumbing. A
 * caller turns a binder into a filter with Stub.asInterface: an object in the same process is
 * returned as is, and any other binder is wrapped in a Proxy. Proxy.onRecvNew packs a command id
 * and an optional TitanPushBizInfo into a Parcel and sends transaction 1. Stub.onTransact unpacks
 * that Parcel in the same order, calls the subclass's onRecvNew and writes the boolean back. A
 * process-wide fallback filter, held in Proxy.sDefaultImpl, answers in place of the remote side
 * when transact returns false.
 */
package com.valdanor.basiccomponent.titan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanPushBizInfo;

public interface TitanPushMessageFilter extends IInterface {
    /**
     * Returns whether the message was taken by the filter; over binder the answer travels as an
     * int, 1 for true and 0 for false.
     */
    boolean onRecvNew(int cmdId, TitanPushBizInfo titanPushBizInfo) throws RemoteException;

    /**
     * Fallback filter that accepts nothing: it always returns false and has no binder behind it.
     */
    public static class Default implements TitanPushMessageFilter {
        @Override // com.valdanor.basiccomponent.titan.aidl.TitanPushMessageFilter
        public boolean onRecvNew(int cmdId, TitanPushBizInfo bizInfo) throws RemoteException {
            return false;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements TitanPushMessageFilter {
        private static final String DESCRIPTOR = "com.valdanor.basiccomponent.titan.aidl.TitanPushMessageFilter";
        static final int TRANSACTION_onRecvNew = 1;

        public Stub() {
            attachInterface(this, "com.valdanor.basiccomponent.titan.aidl.TitanPushMessageFilter");
        }

        /**
         * When queryLocalInterface finds a filter, the Stub lives in this process and calls on it
         * stay direct, with no parceling; otherwise every call goes through a Proxy over the
         * binder.
         */
        public static TitanPushMessageFilter asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.valdanor.basiccomponent.titan.aidl.TitanPushMessageFilter");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof TitanPushMessageFilter)) {
                return new Proxy(iBinder);
            }
            return (TitanPushMessageFilter) queryLocalInterface;
        }

        /**
         * The fallback can be installed at most once per process: a second non-null install throws
         * IllegalStateException, and passing null returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(TitanPushMessageFilter titanPushMessageFilter) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (titanPushMessageFilter != null) {
                Proxy.sDefaultImpl = titanPushMessageFilter;
                return true;
            } else {
                return false;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onRecvNew) {
                // The stub answers IBinder.INTERFACE_TRANSACTION with the descriptor so a caller
                // can check which interface this binder serves.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.valdanor.basiccomponent.titan.aidl.TitanPushMessageFilter");
                return true;
            }
            data.enforceInterface("com.valdanor.basiccomponent.titan.aidl.TitanPushMessageFilter");
            // Reads must mirror the proxy's writes: first cmdId, then a presence int, and only
            // when that int is non-zero the TitanPushBizInfo payload; for example 0 yields a null
            // bizInfo.
            boolean onRecvNew = onRecvNew(data.readInt(), data.readInt() != 0 ? TitanPushBizInfo.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            // The proxy reads this int after readException, so both writes must stay in this
            // order.
            reply.writeInt(onRecvNew ? 1 : 0);
            return true;
        }

        public static class Proxy implements TitanPushMessageFilter {
            public static TitanPushMessageFilter sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.valdanor.basiccomponent.titan.aidl.TitanPushMessageFilter
            public boolean onRecvNew(int cmdId, TitanPushBizInfo titanPushBizInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = true;
                try {
                    data.writeInterfaceToken("com.valdanor.basiccomponent.titan.aidl.TitanPushMessageFilter");
                    data.writeInt(cmdId);
                    if (titanPushBizInfo != null) {
                        data.writeInt(1);
                        titanPushBizInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A false return from transact with a fallback installed sends the call to the
                    // fallback; with no fallback the code goes on to read the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onRecvNew, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onRecvNew(cmdId, titanPushBizInfo);
                    }
                    // Rethrows on this side any exception that the remote onTransact reported
                    // through the reply.
                    reply.readException();
                    // Any non-zero reply int means true; only 0 turns the result false.
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    // Both parcels come from Parcel.obtain's pool and go back to it on every path,
                    // the early fallback return included.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static TitanPushMessageFilter getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
