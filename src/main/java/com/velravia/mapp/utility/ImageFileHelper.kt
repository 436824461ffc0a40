package com.velravia.mapp.utility

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Moves defect photos between content URIs, bitmaps and files of the app. Every file made here is
 * new and lies in filesDir, where the app's FileProvider ("com.velravia.mapp.fileProvider")
 * shares it, so the next camera capture cannot overwrite it.
 */
class ImageFileHelper {

    /**
     * Decodes the image and turns it upright as its EXIF orientation says (camera photos are often
     * stored sideways). A URI that is not an image throws IOException.
     */
    fun loadBitmap(context: Context, uri: Uri?): Bitmap {
        val source = requireNotNull(uri)
        val resolver = context.contentResolver
        val bitmap = resolver.openInputStream(source).use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("Not an image: $source")
        val orientation = resolver.openInputStream(source)!!.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Writes the bitmap as a JPEG to a new file and returns its shareable URI. */
    fun getUriFromBitmap(bitmap: Bitmap, context: Context): Uri {
        val file = newImageFile(context)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return getUriFromFile(file, context)
    }

    /** Copies the content behind the URI byte for byte into a new file. */
    fun getFileFromUri(context: Context, uri: Uri?): File {
        val file = newImageFile(context)
        context.contentResolver.openInputStream(requireNotNull(uri))!!.use { input ->
            FileOutputStream(file).use { input.copyTo(it) }
        }
        return file
    }

    fun getUriFromFile(file: File, context: Context): Uri =
        FileProvider.getUriForFile(context, AUTHORITY, file)

    private fun newImageFile(context: Context): File =
        File.createTempFile("img_", ".jpg", context.filesDir)

    companion object {
        const val AUTHORITY = "com.velravia.mapp.fileProvider"
    }
}
