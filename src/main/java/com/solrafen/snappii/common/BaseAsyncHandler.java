/*
 * Receives either a result of type T or the exception that prevented it.
 */
package com.solrafen.snappii.common;

public abstract class BaseAsyncHandler<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(Exception e);
}
