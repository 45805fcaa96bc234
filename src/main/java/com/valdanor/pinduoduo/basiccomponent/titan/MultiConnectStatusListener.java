/*
 * Defines a Binder callback that reports a connection change as two integers and an IP string, in
 * the standard AIDL shape. A caller in another process holds a Proxy, which packs the arguments
 * into a Parcel and sends transaction code 1. The receiving side subclasses Stub, whose onTransact
 * unpacks them in the same order and calls onConnectionChange. asInterface chooses between the
 * two. A process-wide default implementation, settable once, takes the call when the remote side
 * does not handle the transaction.
 */
package com.valdanor.pinduoduo.basiccomponent.titan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface MultiConnectStatusListener extends IInterface {

    public static abstract class Stub extends Binder implements MultiConnectStatusListener {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.valdanor.pinduoduo.basiccomponent.titan.MultiConnectStatusListener";
        static final int TRANSACTION_onConnectionChange = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder,
            // in the same process, returns it and asInterface skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MultiConnectStatusListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // A caller in the same process gets the real object and makes direct Java calls; a
                // binder from another process yields null here and is wrapped in a Proxy.
                return (iin != null && iin instanceof MultiConnectStatusListener) ? (MultiConnectStatusListener) iin : new Stub.Proxy(binder);
            }
        }

        /**
         * Once a default is set, any further call throws; before that, passing null returns false
         * and changes nothing. The value lives in Proxy.sDefaultImpl and is shared by every proxy.
         */
        public static boolean setDefaultImpl(MultiConnectStatusListener impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static MultiConnectStatusListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor query: the stub replies with its interface name so a caller can check
                // which interface this binder implements.
                case 1598968902:
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                case 1:
                    // Arguments are read in the exact order Proxy writes them (int, int, string),
                    // so changing one side requires changing the other.
                    data.enforceInterface(Stub.DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.onConnectionChange(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements MultiConnectStatusListener {
            public IBinder mRemote;
            public static MultiConnectStatusListener sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onConnectionChange(int accptNum, int senderNum, String ip) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(MultiConnectStatusListener.Stub.DESCRIPTOR);
                    _data.writeInt(accptNum);
                    _data.writeInt(senderNum);
                    _data.writeString(ip);
                    // Flags 0 makes this a two-way call that waits for the reply. transact returns
                    // false when the remote side did not handle the code, and then the default
                    // implementation, if one is set, runs locally instead.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onConnectionChange, _data, _reply, 0);
                    if (!_status && MultiConnectStatusListener.Stub.getDefaultImpl() != null) {
                        MultiConnectStatusListener.Stub.getDefaultImpl().onConnectionChange(accptNum, senderNum, ip);
                        return;
                    }

                    // Rethrows an exception that the remote side wrote into the reply; a normal
                    // reply holds only the no-exception marker written in onTransact.
                    _reply.readException();
                    return;
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // and a thrown RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onConnectionChange(int accptNum, int senderNum, String ip) throws RemoteException;
}
