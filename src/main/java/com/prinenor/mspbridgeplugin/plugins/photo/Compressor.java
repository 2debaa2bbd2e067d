/*
 * Settings are builder-style, with setters that return this so calls chain. compressToFile decodes
 * the image and scales it down, never up, keeping the aspect ratio so it fits both limits. It then
 * saves the result under the cache directory with the given name, overwriting any file there.
 */
package com.prinenor.mspbridgeplugin.plugins.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks a picture to fit within a width and height and writes it as a JPEG in the cache dir. */
public class Compressor {
    private final Context context;
    private int quality = 80;
    private int maxWidth = 1280;
    private int maxHeight = 1280;

    public Compressor(Context context) {
        this.context = context;
    }

    public Compressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Compressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Compressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public File compressToFile(File imageFile, String compressedFileName) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        if (bitmap == null) {
            throw new IOException("not a picture: " + imageFile);
        }
        // The smaller of the two ratios is used, capped at 1. For a 4000x3000 photo with 1280
        // limits that is min(0.32, 0.4267) = 0.32, which gives 1280x960.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            // Math.max(1, …) keeps a very thin image from rounding a side down to zero pixels,
            // which createScaledBitmap would reject.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File compressed = new File(context.getCacheDir(), compressedFileName);
        FileOutputStream out = new FileOutputStream(compressed);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
        return compressed;
    }
}
