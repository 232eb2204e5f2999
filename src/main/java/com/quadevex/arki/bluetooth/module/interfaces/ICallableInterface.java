/*
 * A Callable that also exposes stopCallable, a way to ask the job to stop.
 */
package com.quadevex.arki.bluetooth.module.interfaces;

import java.util.concurrent.Callable;

public interface ICallableInterface<T> extends Callable<T> {
    @Override
    T call() throws Exception;

    public void stopCallable();
}
