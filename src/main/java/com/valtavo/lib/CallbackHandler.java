/*
 * Acts as one shared callback whose behavior is picked by kind: it handles RxJava errors, maps
 * server lists, logs the outcome of nearby tasks and keeps a loaded native ad in App.nativeAd. As
 * an error consumer it drops network and interrupt errors. It passes null-pointer,
 * illegal-argument and illegal-state errors to the current thread's uncaught-exception handler. As
 * a function, kinds 0 and 2 filter a list while the other kinds count it.
 */
package com.valtavo.lib;

import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.valtavo.lib.feature.naviagation.ItemPredicate;

import io.reactivex.Flowable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.flowable.FlowableFilter;
import io.reactivex.internal.operators.flowable.FlowableToListSingle;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;

public final class CallbackHandler implements OnSuccessListener, OnFailureListener,
    Consumer, NativeAd.OnNativeAdLoadedListener, Function {

  public final int kind;

  public CallbackHandler(int kind) {
    this.kind = kind;
  }

  @Override
  public void accept(Object error) {
    Throwable e = (Throwable) error;
    // RxJava wraps every undeliverable error; its cause is what the rule below looks at.
    if (e instanceof UndeliverableException) {
      e = e.getCause();
    }
    // Network failures and interruptions end quietly here; SocketException is itself an
    // IOException.
    if ((e instanceof IOException) || (e instanceof SocketException)) {
      return;
    }
    if (e instanceof InterruptedException) {
      return;
    }
    // Only these three types reach the uncaught-exception handler; errors of any other type fall
    // through and are dropped.
    if ((e instanceof NullPointerException)
        || (e instanceof IllegalArgumentException)) {
      Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(
          Thread.currentThread(), e);
    } else if (e instanceof IllegalStateException) {
      Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(
          Thread.currentThread(), e);
    }
  }

  @Override
  public Object apply(Object servers) {
    // Kind 0 keeps the items that pass ItemPredicate(5), and kind 2 keeps those that pass
    // ItemPredicate(6). Each returns a Flowable that emits one filtered list, so 4 servers with 1
    // match give a single list of size 1.
    switch (kind) {
      case 0: {
        Flowable flowable = Flowable.fromIterable((List) servers);
        FlowableFilter filter = new FlowableFilter<>(flowable, new ItemPredicate(5));
        return new FlowableToListSingle<>(filter).toFlowable();
      }
      case 1:
        return ((List) servers).size();
      case 2: {
        Flowable flowable = Flowable.fromIterable((List) servers);
        FlowableFilter filter = new FlowableFilter<>(flowable, new ItemPredicate(6));
        return new FlowableToListSingle<>(filter).toFlowable();
      }
      case 3:
      default:
        // Kinds 1, 3 and any unknown kind return the list size as an Integer, so 4 servers give 4.
        return ((List) servers).size();
    }
  }

  @Override
  public void onFailure(Exception e) {
    switch (kind) {
      case 1:
        Log.e("NearbyAPIHelper", "Connection request failed.", e);
        break;
      default:
        Log.e("NearbyAPIHelper", "Failed to send message.", e);
        break;
    }
  }

  @Override
  public void onSuccess(Object result) {
    // Logs the same line for every kind, whatever the result.
    Log.d("NearbyAPIHelper", "Connection request sent.");
  }

  @Override
  public void onNativeAdLoaded(NativeAd nativeAd) {
    App.nativeAd = nativeAd;
  }
}
