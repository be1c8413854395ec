/*
 * Declares a one-method callback that receives the integer id of a clicked navigation item.
 */
package com.syvinia.moonvpnpro.interfaces;

public interface NavItemClickListener {
    void clickedItem(int itemId);
}
