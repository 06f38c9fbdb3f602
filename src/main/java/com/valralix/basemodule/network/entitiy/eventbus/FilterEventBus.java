/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.valralix.basemodule.network.entitiy.eventbus;

public class FilterEventBus {
}
