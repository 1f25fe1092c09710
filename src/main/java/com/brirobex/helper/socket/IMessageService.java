/*
 * Binder interface with a single sendMessage call, written in the standard AIDL pattern. Stub is
 * the service-side object that decodes transactions and calls the implementation. Proxy is the
 * client side, which encodes the call into Parcels and sends it. asInterface chooses between them,
 * and both sides must agree on DESCRIPTOR and the transaction code.
 */
package com.brirobex.helper.socket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMessageService extends IInterface {

    public boolean sendMessage(String message)
            throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IMessageService {
        /**
         * Written by the proxy and checked by enforceInterface on every call, so both sides must
         * use the same value.
         */
        private static final String DESCRIPTOR = "com.suanyun.live.action.socket.IMessageService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.suanyun.live.action.socket.IMessageService interface,
         * generating a proxy if needed.
         */
        public static IMessageService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A same-process binder returns the Stub itself here, so calls skip Parcel
            // marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMessageService))) {
                return ((IMessageService) iin);
            }
            return new IMessageService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    // Reads in the order the proxy wrote: interface token first, then the string.
                    data.enforceInterface(DESCRIPTOR);
                    String msg = data.readString();
                    boolean result = this.sendMessage(msg);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; the proxy treats
                    // any nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMessageService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean sendMessage(String msg) throws RemoteException {
                // Both Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    // readException rethrows any exception the remote side wrote before the
                    // result.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * First code in the application range; onTransact and Proxy must use the same value.
         */
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
