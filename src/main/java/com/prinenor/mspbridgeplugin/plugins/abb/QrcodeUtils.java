/*
 * ZXing renders a string into a black-and-white QR bitmap, a logo can be stamped in the centre,
 * and the result is written to a file. Any failure from encoding to disk prints its stack trace
 * and returns false.
 */
package com.prinenor.mspbridgeplugin.plugins.abb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** QR codes as images. */
public class QrcodeUtils {

    /**
     * Saves a QR code of the content, width by height, with the logo (if any) in its middle, as a
     * JPEG at path. High error correction keeps the code readable under the logo.
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String path) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // The margin is one module of quiet zone around the code, counted inside the requested
            // width and height.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // There is one int per output pixel, so a 300x300 image needs 90,000 entries.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The index is row-major, so pixel (x, y) sits at y*width+x. A set module
                    // becomes opaque black and any other pixel opaque white.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // The logo side is a fifth of the shorter edge. For 400x300 the side is 60 and the
                // target rect is (170,120)-(230,180), centred on the image.
                int side = Math.min(width, height) / 5;
                Rect target = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
                // With a null source rect the whole logo is scaled into the target square.
                new Canvas(bitmap).drawBitmap(logo, null, target, null);
            }
            FileOutputStream out = new FileOutputStream(path);
            try {
                // Quality 100 means the least JPEG loss. The finally block closes the stream even
                // when compress throws.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
