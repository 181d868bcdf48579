/*
 * Lets a user attach photos of identity documents, type their numbers and post them together in
 * one SOAP request. Tapping a document image stores a type key in selectedDocumentType and opens a
 * Camera/Gallery dialog. The camera writes into a cache file, the gallery returns a picked URI,
 * and both go through the cropper. The cropped image is decoded, shown in that document's
 * ImageView, and Base64-encoded into that document's string fields. onActivityResult offers a
 * second route for request code 100 that takes a thumbnail from the intent extras through a DCIM
 * temp file into the same fields. Submit checks the inputs, and submitKycDocuments posts every
 * number, image string and extension for memberId, clearing the form when the reply's status code
 * is 0.
 */
package com.beldetor;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.FirmItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.adapter.FirmAdapter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Owns the whole form. The per-document image, extension and number fields are filled by the pick
 * and crop callbacks and read only when Submit is pressed.
 */
public class New_KYCUpload extends BaseActivity implements com.caltenex.permissionmadeeasy.intefaces.PermissionListener {
    /**
     * One ImageView per document. Each is tapped to choose an image, shows the decoded bitmap, and
     * is reset to the gallery placeholder after a successful upload.
     */
    private ImageView panCardImage, aadhaarCardImage, drivingLicenseImage, electionCardImage, gstImage, aadhaarCardBackImage;
    /**
     * Number inputs. Their text is read on submit and cleared after a successful upload; only the
     * pan number is required.
     */
    private EditText panNumberEdit, aadhaarNumberEdit, drivingLicenseNumberEdit, electionCardNumberEdit, gstNumberEdit;
    private Button submitButton;
    ImageView backButton;
    /**
     * Key of the document whose image is being picked: "pancard", "aadhar", "aadharback",
     * "driving", "election" or "gst". It is static, so all instances of this screen share it.
     * loadSelectedImage and onActivityResult both branch on it, and the starting empty string
     * matches no branch, so a result arriving before any tap is dropped.
     */
    private static String selectedDocumentType = "";
    /**
     * Set by launchCamera just before the camera launches, then read back in the TakePicture
     * callback to start the crop on the same file.
     */
    private Uri cameraImageUri;

    /**
     * Mutates the view's existing layout params in place, so the view must already have params, as
     * views inflated from a layout do. The callers pass 200 for height and 150 for width, both in
     * pixels.
     */
    private void setImageViewSize(int height, int width, ImageView view) {
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
        view.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Option index 0 is Camera and index 1 is Gallery. The dialog is shown asynchronously, so each
     * image click listener can set selectedDocumentType after this call returns, and the value is
     * still in place before the user picks an option.
     */
    private void showImageSourceDialog() {
        String[] options = {"Camera", "Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Image From");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    launchCamera();
                } else if (which == 1) {
                    pickFromGallery();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Registered during field initialisation, because the Activity Result API requires
     * registration before the activity reaches STARTED. A cancelled pick or a missing data intent
     * is ignored without a message.
     */
    private final ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Both a RESULT_OK code and a non-null intent are needed, because the picked
                // image's URI is read from the intent's data.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri selectedImage = result.getData().getData();
                    if (selectedImage != null) {
                        startImageCrop(selectedImage);
                    }
                }
            }
    );

    /**
     * TakePicture writes the full-size photo into the URI passed to launch and reports only
     * success or failure. On failure or cancel nothing happens, and the cache file may be left
     * empty.
     */
    private final ActivityResultLauncher<Uri> cameraImageLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            success -> {
                if (success) {
                    // The photo is in the file behind cameraImageUri, the same URI handed to
                    // launch, so cropping starts from it.
                    startImageCrop(cameraImageUri);
                }
            }
    );

    /**
     * Last step of both the camera and gallery routes. A successful crop hands its content URI to
     * loadSelectedImage, and a failed or cancelled crop shows the error's message in a toast.
     */
    private final ActivityResultLauncher<CropImageContractOptions> cropImageLauncher = registerForActivityResult(
            new CropImageContract(),
            result -> {
                if (result.isSuccessful()) {
                    Uri croppedUri = result.getUriContent();
                    if (croppedUri != null) {
                        loadSelectedImage(croppedUri);
                    }
                } else {
                    Exception error = result.getError();
                    Toast.makeText(this, "Crop failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
    );


    /**
     * Turns on the crop guidelines and leaves every other cropper option at its default. The
     * result comes back through cropImageLauncher.
     */
    private void startImageCrop(Uri sourceUri) {
        CropImageOptions options = new CropImageOptions();
        options.guidelines = CropImageView.Guidelines.ON;
        CropImageContractOptions cropRequest = new CropImageContractOptions(sourceUri, options);
        cropImageLauncher.launch(cropRequest);
    }

    /**
     * Decodes the image at full resolution and fills the view, extension and Base64 fields for the
     * current selectedDocumentType. The format is chosen by whether the URI text contains ".png"
     * anywhere. For example, ".../cropped_42.png" gives extension "png" and PNG encoding, while
     * ".../cropped_42.jpg" or a URI with no extension gives "jpg" and JPEG at quality 40. Unlike
     * onActivityResult, this route does not resize the view.
     */
    private void loadSelectedImage(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode. The encode step then throws,
            // and the catch below shows the toast.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) inputStream.close();

            // Only one branch runs, matched on the key set by the image view that was tapped. A
            // key outside these six leaves every field unchanged.
            if ("pancard".equals(selectedDocumentType)) {
                panCardImage.setImageBitmap(bitmap);
                if (uri.toString().contains(".png")) {
                    panImageExtension = "png";
                    panImageBase64 = encodePngToBase64(bitmap);
                } else {
                    panImageExtension = "jpg";
                    panImageBase64 = encodeJpegToBase64(bitmap);
                }
            } else if ("aadhar".equals(selectedDocumentType)) {
                aadhaarCardImage.setImageBitmap(bitmap);
                if (uri.toString().contains(".png")) {
                    aadhaarImageExtension = "png";
                    aadhaarImageBase64 = encodePngToBase64(bitmap);
                } else {
                    aadhaarImageExtension = "jpg";
                    aadhaarImageBase64 = encodeJpegToBase64(bitmap);
                }
            } else if ("aadharback".equals(selectedDocumentType)) {
                aadhaarCardBackImage.setImageBitmap(bitmap);
                if (uri.toString().contains(".png")) {
                    aadhaarCardBackImageExtension = "png";
                    aadhaarCardBackImageBase64 = encodePngToBase64(bitmap);
                } else {
                    aadhaarCardBackImageExtension = "jpg";
                    aadhaarCardBackImageBase64 = encodeJpegToBase64(bitmap);
                }
            } else if ("gst".equals(selectedDocumentType)) {
                gstImage.setImageBitmap(bitmap);
                if (uri.toString().contains(".png")) {
                    gstImageExtension = "png";
                    gstImageBase64 = encodePngToBase64(bitmap);
                } else {
                    gstImageExtension = "jpg";
                    gstImageBase64 = encodeJpegToBase64(bitmap);
                }
            } else if ("election".equals(selectedDocumentType)) {
                electionCardImage.setImageBitmap(bitmap);
                if (uri.toString().contains(".png")) {
                    electionCardImageExtension = "png";
                    electionCardImageBase64 = encodePngToBase64(bitmap);
                } else {
                    electionCardImageExtension = "jpg";
                    electionCardImageBase64 = encodeJpegToBase64(bitmap);
                }
            } else if ("driving".equals(selectedDocumentType)) {
                drivingLicenseImage.setImageBitmap(bitmap);
                if (uri.toString().contains(".png")) {
                    drivingLicenseImageExtension = "png";
                    drivingLicenseImageBase64 = encodePngToBase64(bitmap);
                } else {
                    drivingLicenseImageExtension = "jpg";
                    drivingLicenseImageBase64 = encodeJpegToBase64(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error loading image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If camera permission is missing, it requests it with code 8 and returns.
     * onRequestPermissionsResult has no branch for code 8, so after granting, the user has to
     * choose Camera again.
     */
    private void launchCamera() {
        int PERMISSION_CAMERA = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        if (PERMISSION_CAMERA != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 8);
            return;
        }

        // FileProvider accepts the file only if the manifest declares a provider with authority
        // "<package>.provider" whose paths cover the cache directory; otherwise getUriForFile
        // throws.
        File file = createCacheImageFile();
        cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        cameraImageLauncher.launch(cameraImageUri);
    }

    /**
     * Builds only a path, "IMG_<current millis>.jpg" in the app cache directory. The file itself
     * is created when the camera writes to it. Two calls in the same millisecond get the same
     * name, and the second overwrites the first.
     */
    private File createCacheImageFile() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File storageDir = getCacheDir();
        return new File(storageDir, imageFileName);
    }

    /**
     * ACTION_PICK on the external images collection returns the chosen image's content URI in the
     * result intent's data, which pickImageLauncher reads.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickImageLauncher.launch(intent);
    }

    /**
     * Required by PermissionListener; it does nothing here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permissions) {

    }

    /**
     * Opens the gallery picker once storage access has been granted.
     */
    private void onStoragePermissionGranted() {
        pickFromGallery();
    }

    /**
     * Code 100 expects two results in the order camera, storage, and opens the gallery only if
     * both are granted. Code 200 expects one storage result. An empty grantResults array, which
     * Android sends when the request is interrupted, shows nothing. Codes 1 (from onCreate) and 8
     * (from launchCamera) get no handling beyond super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (cameraPermission && storagePermission) {
                    onStoragePermissionGranted();
                } else {
                    Toast.makeText(this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 200) { // gallery
            if (grantResults.length > 0) {
                boolean storagePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (storagePermission) {
                    onStoragePermissionGranted(); // pick from gallery after permission granted
                } else {
                    Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Handles results whose request code is 100; any other code goes only to super. Because the
     * branches test selectedDocumentType with separate ifs on a single key, at most one of them
     * runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final int REQUEST_TAKE_PHOTO = 100;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Each branch runs the same sequence for its document: take the small bitmap from the
            // "data" extra, save it as a quality-100 JPEG in DCIM/.temp, read the file back, show
            // it at 200x150, and store a quality-40 Base64 copy. A null data intent or extras
            // throws, and the branch's outer catch absorbs it.
            if (selectedDocumentType.equals("pancard")) {
                try {
                    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

                    File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File finSdcardFile = null;

                    File finSdDir = new File(filesDir.getAbsolutePath() + "/.temp/");
                    // mkdir returns false both when the folder already exists and when it cannot
                    // be made. The result is not checked; if the folder is missing, createTempFile
                    // throws and finSdcardFile stays null.
                    finSdDir.mkdir(); // Create the ".temp" folder if it doesn't exist

                    try {
                        // The name is "topup" plus generated digits plus ".jpg". That suffix is
                        // why the image-format check below passes and why the extension ends up
                        // "jpg".
                        finSdcardFile = File.createTempFile("topup", ".jpg", finSdDir);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Compresses the thumbnail at quality 100 into memory before writing it, so
                    // the file holds the thumbnail as a JPEG.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    FileOutputStream fileOutputStream = null;
                    // Open, write, flush and close each have their own try. A failure in one is
                    // printed and the next step still runs. If the open failed, fileOutputStream
                    // is null, and the NullPointerException from write is not an IOException, so
                    // it falls through to the outer catch.
                    try {
                        fileOutputStream = new FileOutputStream(finSdcardFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(byteArray);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri contentUri = Uri.fromFile(finSdcardFile);
                    getFileName(contentUri, New_KYCUpload.this);

                    // Extension test on the URI text: ".jpg", ".jpeg" or ".png" anywhere in it
                    // passes; anything else shows the format alert instead.
                    if (contentUri.toString().contains(".jpg") || contentUri.toString().contains(".jpeg") || contentUri.toString().contains(".png")) {
                        try {
                            // Reads back the JPEG just written, so the bitmap shown and encoded
                            // comes from the saved file rather than straight from the thumbnail.
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                                    .openInputStream(contentUri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                            panCardImage.setImageBitmap(bitmap);
                            // Fixes the pan card view at 200 px high and 150 px wide, drawn with
                            // FIT_XY.
                            setImageViewSize(200, 150, panCardImage);

                            // With the ".jpg" temp name this takes the else branch, unless the
                            // directory path itself contains ".png". Both branches encode at
                            // quality 40 through BasePage.bitmapToBase64.
                            if (contentUri.toString().contains(".png")) {
                                panImageExtension = "png";
                                panImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                panImageExtension = "jpg";
                                panImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same sequence as the pancard branch, filling aadhaarCardImage and the aadhaar Base64
            // and extension fields.
            if (selectedDocumentType.equals("aadhar")) {
                try {
                    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

                    File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File finSdcardFile = null;

                    File finSdDir = new File(filesDir.getAbsolutePath() + "/.temp/");
                    finSdDir.mkdir(); // Create the ".temp" folder if it doesn't exist

                    try {
                        finSdcardFile = File.createTempFile("topup", ".jpg", finSdDir);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(finSdcardFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(byteArray);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri contentUri = Uri.fromFile(finSdcardFile);
                    getFileName(contentUri, New_KYCUpload.this);

                    if (contentUri.toString().contains(".jpg") || contentUri.toString().contains(".jpeg") || contentUri.toString().contains(".png")) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                                    .openInputStream(contentUri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                            // Shows the aadhaar front image and fixes its view at 200 x 150 px.
                            aadhaarCardImage.setImageBitmap(bitmap);
                            setImageViewSize(200, 150, aadhaarCardImage);

                            if (contentUri.toString().contains(".png")) {
                                aadhaarImageExtension = "png";
                                aadhaarImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                aadhaarImageExtension = "jpg";
                                aadhaarImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same sequence for the Aadhaar back side, filling aadhaarCardBackImage and its Base64
            // and extension fields.
            if (selectedDocumentType.equals("aadharback")) {
                try {
                    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

                    File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File finSdcardFile = null;

                    File finSdDir = new File(filesDir.getAbsolutePath() + "/.temp/");
                    finSdDir.mkdir(); // Create the ".temp" folder if it doesn't exist

                    try {
                        finSdcardFile = File.createTempFile("topup", ".jpg", finSdDir);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(finSdcardFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(byteArray);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri contentUri = Uri.fromFile(finSdcardFile);
                    getFileName(contentUri, New_KYCUpload.this);

                    if (contentUri.toString().contains(".jpg") || contentUri.toString().contains(".jpeg") || contentUri.toString().contains(".png")) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                                    .openInputStream(contentUri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);

                            // Shows the Aadhaar back image at 200 x 150 px; the stored Base64
                            // below is still encoded at quality 40.
                            aadhaarCardBackImage.setImageBitmap(bitmap);
                            setImageViewSize(200, 150, aadhaarCardBackImage);

                            if (contentUri.toString().contains(".png")) {
                                aadhaarCardBackImageExtension = "png";
                                aadhaarCardBackImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                aadhaarCardBackImageExtension = "jpg";
                                aadhaarCardBackImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same sequence for the driving licence image. This branch's outer catch is empty, so
            // its failures leave no stack trace.
            if (selectedDocumentType.equals("driving")) {
                try {
                    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

                    File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File finSdcardFile = null;

                    File finSdDir = new File(filesDir.getAbsolutePath() + "/.temp/");
                    finSdDir.mkdir(); // Create the ".temp" folder if it doesn't exist

                    try {
                        finSdcardFile = File.createTempFile("topup", ".jpg", finSdDir);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(finSdcardFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(byteArray);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri contentUri = Uri.fromFile(finSdcardFile);
                    getFileName(contentUri, New_KYCUpload.this);

                    if (contentUri.toString().contains(".jpg") || contentUri.toString().contains(".jpeg") || contentUri.toString().contains(".png")) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                                    .openInputStream(contentUri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);

                            // Shows the driving licence image at 200 x 150 px and stores its
                            // quality-40 Base64 copy and extension.
                            drivingLicenseImage.setImageBitmap(bitmap);
                            setImageViewSize(200, 150, drivingLicenseImage);

                            if (contentUri.toString().contains(".png")) {
                                drivingLicenseImageExtension = "png";
                                drivingLicenseImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                drivingLicenseImageExtension = "jpg";
                                drivingLicenseImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {

                }
            }

            // Same sequence for the election card, filling electionCardImage and its Base64 and
            // extension fields.
            if (selectedDocumentType.equals("election")) {
                try {
                    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

                    File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File finSdcardFile = null;

                    File finSdDir = new File(filesDir.getAbsolutePath() + "/.temp/");
                    finSdDir.mkdir(); // Create the ".temp" folder if it doesn't exist

                    try {
                        finSdcardFile = File.createTempFile("topup", ".jpg", finSdDir);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(finSdcardFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(byteArray);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri contentUri = Uri.fromFile(finSdcardFile);
                    getFileName(contentUri, New_KYCUpload.this);

                    if (contentUri.toString().contains(".jpg") || contentUri.toString().contains(".jpeg") || contentUri.toString().contains(".png")) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                                    .openInputStream(contentUri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);

                            // Shows the election card image at 200 x 150 px before encoding it.
                            electionCardImage.setImageBitmap(bitmap);
                            setImageViewSize(200, 150, electionCardImage);

                            if (contentUri.toString().contains(".png")) {
                                electionCardImageExtension = "png";
                                electionCardImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                electionCardImageExtension = "jpg";
                                electionCardImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Same sequence for the GST image. As in the driving branch, its outer catch is empty.
            if (selectedDocumentType.equals("gst")) {
                try {
                    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

                    File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File finSdcardFile = null;

                    File finSdDir = new File(filesDir.getAbsolutePath() + "/.temp/");
                    finSdDir.mkdir(); // Create the ".temp" folder if it doesn't exist

                    try {
                        finSdcardFile = File.createTempFile("topup", ".jpg", finSdDir);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(finSdcardFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.write(byteArray);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri contentUri = Uri.fromFile(finSdcardFile);
                    getFileName(contentUri, New_KYCUpload.this);

                    if (contentUri.toString().contains(".jpg") || contentUri.toString().contains(".jpeg") || contentUri.toString().contains(".png")) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                                    .openInputStream(contentUri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);

                            // Shows the GST image at 200 x 150 px and stores its quality-40 Base64
                            // copy and extension.
                            gstImage.setImageBitmap(bitmap);
                            setImageViewSize(200, 150, gstImage);

                            if (contentUri.toString().contains(".png")) {
                                gstImageExtension = "png";
                                gstImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                gstImageExtension = "jpg";
                                gstImageBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * An empty string means no image has been picked for that document. Submit requires only
     * panImageBase64; the others are sent as empty strings when unset.
     */
    private String panImageBase64 = "", aadhaarImageBase64 = "", drivingLicenseImageBase64 = "", electionCardImageBase64 = "", gstImageBase64 = "", aadhaarCardBackImageBase64 = "";
    /**
     * Each extension is "png", "jpg" or empty, and it is always set together with the matching
     * Base64 field, by both loadSelectedImage and onActivityResult.
     */
    private String panImageExtension = "", aadhaarImageExtension = "", drivingLicenseImageExtension = "", electionCardImageExtension = "", gstImageExtension = "", aadhaarCardBackImageExtension = "";

    /**
     * Without a network connection, it shows the no-internet alert and sends nothing. Otherwise it
     * shows progress, builds a SOAP envelope for the "MemberKYCUpload" operation and posts it
     * asynchronously, and each listener callback dismisses the progress. The numbers arrive as
     * pan, aadhaar, election, gst, driving, but are passed to the builder in a different order
     * below.
     */
    private void submitKycDocuments(String panNumber, String aadhaarNumber, String electionCardNumber, String gstNumber, String drivingLicenseNumber) {
        try {
            if (!BasePage.isNetworkConnected(New_KYCUpload.this)) {
                BasePage.showAlert(New_KYCUpload.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                BasePage.showProgress(New_KYCUpload.this);

                // Argument order for buildKycDocumentRequest: the "MKU" code, memberId, then pan,
                // aadhaar front, Aadhaar back image, driving, election and gst. Each document
                // gives its number where it has one, then its Base64 image, then its extension.
                // The Aadhaar back has no number of its own.
                String envelope = BasePage.buildSoapEnvelope(MrRequestBuilder.buildKycDocumentRequest("MKU", memberId, panNumber,
                        panImageBase64, panImageExtension, aadhaarNumber, aadhaarImageBase64,
                        aadhaarImageExtension, aadhaarCardBackImageBase64, aadhaarCardBackImageExtension,
                        drivingLicenseNumber, drivingLicenseImageBase64, drivingLicenseImageExtension,
                        electionCardNumber, electionCardImageBase64, electionCardImageExtension,
                        gstNumber, gstImageBase64, gstImageExtension),"MemberKYCUpload");

                ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.service.example/mRechargeWSA/Service.asmx");

                // Sent as a SOAP 1.2 body. The raw envelope bytes are the whole request body, with
                // no form fields.
                request.setContentType("application/soap+xml");

                // getBytes uses the platform default charset, which is UTF-8 on Android.
                request.addByteBody(envelope.getBytes());

                // The tag lets this request be found or cancelled through AndroidNetworking by
                // name.
                request.setTag("MemberKYCUpload");

                request.setPriority(Priority.HIGH);

                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {

                        BasePage.dismissProgress();

                        // A non-zero code means the server answered with an error status, so its
                        // body and detail are logged. Zero means no HTTP response arrived, so only
                        // the detail is available. In both cases the user sees the same generic
                        // alert.
                        if (error.getErrorCode() != 0) {
                            Log.d("KycUpload", "onError errorCode : " + error.getErrorCode());
                            Log.d("KycUpload", "onError errorBody : " + error.getErrorBody());
                            Log.d("KycUpload", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("KycUpload", "onError errorDetail : " + error.getErrorDetail());
                        }

                        BasePage.showAlert(New_KYCUpload.this, getResources().getString(R.string.error_occured),R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        // An empty reply dismisses progress and shows nothing.
                        if (!response.isEmpty()) {
                            BasePage.dismissProgress();
                            try {
                                // Pulls out the JSON embedded in the SOAP text, from the first '{'
                                // to the last '}' inclusive. For <x>{"MRRESP":{"STCODE":0}}</x>,
                                // indexOf gives 3 and lastIndexOf gives 25, so substring(3, 26) is
                                // {"MRRESP":{"STCODE":0}}. A reply with no '{' makes substring
                                // throw, and the catch shows the error alert.
                                String jsonString = response.substring(
                                        response.indexOf("{"), response.lastIndexOf("}") + 1);

                                JSONObject json = new JSONObject(jsonString);
                                Log.d("KycUpload", ""+json);

                                JSONObject jsonObject = json.getJSONObject("MRRESP");

                                // STCODE 0 means success and shows STMSG with the success icon.
                                // Any other value shows STMSG as an error. A missing MRRESP or
                                // STCODE throws into the catch below.
                                int statusCode = jsonObject.getInt("STCODE");

                                if (statusCode == 0) {

                                    BasePage.showAlert(New_KYCUpload.this, jsonObject.getString("STMSG"), R.drawable.success);

                                    // The two-argument getDrawable with a null theme exists only
                                    // from Lollipop on; older versions use the one-argument form.
                                    // Both reset every document view to the system gallery
                                    // placeholder.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        panCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        aadhaarCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        aadhaarCardBackImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        drivingLicenseImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        electionCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        gstImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    } else {
                                        panCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        aadhaarCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        aadhaarCardBackImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        drivingLicenseImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        electionCardImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        gstImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                    }

                                    // Clears all five number fields after a successful upload.
                                    panNumberEdit.setText("");
                                    aadhaarNumberEdit.setText("");
                                    drivingLicenseNumberEdit.setText("");
                                    electionCardNumberEdit.setText("");
                                    gstNumberEdit.setText("");
                                } else {
                                    BasePage.showAlert(New_KYCUpload.this, jsonObject.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(New_KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Quality 40 gives a lossy JPEG. Base64.DEFAULT inserts line breaks about every 76 characters,
     * so the string sent contains newlines.
     */
    private String encodeJpegToBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * PNG is lossless, so the quality of 40 is ignored and the output is full fidelity. This can
     * make it much larger than the JPEG route.
     */
    private String encodePngToBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Instead of the default back behaviour, it opens HomePage with CLEAR_TOP and a
     * "backpage"="profile" extra, plays a slide-right transition and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent returnpage = new Intent(New_KYCUpload.this, HomePage.class);
        returnpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        returnpage.putExtra("backpage", "profile");
        startActivity(returnpage);
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
        finish();
    }

    private LinearLayout memberLayout;
    private AutoCompleteTextView memberAutoComplete;
    private RadioButton selfRadioButton;
    /**
     * Filled from getFirmList in onCreate. It stays null when the member picker is hidden or the
     * list could not be loaded.
     */
    private ArrayList<FirmItem> memberList = null;
    private FirmAdapter memberAdapter;
    /**
     * Member code sent with the upload. It starts as the logged-in member, becomes "" when Self is
     * unchecked, and becomes the chosen member's code when a suggestion is tapped.
     */
    private String memberId = "";

    /**
     * Order matters: setContentView must run before any findViewById, and memberId is set before
     * the member picker's listeners can change it. The permissions asked for here use request code
     * 1, which onRequestPermissionsResult passes only to super.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_kycupload);
        initPage();

        backButton=findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String[] permissionRequired = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};

        if (!BasePage.hasPermissions(this, permissionRequired)) {
            ActivityCompat.requestPermissions(this, permissionRequired, 1);
        }

        panNumberEdit = findViewById(R.id.proof_pancard_no);
        aadhaarNumberEdit = findViewById(R.id.proof_aadhaarcard_no);
        drivingLicenseNumberEdit = findViewById(R.id.proof_driving_no);
        electionCardNumberEdit = findViewById(R.id.proof_election_no);
        gstNumberEdit = findViewById(R.id.proof_gst_no);
        aadhaarCardBackImage=findViewById(R.id.proof_aadhaarcardback_image);
        panCardImage = findViewById(R.id.proof_pancard_image);
        aadhaarCardImage = findViewById(R.id.proof_aadhaarcard_image);
        drivingLicenseImage = findViewById(R.id.proof_driving_image);
        electionCardImage = findViewById(R.id.proof_election_image);
        gstImage = findViewById(R.id.proof_gst_image);

        selfRadioButton = findViewById(R.id.rdbSelf);
        memberAutoComplete = findViewById(R.id.autoCompleteMember);
        memberLayout = findViewById(R.id.memberLayou);

        submitButton = findViewById(R.id.submitBtn);

        memberId = StatusHandler.getMemberId();

        // The member picker appears only at the level equal to levelCount - 1. For example, with
        // levelCount 4 it shows only when currentLevel is 3; every other level hides it and
        // uploads for the logged-in member.
        if (AppConstants.currentLevel == AppConstants.levelCount - 1) {
            memberLayout.setVisibility(View.VISIBLE);

            memberList = getFirmList(this,"");

            // If getFirmList returns null, the picker layout stays visible but gets no adapter or
            // listeners, and memberId stays the logged-in member.
            if (memberList != null) {
                memberAdapter = new FirmAdapter(this, R.layout.autocompletetextview_layout, memberList);

                // Suggestions appear only after three characters have been typed.
                memberAutoComplete.setThreshold(3);
                memberAutoComplete.setAdapter(memberAdapter);

                selfRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Checking Self hides the search field and restores the logged-in member's
                        // id. Unchecking it shows the search field and clears memberId to "" until
                        // a suggestion is picked.
                        if (isChecked) {
                            memberAutoComplete.setVisibility(View.GONE);
                            memberId = StatusHandler.getMemberId();

                        } else {
                            memberAutoComplete.setVisibility(View.VISIBLE);
                            memberId = "";
                        }
                    }
                });

                memberAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Takes the member code from the tapped item's position. If this throws,
                        // CrashReporter is installed as the default uncaught-exception handler,
                        // and the exception itself is not reported.
                        if (memberAdapter.getCount() > 0) {
                            try {
                                hideKeyboard(New_KYCUpload.this);
                                FirmItem data = memberAdapter.getItem(position);
                                memberId = data.getMemberCode();
                            } catch (Exception e) {
                                Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(New_KYCUpload.this));
                            }
                        }
                    }
                });
            }
        } else {
            memberLayout.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String panNumber = panNumberEdit.getText().toString(), aadhaarNumber = aadhaarNumberEdit.getText().toString(), electionCardNumber = electionCardNumberEdit.getText().toString(), gstNumber = gstNumberEdit.getText().toString(), drivingLicenseNumber = drivingLicenseNumberEdit.getText().toString();

                    // Checks run in this order: the pan number is not empty; at least one of the
                    // aadhaar, election, gst and driving numbers is not empty; and a pan card
                    // image has been picked. For example, pan "X" with the other four blank stops
                    // at the second alert. Images for the other documents are never required.
                    if (panNumber.length() <= 0) {
                        BasePage.showAlert(New_KYCUpload.this, "Enter Pan Number", R.drawable.error);
                        panNumberEdit.requestFocus();
                    } else if (aadhaarNumber.length() <= 0 && electionCardNumber.length() <= 0 && gstNumber.length() <= 0 && drivingLicenseNumber.length() <= 0) {
                        BasePage.showAlert(New_KYCUpload.this, "Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.", R.drawable.error);
                        aadhaarNumberEdit.requestFocus();
                    } else if (panImageBase64.equals("")) {
                        BasePage.showAlert(New_KYCUpload.this, "Please Select Pan Card Image", R.drawable.error);
                        panCardImage.requestFocus();
                    } else {
                        submitKycDocuments(panNumber, aadhaarNumber, electionCardNumber, gstNumber, drivingLicenseNumber);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        panCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog returns at once, so setting the key on the next line still happens
                // before the user chooses Camera or Gallery. The image views below follow the same
                // pattern with their own keys.
                showImageSourceDialog();
                selectedDocumentType = "pancard";
            }
        });

        aadhaarCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
                // Routes the next picked image to the Aadhaar front view and fields.
                selectedDocumentType = "aadhar";
            }
        });

        aadhaarCardBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
                // Routes the next picked image to the Aadhaar back view and fields.
                selectedDocumentType = "aadharback";
            }
        });

        drivingLicenseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
                // Routes the next picked image to the driving licence view and fields.
                selectedDocumentType = "driving";
            }
        });

        electionCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
                // Routes the next picked image to the election card view and fields.
                selectedDocumentType = "election";
            }
        });

        gstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
                // Routes the next picked image to the GST view and fields.
                selectedDocumentType = "gst";
            }
        });
    }
}
