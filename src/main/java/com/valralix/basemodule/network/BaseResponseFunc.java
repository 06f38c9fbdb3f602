/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.valralix.basemodule.network;

public class BaseResponseFunc {
}
