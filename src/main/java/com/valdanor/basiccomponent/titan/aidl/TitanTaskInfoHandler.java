/*
 * Defines a binder interface that carries three kinds of reports from one process to another: a
 * title, a push profile text, and a task record made of three maps, a description and a cost time.
 * Stub.asInterface returns the local object for a binder in the same process, and a Proxy for any
 * other binder. Each Proxy method writes an interface token and its arguments into a Parcel and
 * sends a transaction code from 1 to 3. Stub.onTransact picks the method by that code, reads the
 * arguments in the same order, calls the subclass and writes the reply. Proxy.sDefaultImpl is a
 * process-wide fallback that runs the call locally when transact returns false.
 */
package com.valdanor.basiccomponent.titan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface TitanTaskInfoHandler extends IInterface {
    /**
     * Handles a single string passed across the binder; no value is returned.
     */
    void handle(String title) throws RemoteException;

    void handlePushProfile(String desc) throws RemoteException;

    /**
     * The three maps cross the binder in both directions: the receiving stub writes them back into
     * the reply after the call, and the proxy then reads them out of that reply.
     */
    void handleTitanTask(Map requestStat, Map responseStat, Map pushStat, String desc, long costTime) throws RemoteException;

    /**
     * No-op implementation: each method ignores its arguments, and asBinder returns null because
     * no binder stands behind it.
     */
    public static class Default implements TitanTaskInfoHandler {
        @Override // com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler
        public void handle(String title) throws RemoteException {
        }

        @Override // com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler
        public void handlePushProfile(String desc) throws RemoteException {
        }

        @Override // com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler
        public void handleTitanTask(Map requestStat, Map responseStat, Map pushStat, String desc, long costTime) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements TitanTaskInfoHandler {
        private static final String DESCRIPTOR = "com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler";
        static final int TRANSACTION_handle = 1;
        static final int TRANSACTION_handlePushProfile = 2;
        static final int TRANSACTION_handleTitanTask = 3;

        public Stub() {
            attachInterface(this, "com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
        }

        /**
         * Same-process callers get the Stub object itself, and calls on it skip parceling; for any
         * other binder, a Proxy marshals each call.
         */
        public static TitanTaskInfoHandler asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof TitanTaskInfoHandler)) {
                return new Proxy(iBinder);
            }
            return (TitanTaskInfoHandler) queryLocalInterface;
        }

        /**
         * Allows one fallback per process: a second non-null call throws IllegalStateException,
         * and null is refused with false.
         */
        public static boolean setDefaultImpl(TitanTaskInfoHandler titanTaskInfoHandler) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (titanTaskInfoHandler != null) {
                Proxy.sDefaultImpl = titanTaskInfoHandler;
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
            // Codes 1, 2 and 3 select handle, handlePushProfile and handleTitanTask; any other
            // code falls through to the interface query or to Binder's own handling.
            if (code != TRANSACTION_handle) {
                if (code != TRANSACTION_handlePushProfile) {
                    if (code != TRANSACTION_handleTitanTask) {
                        // IBinder.INTERFACE_TRANSACTION is answered with the
                        // descriptor.
                        if (code != IBinder.INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                        return true;
                    }
                    // Each branch first checks the interface token the proxy wrote, and only then
                    // reads its arguments.
                    data.enforceInterface("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                    // readHashMap needs a class loader to rebuild any Parcelable or Serializable
                    // values the maps hold; this Stub's own loader is used.
                    ClassLoader classLoader = getClass().getClassLoader();
                    HashMap requestStat = data.readHashMap(classLoader);
                    HashMap responseStat = data.readHashMap(classLoader);
                    HashMap pushStat = data.readHashMap(classLoader);
                    // Argument order is fixed by the proxy's writes: three maps, then the
                    // description string, then the long cost time.
                    handleTitanTask(requestStat, responseStat, pushStat, data.readString(), data.readLong());
                    reply.writeNoException();
                    // The maps are written after writeNoException, the same order in which the
                    // proxy reads them.
                    reply.writeMap(requestStat);
                    reply.writeMap(responseStat);
                    reply.writeMap(pushStat);
                    return true;
                }
                data.enforceInterface("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                handlePushProfile(data.readString());
                reply.writeNoException();
                return true;
            }
            // The handle branch reads a single string and replies with only the no-exception
            // marker.
            data.enforceInterface("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
            handle(data.readString());
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements TitanTaskInfoHandler {
            public static TitanTaskInfoHandler sDefaultImpl;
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

            @Override // com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler
            public void handle(String title) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                    data.writeString(title);
                    // The reply is read whenever transact succeeds or no fallback exists; only a
                    // failed transact with a fallback installed hands the call to the fallback
                    // instead.
                    if (this.mRemote.transact(Stub.TRANSACTION_handle, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows locally any exception that the remote side wrote into the
                        // reply.
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().handle(title);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler
            public void handlePushProfile(String desc) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                    data.writeString(desc);
                    // Same dispatch rule as handle: the fallback runs only when transact returns
                    // false and a fallback is set.
                    if (this.mRemote.transact(Stub.TRANSACTION_handlePushProfile, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().handlePushProfile(desc);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler
            public void handleTitanTask(Map requestStat, Map responseStat, Map pushStat, String desc, long costTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                    // The write order here must match the stub's reads: the three maps, then desc,
                    // then costTime.
                    data.writeMap(requestStat);
                    data.writeMap(responseStat);
                    data.writeMap(pushStat);
                    data.writeString(desc);
                    data.writeLong(costTime);
                    // On a failed transact with a fallback installed, the fallback gets the
                    // caller's own map objects and the method returns early.
                    if (!this.mRemote.transact(Stub.TRANSACTION_handleTitanTask, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleTitanTask(requestStat, responseStat, pushStat, desc, costTime);
                        return;
                    }
                    reply.readException();
                    // The three maps are read back to consume the reply in order; the values read
                    // are not stored into the caller's maps.
                    ClassLoader classLoader = getClass().getClassLoader();
                    reply.readHashMap(classLoader);
                    reply.readHashMap(classLoader);
                    reply.readHashMap(classLoader);
                } finally {
                    // The finally block gives both pooled parcels back on every path, including
                    // the early return and any exception.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returns the fallback installed through setDefaultImpl, or null when none has been set.
         */
        public static TitanTaskInfoHandler getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
