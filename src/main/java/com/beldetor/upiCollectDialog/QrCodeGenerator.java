/*
 * Builds a square QR code bitmap for a text and draws a white-framed logo over its center.
 * generateQrWithLogo runs three stages in order. encodeQr renders the text through ZXing at 512 px
 * with high error correction. loadLogoBitmap draws the drawable resource into a bitmap, scales it
 * to 102 px and frames it to 106 px. overlayBitmap then draws that logo onto a mutable copy of the
 * QR. If the logo cannot be produced, the plain QR is returned; if encoding fails, the result is
 * null.
 */
package com.beldetor.upiCollectDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {

    public static Bitmap generateQrWithLogo(Context context, String qrText, int logoResId) {
        try {
            // 1. Generate QR
            Bitmap qrBitmap = encodeQr(qrText);
            if (qrBitmap == null) return null;

            // 2. Prepare logo bitmap
            Bitmap logoBitmap = loadLogoBitmap(context, logoResId);
            if (logoBitmap == null) {
                return qrBitmap; // fallback: QR only
            }

            // 3. Overlay logo at center
            return overlayBitmap(qrBitmap, logoBitmap);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /* ================== INTERNAL METHODS ================== */

    private static Bitmap encodeQr(String qrText) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Level H lets about 30% of the code be damaged and still scan, which covers the modules
        // hidden under the logo; 106×106 over 512×512 is roughly 4% of the area.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // HIGH level
        // The quiet zone is one module instead of ZXing's default of four, so the code itself
        // fills more of the 512 px image.
        hints.put(EncodeHintType.MARGIN, 1); // MINIMAL GAP

        QRCodeWriter writer = new QRCodeWriter();
        // ZXing scales the module grid up to at least the requested size, so the BitMatrix here is
        // 512 wide and high, and overlayBitmap centers against that.
        BitMatrix bitMatrix = writer.encode(
                qrText,            // Text content
                BarcodeFormat.QR_CODE,
                512,     // Width
                512,     // Height
                hints    // Custom margin + EC level
        );
        return toBitmap(bitMatrix);
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // RGB_565 is enough because every pixel is pure black or white, and it uses half the
        // memory of ARGB_8888.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // A set bit in the matrix is a dark module.
                bmp.setPixel(x, y,
                        matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bmp;
    }

    /**
     * Loads a Drawable resource as a Bitmap
     */
    private static Bitmap loadDrawableBitmap(Context context, int resId) {
        try {
            Drawable originalDrawable = ContextCompat.getDrawable(context, resId);
            if (originalDrawable == null) return null;

            Drawable wrapped = DrawableCompat.wrap(originalDrawable);

            // The bitmap takes the drawable's intrinsic size. A drawable without one, such as a
            // plain color, reports -1, and createBitmap throws for sizes of zero or less. The
            // catch turns that into null, so the QR is returned without a logo.
            Bitmap bitmap = Bitmap.createBitmap(
                    wrapped.getIntrinsicWidth(),
                    wrapped.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );

            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw; without them the drawable would draw into an empty
            // rectangle.
            wrapped.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            wrapped.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap loadLogoBitmap(Context context, int logoResId) {
        try {
            Bitmap logo = loadDrawableBitmap(context, logoResId);
            if (logo == null) return null;

            // Integer division gives 102 px, tied to the 512 hard-coded in encodeQr; changing one
            // size without the other changes how much of the code the logo covers.
            int logoSize = 512 / 5; // approx 102px
            // The logo is stretched to a 102×102 square whatever its aspect ratio; filtering
            // smooths the resampling.
            logo = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);

            return addWhiteFrame(logo);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap addWhiteFrame(Bitmap logo) {
        // With 2 px of padding on each side the framed logo is 102 + 4 = 106 px square.
        int framePadding = 2;
        // Both sides are derived from the width, which gives a square only because loadLogoBitmap
        // always passes a square logo.
        Bitmap resultBitmap = Bitmap.createBitmap(
                logo.getWidth() + (framePadding * 2),
                logo.getWidth() + (framePadding * 2),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        canvas.drawRoundRect(new RectF(
                0,
                0,
                resultBitmap.getWidth(),
                resultBitmap.getHeight()),
                8, 8, paint
        );

        // Drawing at the padding offset leaves a 2 px white border around the logo.
        canvas.drawBitmap(logo, framePadding, framePadding, null);
        return resultBitmap;
    }

    private static Bitmap overlayBitmap(Bitmap qrBitmap, Bitmap logoBitmap) {
        // One value serves as both x and y offset because both bitmaps are square: (512 - 106) / 2
        // = 203.
        int centerX = (qrBitmap.getWidth() - logoBitmap.getWidth()) / 2;

        // The copy is made mutable because a Canvas can only draw into a mutable bitmap; the
        // bitmap from encodeQr is left unchanged.
        Bitmap result = qrBitmap.copy(qrBitmap.getConfig(), true);
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(logoBitmap, centerX, centerX, null);
        return result;
    }
}
