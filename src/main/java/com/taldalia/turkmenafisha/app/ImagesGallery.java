/*
 * Queries the MediaStore for images on external storage and returns the DATA column of each row, a
 * file path string, in the order the cursor gives them.
 */
package com.taldalia.turkmenafisha.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class ImagesGallery {

    public static ArrayList<String> listOfImages(Context context) {
        ArrayList<String> listOfAllImages = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        // The index is looked up once and reused for every row while moveToNext advances; an empty
        // result returns an empty list.
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        while (cursor.moveToNext()) {
            listOfAllImages.add(cursor.getString(column_index_data));
        }
        return listOfAllImages;
    }
}
