package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.canhub.cropper.CropImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendRule;
import backend.Call;
import backend.Store;

/** KYC documents: numbers typed, the PAN card image picked from the gallery and cropped, all sent at once. */
@RunWith(RobolectricTestRunner.class)
public class KycUploadTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void panImagePickedFromTheGalleryIsCroppedAndUploadedWithTheNumbers() throws Exception {
        ReportsTestSupport.login("9000000001", "Retail123");
        New_KYCUpload screen = ReportsTestSupport.open(New_KYCUpload.class);
        ((EditText) screen.findViewById(R.id.proof_pancard_no)).setText("ABCDE1234F");
        ((EditText) screen.findViewById(R.id.proof_aadhaarcard_no)).setText("123412341234");

        // without the PAN card image the form is refused
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please Select Pan Card Image", HubTestSupport.alertMessage());

        screen.findViewById(R.id.proof_pancard_image).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        source.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());

        // the gallery hands back the picked photo, the cropper its cropped copy
        Uri picked = photo(screen, "pan_card.jpg");
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE).getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE));
        Uri cropped = photo(screen, "pan_card_cropped.png");
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(picked, cropped, null, new float[8], new Rect(0, 0, 40, 25), 0, new Rect(0, 0, 40, 25), 1)));
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.submitBtn).performClick();
        HubTestSupport.waitFor(() -> "KYC documents uploaded. They will be verified shortly.".equals(HubTestSupport.alertMessage()));
        Call upload = HubTestSupport.lastServiceCall();
        assertEquals("1002", upload.get("MCODE"));
        assertEquals("png", upload.get("PANE"));
        assertTrue(upload.get("PANI").length() > 0);
        assertEquals("", upload.get("ACI"));
        Store.Member ravi = backend.store().memberByCode("RT1002");
        assertEquals("ABCDE1234F", ravi.panNo);
        assertEquals("123412341234", ravi.aadharNo);
    }

    private static Uri photo(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
