/*
 * Defines a Binder IPC interface with two calls: registerCallback passes an IWebViewCallBack
 * across processes, and request sends a function name and parameter string and returns a string
 * result. Stub receives transactions and dispatches them to the implementing service; Proxy2
 * parcels arguments and forwards them through the remote binder. Both sides must use the same
 * transaction codes and argument order, and an optional default implementation handles calls the
 * remote side rejects.
 */
package session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebViewService extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IWebViewService {

        public static final String DESCRIPTOR = "com.lorrarel.main.IWebViewService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IWebViewService interface,
         * generating a proxy if needed.
         */
        public static IWebViewService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In-process callers get the stub directly; any other binder is wrapped in Proxy2.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IWebViewService) {
                return ((IWebViewService) iin);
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
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is turned back into a usable
                    // interface: a proxy when it lives in another process, or null if none was
                    // sent.
                    IWebViewCallBack _arg0 = IWebViewCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // The result is written after the no-exception marker, matching the order the
                    // proxy reads them.
                    String _result = this.request(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy2 implements IWebViewService {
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
            public void registerCallback(IWebViewCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback's binder crosses the process boundary; a null callback is
                    // sent as a null binder.
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    boolean status = remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // A false transact with a default set delegates locally and skips reading the
                    // reply.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCallback(callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String request(String funName, String params) throws RemoteException {
                String _result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(funName);
                    data.writeString(params);
                    boolean status = remote.transact(TRANSACTION_request, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        // The fallback result is returned directly; the finally block still
                        // recycles both parcels.
                        return Stub.getDefaultImpl().request(funName, params);
                    }
                    // readException must come before readString, since the stub writes the
                    // exception marker first and the result second.
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            public static IWebViewService sDefaultImpl;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; registerCallback is +0 and request is +1,
         * and both sides must use the same values.
         */
        public static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_request = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * May succeed at most once; after a default is set every call throws, and a null argument
         * just returns false.
         */
        public static boolean setDefaultImpl3(IWebViewService impl) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IWebViewService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }
    }

    /**
     * Inert implementation: registration is ignored, request returns null and there is no binder.
     */
    class NoOpService implements IWebViewService {
        @Override
        public void registerCallback(IWebViewCallBack callback) throws RemoteException{

        }

        @Override
        public String request(String funName, String params) throws RemoteException{
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    void registerCallback(IWebViewCallBack callback) throws RemoteException;

    String request(String funName, String params) throws RemoteException;
}
