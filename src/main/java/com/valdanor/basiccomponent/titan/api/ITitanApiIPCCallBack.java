package com.valdanor.basiccomponent.titan.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 长连接服务（titan 进程）把接口请求的结果交回发起进程的回调。
 */
public interface ITitanApiIPCCallBack extends IInterface {
    void onResponse(TitanApiRequest req, int errorCode, String netQuality, TitanApiResponse response, int scene) throws RemoteException;

    abstract class Stub extends Binder implements ITitanApiIPCCallBack {
        private static final String DESCRIPTOR = "com.valdanor.basiccomponent.titan.api.ITitanApiIPCCallBack";
        static final int TRANSACTION_onResponse = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITitanApiIPCCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITitanApiIPCCallBack) {
                return (ITitanApiIPCCallBack) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_onResponse) {
                return super.onTransact(code, data, reply, flags);
            }
            // Read order matches Proxy.onResponse: request, error code, quality, response, scene.
            data.enforceInterface(DESCRIPTOR);
            TitanApiRequest req = data.readInt() != 0 ? TitanApiRequest.CREATOR.createFromParcel(data) : null;
            int errorCode = data.readInt();
            String netQuality = data.readString();
            TitanApiResponse response = data.readInt() != 0 ? TitanApiResponse.CREATOR.createFromParcel(data) : null;
            int scene = data.readInt();
            onResponse(req, errorCode, netQuality, response, scene);
            reply.writeNoException();
            return true;
        }

        static class Proxy implements ITitanApiIPCCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResponse(TitanApiRequest req, int errorCode, String netQuality, TitanApiResponse response, int scene) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (req != null) {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(errorCode);
                    data.writeString(netQuality);
                    if (response != null) {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(scene);
                    remote.transact(TRANSACTION_onResponse, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
