package com.lorsavan.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures prepared for upload.
 */
public class ImageUtil {

    /** The longest side of an uploaded picture, in pixels. */
    static final int MAX_SIDE = 1280;

    /**
     * @return a JPEG copy of the picture in the app's cache, shrunk to at most MAX_SIDE a side;
     * the file itself when it cannot be read as a picture
     */
    public static File getUploadImage(Context context, File image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        if (bitmap == null) return image;
        File upload = new File(context.getCacheDir(), "upload_" + image.getName() + ".jpg");
        try (OutputStream out = new FileOutputStream(upload)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return image;
        } finally {
            bitmap.recycle();
        }
        return upload;
    }
}
