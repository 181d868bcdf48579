package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TransactionBean;
import java.util.ArrayList;

/**
 * Hears the rows of a top-up or transfer list.
 */
public interface ResultCallback {
    void onResult(ArrayList<TransactionBean> items);
}
