// Stand-in for the shadowsocks service AIDL interface of the app's customised shadowsocks module.
package com.github.shadowsocks.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IShadowsocksService extends IInterface {
    /** Grants one more free session time. */
    void addOneTime() throws RemoteException;
}
