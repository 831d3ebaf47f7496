/*
 * Declares a one-method callback that passes a single remove flag.
 */
package com.pt.prixapps.iqtest.interfaces;

public interface RemoveClickListener {
    void onClickRemove(boolean doRemove);
}
