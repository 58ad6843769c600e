/*
 * Registers itself as the media store's provider under Robolectric and keeps all its state in
 * static lists that the test and every provider instance share. install must run first in each
 * test: it clears what earlier tests left and registers the provider. addImage feeds the rows that
 * query returns, while insert and openFile record what the app saves so that a test can read it
 * back afterwards. The Scanner shadow replaces scanFile and reports each path as scanned at once.
 */
package com.solsalin.christmasframes;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device's media store for tests: lists the images added with addImage, and keeps the
 * rows and bytes that the app inserts. Its Scanner shadow plays the media scanner, which answers
 * with the file's own uri.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Each entry is a two-element row, the file path and then the folder name, in the order of the
     * cursor's two columns in query.
     */
    static final List<String[]> images = new ArrayList<>();
    /**
     * Kept in insert order, so the entry at index n was given the id n + 1.
     */
    static final List<ContentValues> inserted = new ArrayList<>();
    /**
     * One new temp file per openFile call, holding whatever bytes the app wrote through that
     * descriptor.
     */
    static final List<File> written = new ArrayList<>();

    static void install() {
        // The lists are static and outlive a test, so without clearing, one test's images and
        // writes would show up in the next.
        images.clear();
        inserted.clear();
        written.clear();
        // Registering under MediaStore.AUTHORITY sends content resolver calls for media uris to
        // this class.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a PNG whose left half is red and right half blue, and lists it in the folder.
     */
    static File addImage(String folder) throws IOException {
        // 200 by 100 makes each half 100 by 100; drawRect's right edge is exclusive, so x 0 to 99
        // is red and 100 to 199 blue.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, paint);
        File file = Files.createTempFile("photo", ".png").toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored and the colours decode
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        images.add(new String[]{file.getPath(), folder});
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Uri, projection, selection and sort are all ignored: every call returns both columns and
        // every added image in the order added, or an empty cursor if none.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        for (String[] image : images) {
            cursor.addRow(image);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        // The id is the new list size, so the first insert returns the uri with 1 appended and the
        // second with 2.
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        try {
            // A fresh file on every call, so two opens of the same uri write to separate files.
            File file = Files.createTempFile("media", ".bin").toFile();
            written.add(file);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } catch (IOException e) {
            // Rethrown as the exception openFile declares, keeping the cause's message.
            throw new java.io.FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Reports no MIME type for any uri; delete and update below change nothing and report 0
        // rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(android.content.Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Calls back on the caller's thread, once per path, with a file uri instead of a
            // content uri; a null callback makes the call do nothing.
            for (String path : paths) {
                if (callback != null) {
                    callback.onScanCompleted(path, Uri.fromFile(new File(path)));
                }
            }
        }
    }
}
