/*
 * Callback with one method that receives two values, of types T and E.
 */
package com.valralix.basemodule.base;

public interface CommonFunctionMap<T, E> {
    void callBack(T t, E e);
}
