/*
 * Turns a file: or content: Uri into the path of a local file that can be read directly. getPath
 * returns a file: Uri's own path. For a content: Uri it first asks the provider for MediaStore's
 * data column, and otherwise falls back to copyToCache, which streams the content into a new file
 * in the cache dir. Any other scheme gives null, and so does a copy that fails with an
 * IOException.
 */
package com.selravio.app;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaUtility {

    /**
     * The path of a readable file with the content of the uri: a file: uri's own path; for a content: uri
     * its MediaStore data column where that is a readable file, else a copy in the app's cache dir.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // For example, an http: Uri returns null at once, with no attempt to copy it.
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The index is -1 when the provider has no data column, and moveToFirst is false
                // on an empty cursor; both cases go on to the copy.
                if (index >= 0 && cursor.moveToFirst()) {
                    String path = cursor.getString(index);
                    // A null path, or one this process cannot read, also falls through to the
                    // copy.
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            } finally {
                // Closes the cursor on every exit from the try block, including the early return
                // of the path.
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // getType may give null for an unknown type, and the extension is then null too.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            // Each call makes a new file with a unique name; with a null suffix, createTempFile
            // uses ".tmp".
            File file = File.createTempFile("upload", extension == null ? null : "." + extension,
                    context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
