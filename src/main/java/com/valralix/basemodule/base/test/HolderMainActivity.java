/*
 * Empty placeholder class with no fields or behavior.
 */
package com.valralix.basemodule.base.test;

public class HolderMainActivity{
}
