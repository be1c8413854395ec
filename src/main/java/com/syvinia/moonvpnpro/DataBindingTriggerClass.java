/*
 * An empty class with only a no-argument constructor.
 */
package com.syvinia.moonvpnpro;

public class DataBindingTriggerClass {
  public DataBindingTriggerClass() {
  }
}
