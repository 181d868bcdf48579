/*
 * Callback that receives the Uri of the selected image.
 */
package com.nornenix;

import android.net.Uri;

public interface ImageSelectionListener {
    void onImageSelected(Uri imageUri);
}
