package com.norvalia.InterfaceLib;

import java.io.File;

/**
 * Hears the file a receipt was saved to.
 */
public interface FileListener {
    void onFileReceived(File file);
}
