/*
 * Copies the content a Uri points to into an M_TMP folder under the app's external pictures
 * directory, using a fresh name built from a timestamp. Copies of 200 KB or more are re-encoded as
 * JPEG at quality 75 with the longer side capped at 1600 pixels. save stores the Context in a
 * field that copyAndCompress then uses, and outFile is shared by both, so calls on one instance
 * must not overlap. Failures show a toast instead of throwing.
 */
package network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoFileSaver {

    Context context;

    private File copyAndCompress(Uri fileUri) {
        // The result of getExternalFilesDir is used directly, so external storage must be
        // available when this runs.
        File dirPictures = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/M_TMP");
        if (!dirPictures.exists()) {
            dirPictures.mkdir();
        }

        // The current time in milliseconds feeds the name, stepped forward while a file of that
        // name already exists, so a later save does not replace an earlier file.
        long tsLong = System.currentTimeMillis();
        // Names take the form ff1, then the millisecond count, then .jpg.
        String timeStamp = "ff1" + String.valueOf(tsLong) + ".jpg";
        outFile = new File(dirPictures.getAbsolutePath(), timeStamp);
        while (outFile.exists()) {
            outFile = new File(dirPictures.getAbsolutePath(), "ff1" + String.valueOf(++tsLong) + ".jpg");
        }

        // The name is chosen before this check, but a null Uri returns before any file is created.
        if (fileUri == null) {

            return null; }
        // Copy errors raise a toast, remove the partial copy and return null.
        try (ParcelFileDescriptor parcelFileDescriptor =  context.getContentResolver().openFileDescriptor(fileUri, "r")) {
            if (parcelFileDescriptor == null) {

                return null;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            try (FileInputStream input = new FileInputStream(fileDescriptor);
                 FileOutputStream output = new FileOutputStream(outFile.getAbsolutePath())) {
                byte[] buf = new byte[1024 * 4];

                int bytesRead;
                while ((bytesRead = input.read(buf)) != -1) {
                    output.write(buf, 0, bytesRead);
                }
            }
        } catch (Exception e) {
            Toast.makeText(context,"exception-> "+e.toString(),Toast.LENGTH_LONG).show();
            outFile.delete();
            return null;
        }
        // The size is counted in whole kilobytes by integer division, so a 204799-byte file counts
        // as 199 KB and is kept as it is.
        String fileSizeInKB = String.valueOf(outFile.length() / 1024);
        int size = Integer.parseInt(fileSizeInKB);
        if (size < 200){
            //less than 200Kb image is okay
            return outFile;
        }

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        try {
            Bitmap bitmap = null;
            byte[] bitmapdata = readBytes(outFile);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            final int REQUIRED_SIZE = 1000;
            // The sample size is measured against a 1000 by 1000 target: a 4000x3000 image gives
            // ratios 4 and 3, so 3.
            options.inSampleSize = calculateSampleSize(REQUIRED_SIZE, REQUIRED_SIZE, bitmapdata);
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[32 * 1024];
            bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length, options);

            int targetWidth = 1600;
            int targetHeight = 1600;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // The longer side is scaled to 1600 and the aspect ratio is kept, so a 1500x3000
            // bitmap becomes 800x1600.
            if (width > targetWidth || height > targetHeight) {
                float ratio = (float) targetWidth / (width > height ? width : height);
                int finalHeight = Math.round((float) height * ratio);
                int finalWidth = Math.round((float) width * ratio);
                Log.v("decodeF", String.valueOf(finalHeight));
                Log.v("decodeF", String.valueOf(finalWidth));
                bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth,
                        finalHeight, true);
            }

            // The quality-75 JPEG overwrites the copy in place. If decoding or writing fails, a
            // toast is shown and outFile is returned anyway.
            FileOutputStream out = new FileOutputStream(outFile, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);

            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            Toast.makeText(context,"exception compress1-> "+e.toString(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(context,"exception compress2 -> "+e.toString(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return outFile;
    }

    /**
     * Decodes only the bounds of data, so no pixels are allocated. A 2500x1200 image against
     * 1000x1000 gives ratios 1 and 3, so the result is 1.
     */
    public int calculateSampleSize(int width, int height, byte[] data) {
        // Raw height and width of image
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;
        if (rawHeight > height || rawWidth > width) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) rawHeight / (float) height);
            final int widthRatio = Math.round((float) rawWidth / (float) width);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Sizes the array from the file length and fills it with one read. On an IOException the array
     * is returned as it stands, with unread bytes left as zero.
     */
    byte[] readBytes(File file) {
        byte[] bytesArray = new byte[(int) file.length()];
        try {
            FileInputStream fis = new FileInputStream(file);
            fis.read(bytesArray);
            fis.close();
        } catch (IOException e) {
        }
        return bytesArray;
    }
    /**
     * The target file of the current save, picked by copyAndCompress and returned from it.
     */
    File outFile;
    /**
     * The Context must be stored before copyAndCompress runs, because that method reads it for
     * storage paths, the content resolver and toasts.
     */
    public File save(Context context, Uri fileUri) {
        this.context = context;
        return copyAndCompress(fileUri);
    }
}
