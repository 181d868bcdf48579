/*
 * Drives an image crop through the UCrop library for a host Activity, which is attached separately
 * from this instance. attachActivity stores the host and reads the primary theme color. startCrop
 * then builds a UCrop request from sourceUri to a JPEG path chosen by createOutputUri, styles it
 * with that color, and starts it on the host. Camera capture is left to subclasses through
 * launchCamera, which runs once permission is granted. Outcomes go to the selection and denial
 * listeners, and either outcome finishes the host.
 */
package com.nornenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.nornenix.BeansLib.SessionInfo;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public abstract class ImageCropActivity extends MainActivity {
    /**
     * Must be set through attachActivity before notifyImageSelected or onRequestPermissionsResult
     * run, because both call finish on it. createOutputUri's fallback branch also dereferences it.
     */
    protected Activity activity;
    /**
     * Read only when the cropper is first built, so changing it after the first startCrop has no
     * effect.
     */
    protected Uri sourceUri;
    /**
     * Built lazily on the first startCrop and reused afterwards. Later calls therefore keep the
     * first source, output path and options.
     */
    private UCrop cropper;
    /**
     * Set in attachActivity and stays 0 if startCrop runs before it.
     */
    private int themeColor;
    /**
     * Read when createOutputUri runs during the first startCrop, so it must be assigned before
     * then.
     */
    public String fileName;
    /**
     * Called from onPermissionGranted, and from onRequestPermissionsResult when the first result
     * is granted.
     */
    protected abstract void launchCamera();
    /**
     * Targets a folder under public Pictures, or the app's files directory when external storage is
     * unavailable. The file is fileName plus .jpg, so a null fileName gives null.jpg.
     */
    protected Uri createOutputUri() {
        File externalDir;
        if (isExternalStorageEnabled()) {
            externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            externalDir = activity.getFilesDir();
        }

        // The folder name is fetched from SessionInfo on every call. mkdir creates only this last
        // level, so the base directory chosen above must already exist.
        File outputDir = new File(externalDir.getAbsoluteFile() + "/" + SessionInfo.getImageFolder());
        File outputFileDir = new File(outputDir.getPath());
        if (!outputFileDir.exists()) {
            outputFileDir.mkdir();
        }

        String outputFileName = fileName + ".jpg";
        File imageFile = new File(outputFileDir, outputFileName);

        return Uri.fromFile(imageFile); // Convert to Uri only at the end
    }
    /**
     * Does nothing here; subclasses can override it.
     */
    public void onCropped(Uri uri) {

    }
    protected ImageSelectionListener selectionListener;
    protected PermissionDenialListener denialListener;
    /**
     * Forwards the Uri only if a listener is set, but finishes the host in either case.
     */
    public void notifyImageSelected(Uri outputUri) {
        if (selectionListener != null) {
            selectionListener.onImageSelected(outputUri);
        }
        activity.finish();
    }

    public void onRequestPermissionsResult(int[] grantResults) {
        // Only the first entry is checked, which suits a request for a single permission. An empty
        // array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            if (denialListener != null) {
                denialListener.onPermissionDenied();
            }
            activity.finish();
        }
    }

    public void onPermissionGranted() {
        launchCamera();
    }

    /**
     * Returns this so the call can be chained, as in x.attachActivity(a).startCrop().
     */
    public ImageCropActivity attachActivity(Activity activity) {
        this.activity = activity;
        themeColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        return this;
    }
    @SuppressLint("ResourceAsColor")
    public void startCrop() {
        // Options are applied only when the cropper is first built; later calls restart the same
        // request.
        if (cropper == null) {
            cropper = UCrop.of(sourceUri, createOutputUri());// cropper instance get here
                    // The crop frame takes the source image's aspect ratio.
                    cropper.useSourceImageAspectRatio();

            UCrop.Options options = new UCrop.Options();
            options.setFreeStyleCropEnabled(true);
            // The one theme color read in attachActivity is applied to the toolbar, the status bar
            // and the active controls.
            options.setToolbarColor(themeColor);
            options.setStatusBarColor(themeColor);
            options.setActiveControlsWidgetColor(themeColor);
            cropper.withOptions(options);
        }
        // UCrop starts from the host, so the crop result arrives at the host's activity-result
        // callback, not at this object.
        cropper.start(activity);
    }
}
