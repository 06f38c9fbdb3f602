/*
 * Callback with one method that receives a single value of type T.
 */
package com.valralix.basemodule.base;

public interface CommonFunction<T> {
    void callBack(T t);
}
