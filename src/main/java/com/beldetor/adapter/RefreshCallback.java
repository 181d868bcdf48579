/*
 * Declares one no-argument refresh callback; VoucherAdapter casts its context to this type and
 * calls it after a successful delete.
 */
package com.beldetor.adapter;

public interface RefreshCallback {

    void refresh();
}
