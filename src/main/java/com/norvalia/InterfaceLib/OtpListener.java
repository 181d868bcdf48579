/*
 * Passes a loaded list of ImageItem entries back through its single onResult method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ImageItem;
import java.util.ArrayList;

/**
 * Hears the loaded notifications.
 */
public interface OtpListener {
    void onResult(ArrayList<ImageItem> notifications);
}
