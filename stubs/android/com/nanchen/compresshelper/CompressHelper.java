/*
 * Stand-in for CompressHelper (not served by any registry): decodes an image file, scales it down
 * to fit the max width and height keeping its ratio, and re-encodes it with Android's Bitmap in the
 * JPEG format at quality 80 into the app's cache dir (compress/), named by the given file name plus
 * ".jpg".
 */
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressHelper {
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private static final int QUALITY = 80;

    private final float mMaxWidth;
    private final float mMaxHeight;
    private final String mDestinationDirectoryPath;
    private final String mFileName;

    private CompressHelper(Builder builder) {
        mMaxWidth = builder.mMaxWidth;
        mMaxHeight = builder.mMaxHeight;
        mDestinationDirectoryPath = builder.mDestinationDirectoryPath;
        mFileName = builder.mFileName;
    }

    /**
     * Returns the compressed copy; throws IllegalArgumentException when the file is no readable
     * image and IllegalStateException when the copy cannot be written.
     */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("not an image: " + file);
        }
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        float scale = Math.min(1f, Math.min(mMaxWidth / srcWidth, mMaxHeight / srcHeight));
        int width = Math.max(1, Math.round(srcWidth * scale));
        int height = Math.max(1, Math.round(srcHeight * scale));
        // Decodes at the largest power-of-two reduction that still covers the target size.
        int sample = 1;
        while (srcWidth / (sample * 2) >= width && srcHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + file);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

        File dir = new File(mDestinationDirectoryPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        String name = mFileName != null ? mFileName : baseName(file.getName());
        File out = new File(dir, name + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(COMPRESS_FORMAT, QUALITY, stream);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + out, e);
        } finally {
            if (scaled != bitmap) scaled.recycle();
            bitmap.recycle();
        }
        return out;
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static class Builder {
        private float mMaxWidth = 1280f;
        private float mMaxHeight = 1280f;
        private final String mDestinationDirectoryPath;
        private String mFileName;

        public Builder(Context context) {
            mDestinationDirectoryPath = new File(context.getCacheDir(), "compress").getAbsolutePath();
        }

        public Builder setMaxWidth(float maxWidth) {
            mMaxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            mMaxHeight = maxHeight;
            return this;
        }

        /**
         * The name without suffix; ".jpg" is added.
         */
        public Builder setFileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
