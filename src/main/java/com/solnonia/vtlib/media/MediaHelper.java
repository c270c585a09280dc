/*
 * Static helpers for camera media: they build timestamped names and URIs in a shared pictures
 * folder, decode scaled previews, delete media files and correct image orientation. Orientation
 * correction runs in an AsyncTask. getRotation turns the EXIF orientation into an angle, rotate
 * turns the decoded bitmap, and the result is written back over the same file as JPEG. A Context
 * that implements OnImageRotateCompleteListener is then notified on the main thread.
 * fixImageOrientation starts this work only when the storage permission check passes.
 */
package com.solnonia.vtlib.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.hos_rules.time.DateTimeFormat;
import com.solnonia.vtlib.permission.PermissionHelper;
import com.solnonia.vtlib.permission.VtPermission;
import com.solnonia.vtlib.util.VtFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class MediaHelper {

    private static String DEBUG_TAG = MediaHelper.class.getName();

    public enum MediaType {IMAGE, VIDEO}

    /**
     * The first decode reads bounds only, so no pixel memory is allocated, and a width or height
     * of -1 means the file could not be decoded, giving null. side must not be 0, or the division
     * below throws ArithmeticException.
     */
    public static Bitmap getImagePreview(String imagePath, int side) {
        File image = new File(imagePath);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(image.getPath(), bounds);
        if ((bounds.outWidth == -1) || (bounds.outHeight == -1)) {
            return null;
        }

        int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight : bounds.outWidth;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The longer edge is divided by side with integer division. For example, 4000x3000 with
        // side 500 gives 8, and 400x300 with side 500 gives 0. BitmapFactory treats values of 1 or
        // less as 1 and rounds others down to a power of two.
        opts.inSampleSize = originalSize / side;

        return BitmapFactory.decodeFile(image.getPath(), opts);
    }

    /**
     * Creates a filename for publicly accessible media
     *
     * @return URI pointing to a newly-generated content file that can be written to.
     */
    public static Uri getOutputMediaFileUriV2(Context c, MediaType mediaType) {
        // A null name means the directory could not be made, so no URI is returned. The file
        // itself is not created here; only its path is passed to VtFileUtils.
        String filename = getOutputMediaFileName(mediaType);
        if (filename == null) {
            return null;
        }
        File file = new File(filename);

        return  VtFileUtils.INSTANCE.generateUri(c, file);
    }

    /**
     * Creates a file name for public media
     *
     * @param mediaType video or image
     * @return null if failed to create the directory
     */
    private static String getOutputMediaFileName(MediaType mediaType) {
        // The target is a SolnoNia folder under the shared Pictures directory, and it is created
        // on first use.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "SolnoNia");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e(DEBUG_TAG + ".getOutputMediaFileName", "failed to create directory");
                return null;
            }
        }

        // The stamp has one-second resolution, so two requests for the same media type within the
        // same second produce the same path.
        String timeStamp = DateTimeFormat.Companion.forPattern("yyyy-MM-dd-HH.mm.ss").print(DateTime.Companion.now());

        // Any value other than IMAGE, including VIDEO and null, takes the VID_ prefix and the .mp4
        // extension.
        if (mediaType == MediaType.IMAGE) {
            return mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        } else {
            return mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4";
        }
    }

    /**
     * Removes the saved media file from DeviceStorage
     *
     * @param absolutePath Deletes the media file pointed to by this path
     * @return TRUE if this file was deleted, FALSE otherwise
     */
    public static boolean deleteMediaFile(String absolutePath) {
        // A null or empty path returns false without touching the file system, and a path that
        // does not exist also returns false.
        if (TextUtils.isEmpty(absolutePath)) {
            return false;
        }

        File media = new File(absolutePath);
        return media.exists() && media.delete();
    }


    /**
     * Gets the exif orientation attribute for item and converts it to an angle to pass to rotate(Bitmap, Integer)
     *
     * @param item - can be photo or video
     * @return angle of rotation or 0 if no rotation required
     */
    public static int getRotation(Media item) {
        // The angle stays 0 in three cases: normal orientation, EXIF values the switch does not
        // list (such as the flipped or transposed ones), and an IOException while reading, which
        // is only logged. For example, ORIENTATION_ROTATE_270 yields 270.
        int rotation = 0;

        try {
            ExifInterface exif = new ExifInterface(item.getAbsolutePath());

            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            Log.e(MediaHelper.class.getSimpleName(), "Error getting rotation", e);
        }

        return rotation;
    }

    public static Bitmap rotate(Bitmap source, int angle) {
        // A zero angle or a null source returns the source as it is.
        if ((angle != 0) && (source != null)) {
            Matrix matrix = new Matrix();
            // The rotation is about the bitmap's centre. createBitmap sizes its output to the
            // rotated bounds, so 90 or 270 degrees swaps width and height.
            matrix.setRotate(angle, (float) source.getWidth() / 2, (float) source.getHeight() / 2);
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                    matrix, true);

            // createBitmap can return the same object when nothing changes, so only a distinct
            // source is recycled. Callers must not use the bitmap they passed in after this
            // method, since it may have been recycled.
            if (source != rotated) {
                source.recycle();
                source = rotated;
            }
        }

        return source;
    }

    /**
     * Implemented by the Context given to fixImageOrientation. It is called with status -1 once
     * the task has produced a bitmap and attempted the rewrite.
     */
    public interface OnImageRotateCompleteListener {
        void OnImageRotateComplete(int status);
    }

    /**
     * Params must be, in order, a Media, a Context and an Integer maximum resolution; any other
     * order fails with ClassCastException. The task returns 0 if it is cancelled before starting
     * work or if no bitmap could be made, and -1 otherwise.
     */
    private static class ImageRotationLoader extends AsyncTask<Object, Integer, Integer> {

        private Context context;

        @Override
        protected Integer doInBackground(Object... params) {
            final Media item = (Media) params[0];
            // The context is kept in a field so that onPostExecute, which runs on the main thread,
            // can reach it.
            context = (Context) params[1];
            int maxImageResolution = (Integer) params[2];

            if (isCancelled()) return 0;

            // The angle is read from the file before the file is overwritten further down.
            int angle = getRotation(item);
            Bitmap image = item.toBitmap(maxImageResolution);
            image = rotate(image, angle);

            if (image == null) {
                return 0;
            }

            // The rotated bitmap replaces the original file in place, at JPEG quality 50.
            try {
                OutputStream out = context.getContentResolver().openOutputStream(Uri.fromFile(new File(item.getAbsolutePath())));
                image.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
            } catch (IOException e) {
            }

            return -1;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Only status -1 notifies, and only when the context implements the listener; a status
            // of 0 produces no callback.
            if (status == -1) {
                if (context != null && context instanceof OnImageRotateCompleteListener) {
                    ((OnImageRotateCompleteListener) context).OnImageRotateComplete(-1);
                }
            }
        }
    }

    /**
     * Without storage permission nothing happens. Otherwise the task is only queued, so this
     * method returns before the file is rewritten.
     */
    public static void fixImageOrientation(Media image, Context context, int maxImageResolution) {
        if (PermissionHelper.checkPermission(context, VtPermission.Storage)) {
            new ImageRotationLoader().execute(image, context, maxImageResolution);
        }
    }

}
