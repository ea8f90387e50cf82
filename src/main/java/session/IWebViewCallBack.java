/*
 * Defines a Binder IPC interface carrying one call, onMessage with a function name and parameter
 * string, between processes. Stub is the receiving side: it registers itself under DESCRIPTOR and
 * unpacks incoming transactions into onMessage. Proxy2 is the sending side: it packs the two
 * strings into a Parcel and sends them through the remote binder. asInterface picks between them,
 * and an optional default implementation serves calls the remote side does not handle.
 */
package session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebViewCallBack extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IWebViewCallBack {

        public static final String DESCRIPTOR = "com.lorrarel.main.IWebViewCallBack";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object when caller
            // and stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IWebViewCallBack interface,
         * generating a proxy if needed.
         */
        public static IWebViewCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process binder yields the stub itself, avoiding parceling; otherwise calls go
            // through a new Proxy2.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IWebViewCallBack) {
                return ((IWebViewCallBack) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onMessage: {
                    // Checks the interface token the proxy wrote, then reads the two strings in
                    // the order they were written.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy2 implements IWebViewCallBack {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onMessage(String funName, String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(funName);
                    data.writeString(params);
                    // Flag 0 makes this a blocking call that waits for the reply.
                    boolean status = remote.transact(TRANSACTION_onMessage, data, reply, 0);
                    // When the remote returns false and a default is set, the call is served
                    // locally and the reply is not read.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onMessage(funName, params);
                        return;
                    }
                    // Rethrows any exception the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public static IWebViewCallBack sDefaultImpl;
        }

        public static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * One-time setter: once a default exists any further call throws, even with null; null
         * alone returns false and sets nothing.
         */
        public static boolean setDefaultImpl2(IWebViewCallBack impl) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IWebViewCallBack getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }
    }

    /**
     * Does nothing and has no binder.
     */
    class NoOpImpl implements IWebViewCallBack {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onMessage(String funName, String params) throws RemoteException {

        }

    }

    void onMessage(String funName, String params) throws RemoteException;
}
