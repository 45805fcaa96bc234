package com.valdanor.basiccomponent.titan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface TitanTaskInfoHandler extends IInterface {
    void handle(String str) throws RemoteException;

    void handlePushProfile(String str) throws RemoteException;

    void handleTitanTask(Map map, Map map2, Map map3, String str, long j) throws RemoteException;

    /**
     * No-op implementation. asBinder returns null because it is not backed by a binder.
     */
    public static class Default implements TitanTaskInfoHandler {
        @Override // com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler
        public void handle(String title) throws RemoteException {
        }

        @Override // com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler
        public void handlePushProfile(String desc) throws RemoteException {
        }

        @Override // com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler
        public void handleTitanTask(Map map, Map map2, Map map3, String desc, long costTime) throws RemoteException {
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

        public static TitanTaskInfoHandler asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
            // A same-process binder is returned directly, and a remote one gets a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof TitanTaskInfoHandler)) {
                return new Proxy(iBinder);
            }
            return (TitanTaskInfoHandler) queryLocalInterface;
        }

        /**
         * Allowed once per process. A second call throws, and null returns false without setting
         * anything.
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1, 2 and 3 select handle, handlePushProfile and handleTitanTask. They must
            // match the TRANSACTION_ constants and the proxy on both ends of the connection.
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        // 1598968902 is IBinder.INTERFACE_TRANSACTION, answered with the
                        // descriptor.
                        if (i != 1598968902) {
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        parcel2.writeString("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                        return true;
                    }
                    parcel.enforceInterface("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                    ClassLoader classLoader = getClass().getClassLoader();
                    // Maps are read with this class's loader so custom value types inside them can
                    // be resolved. The order must match the proxy: request, response and push
                    // maps, then the string, then the long.
                    HashMap readHashMap = parcel.readHashMap(classLoader);
                    HashMap readHashMap2 = parcel.readHashMap(classLoader);
                    HashMap readHashMap3 = parcel.readHashMap(classLoader);
                    handleTitanTask(readHashMap, readHashMap2, readHashMap3, parcel.readString(), parcel.readLong());
                    parcel2.writeNoException();
                    // The three maps are echoed back after the call, as in/out arguments. The
                    // proxy reads them back but discards them, so changes the handler makes never
                    // reach the caller's maps.
                    parcel2.writeMap(readHashMap);
                    parcel2.writeMap(readHashMap2);
                    parcel2.writeMap(readHashMap3);
                    return true;
                }
                parcel.enforceInterface("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                handlePushProfile(parcel.readString());
                parcel2.writeNoException();
                return true;
            }
            parcel.enforceInterface("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
            handle(parcel.readString());
            parcel2.writeNoException();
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                    obtain.writeString(title);
                    // The reply is parsed when the remote handled the call or no default exists. A
                    // remote exception is rethrown here. The default is used only for a code the
                    // remote rejected.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().handle(title);
                    }
                } finally {
                    // Both parcels are recycled on every exit, including exceptions.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler
            public void handlePushProfile(String desc) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                    obtain.writeString(desc);
                    if (this.mRemote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().handlePushProfile(desc);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler
            public void handleTitanTask(Map requestStat, Map responseStat, Map pushStat, String desc, long costTime) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.valdanor.basiccomponent.titan.aidl.TitanTaskInfoHandler");
                    obtain.writeMap(requestStat);
                    obtain.writeMap(responseStat);
                    obtain.writeMap(pushStat);
                    obtain.writeString(desc);
                    obtain.writeLong(costTime);
                    // The default sees the caller's own maps, so in this path it can change them,
                    // unlike the remote path.
                    if (!this.mRemote.transact(3, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleTitanTask(requestStat, responseStat, pushStat, desc, costTime);
                        return;
                    }
                    // The exception header comes first because the stub writes it before the maps.
                    // Reading maps first would misread the reply.
                    obtain2.readException();
                    ClassLoader classLoader = getClass().getClassLoader();
                    obtain2.readHashMap(classLoader);
                    obtain2.readHashMap(classLoader);
                    obtain2.readHashMap(classLoader);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static TitanTaskInfoHandler getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
