/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.valralix.basemodule.network.entitiy.responsebean;

public class LoginBean {
}
