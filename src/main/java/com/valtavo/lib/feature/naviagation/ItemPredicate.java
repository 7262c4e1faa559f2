package com.valtavo.lib.feature.naviagation;

import android.util.Log;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Steps of the server-count chains, kind picks which. As a filter: 0 and 3 pass a count above 0,
 * 5 and 6 pass PRO servers. As a function: 2 turns a server list into its PRO servers, 3 a list
 * into its size. As an error consumer (1, 2, 4) it logs.
 */
public final class ItemPredicate implements Predicate, Function, Consumer {
    public final int kind;

    public ItemPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object o) {
        if (kind == 5 || kind == 6) {
            return ((Server) o).getStatus() == Status.PRO;
        }
        // Every kind but 5 and 6 casts to Integer, so these chains must hand it counts.
        return (Integer) o > 0;
    }

    @Override
    public Object apply(Object o) {
        if (kind == 2) {
            // Emits the PRO sublist as one item; with no PRO servers it is an empty list, not no
            // item.
            return Flowable.fromIterable((List) o).filter(new ItemPredicate(5)).toList().toFlowable();
        }
        // Every kind but 2 maps a list to its size, e.g. 7 servers to 7.
        return ((List) o).size();
    }

    @Override
    public void accept(Object o) {
        // The kind is logged so the failing chain can be told apart.
        Log.w("ItemPredicate", "kind " + kind, (Throwable) o);
    }
}
