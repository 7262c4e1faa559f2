/*
 * Picks one of four tests by the type given at construction and applies it to each item passed to
 * test. Types 0, 1 and 2 cast the item to Server and return true when its status is not PRO, its
 * status is not FREE, or its signal is not FAST. Any other type casts the item to
 * InetSocketAddress instead.
 */
package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;

import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.util.function.Predicate;

public final class ServerFilterPredicate implements Predicate {
    public final int type;

    public ServerFilterPredicate(int type) {
        this.type = type;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object item) {
        boolean result = false;
        switch (type) {
            case 0:
                if (((Server) item).getStatus() != Status.PRO) {
                    result = true;
                }
                return result;
            case 1:
                if (((Server) item).getStatus() != Status.FREE) {
                    result = true;
                }
                return result;
            case 2:
                if (((Server) item).getSignal() != Signal.FAST) {
                    result = true;
                }
                return result;
            default:
                // An item of the wrong class for the chosen type throws ClassCastException. An
                // unresolved address has a null getAddress(), and instanceof treats null as false.
                InetSocketAddress inetSocketAddress = (InetSocketAddress) item;
                if (inetSocketAddress.getAddress() instanceof Inet4Address) {
                    result = true;
                }
                return result;
        }
    }
}
