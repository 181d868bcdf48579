package com.norvalia.InterfaceLib;

/**
 * Implemented by the top-up list: a row asks for its top-up to be reversed, with the user's remark.
 */
public interface TopupReverseListener {
    void reverseTopup(long orderId, String remark, int position);
}
