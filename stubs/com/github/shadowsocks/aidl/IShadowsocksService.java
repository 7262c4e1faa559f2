// Stand-in for the shadowsocks service AIDL interface of the app's customised shadowsocks module.
package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IShadowsocksService extends IInterface {
    /** Grants one more free session time. */
    void addOneTime() throws RemoteException;

    abstract class Stub extends Binder implements IShadowsocksService {
        public static IShadowsocksService asInterface(IBinder binder) {
            // Plain cast here; generated AIDL proxies remote binders.
            return (IShadowsocksService) binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
