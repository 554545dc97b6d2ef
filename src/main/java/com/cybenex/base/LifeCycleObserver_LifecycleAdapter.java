/*
 * Forwards lifecycle events to AppLifecycleObserver: ON_START calls AppInForeGround, ON_STOP calls
 * AppInBackGround, and other events do nothing.
 */
package com.cybenex.base;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import app.interaction2.AppLifecycleObserver;

public class LifeCycleObserver_LifecycleAdapter implements GeneratedAdapter {
    public final AppLifecycleObserver observer;

    public LifeCycleObserver_LifecycleAdapter(AppLifecycleObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            // The catch-all pass has no handler, so it returns before any event is matched.
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            // Without a logger the method always runs; with one, it runs only when approveCall
            // returns true for this name and call type 1.
            boolean tmpLogic1 = !hasLogger || (logger.approveCall("AppInForeGround", 1));
            if (tmpLogic1) {
                this.observer.AppInForeGround();
            }

        } else if (event == Lifecycle.Event.ON_STOP) {
            boolean tmpLogic1 = !hasLogger || (logger.approveCall("AppInBackGround", 1));
            if (tmpLogic1) {
                this.observer.AppInBackGround();
            }

        }
    }
}
