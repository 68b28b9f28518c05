/*
 * Maps Android content and document-tree Uris to names, paths and local copies. getFilePath
 * resolves a tree Uri by splitting its document id into a volume id (getSplitVolumeId) and a
 * relative path (getSplitPath). It then looks up the volume's mount path through reflection on
 * StorageManager (getStorageVolumePath, getVolumePath). cacheUriToFile copies a Uri's content into
 * the app cache under a name from getFileName and returns a CachedFile, optionally with the bytes
 * loaded by readFileBytes. Image compression, MIME lookup and cache cleanup sit alongside, and
 * most methods log or return null on failure instead of throwing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.webkit.MimeTypeMap;

import apkmanager.stringen.v1.StringDecoder;

import unnamed.CachedFile.CachedFileBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UriFileUtils {
    public static boolean clearCache(Context context) {
        try {
            // Deletes a path formed by appending a fixed suffix to the cache directory; any
            // exception from the walk is logged and reported as false.
            deleteRecursively(new File(context.getCacheDir() + StringDecoder._se_v1("").intern()));
            return true;
        } catch (Exception e) {
            String msg = StringDecoder._se_v1("").intern() + e.toString();
            Log.e(StringDecoder._se_v1("").intern(), msg);
            return false;
        }
    }

    public static Uri compressImage(Uri oringinal, int quality, Context c) {
        try (InputStream is = c.getContentResolver().openInputStream(oringinal)){
            // The target file is created before decoding, so it has to be deleted again when the
            // stream is not a decodable image.
            File compressedImage = createImageFile();

            Bitmap realImage = BitmapFactory.decodeStream(is);
            if (realImage == null) {
                compressedImage.delete();
                return null;
            }
            FileOutputStream fileOutputStream = new FileOutputStream(compressedImage);
            // quality goes straight to Bitmap.compress as the JPEG quality, which takes values
            // from 0 to 100.
            realImage.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            return Uri.fromFile(compressedImage);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat(StringDecoder._se_v1("").intern()).format(new Date());
        String imageFileName = StringDecoder._se_v1("").intern() + timeStamp + StringDecoder._se_v1("").intern();

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // createTempFile makes the final name unique, so two calls within the same timestamp still
        // get distinct files.
        return File.createTempFile(
                imageFileName,
                StringDecoder._se_v1("").intern(),
                storageDir
        );
    }


    public static String getVolumePath(Class<?> volumeClass, Object volume) {
        try {
            // Below API level R the volume's path comes from a getter returning a String; from R
            // on, a different getter returns a File whose path is used. Any reflection failure
            // yields null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Method pathGetter = volumeClass.getMethod(StringDecoder._se_v1("").intern());
                return (String) pathGetter.invoke(volume);
            } else {
                Method fileGetter = volumeClass.getMethod(StringDecoder._se_v1("").intern());
                File file = (File) fileGetter.invoke(volume);
                if (file != null) return file.getPath();
                else return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @TargetApi(21)
    public static String getSplitPath(Uri uri){
        String docId = DocumentsContract.getTreeDocumentId(uri);
        String[] split = docId.split(StringDecoder._se_v1("").intern());

        // Java's split drops trailing empty parts, so an id with nothing after the delimiter
        // yields one part and falls back to File.separator.
        if (split.length >= 2 && split[1] != null) {
            return split[1];
        }else{
            return File.separator;
        }
    }

    // Returns the name column of the uri, or the last segment of its path as a fallback
    public static String getFileName(Uri uri, Context c) {
        String nameColumn = StringDecoder._se_v1("").intern();
        String displayName = null;
        try {
            // A null scheme throws inside the try; the exception is logged and null is returned.
            String uriString = uri.getScheme();

            if (uriString.equals(StringDecoder._se_v1("").intern())) {
                try (Cursor cursor = c.getContentResolver().query(uri, new String[]{nameColumn}, null, null, null)) {
                    // A missing or empty cursor leaves displayName null, so the path fallback
                    // below runs.
                    if (cursor != null && cursor.moveToFirst()) {
                        int cIndex = cursor.getColumnIndexOrThrow(nameColumn);
                        displayName = cursor.getString(cIndex);
                    }
                }
            }

            if (displayName == null) {
                displayName = uri.getPath();
                // For example, a path of /a/b/c.txt becomes c.txt, and a path with no slash is
                // kept whole.
                int cut = displayName.lastIndexOf('/');
                if (cut != -1) {
                    displayName = displayName.substring(cut + 1);
                }
            }
        } catch (Exception e) {
            String msg = StringDecoder._se_v1("").intern() + e.toString();
            Log.e(StringDecoder._se_v1("").intern(), msg);
        }
        return displayName;
    }

    public static String getFilePath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }

        // The document-id branch is used only below API level R and only for Uris with the
        // expected authority. An id matching none of its three cases falls through to return null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && hasExpectedAuthority(uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

            if (docId.equals(StringDecoder._se_v1("").intern())) {
                return downloadsPath;
            } else if (docId.matches(StringDecoder._se_v1("").intern())) {
                String name = getFileName(uri, context);
                return downloadsPath + StringDecoder._se_v1("").intern() + name;
            } else if (docId.startsWith(StringDecoder._se_v1("").intern())) {
                // Returns the second part of the id as the path.
                String id = docId.split(StringDecoder._se_v1("").intern())[1];
                return id;
            }
        } else {
            String volumePath = getStorageVolumePath(getSplitVolumeId(uri), context);
            new CachedFileBuilder();

            // An unknown volume resolves to File.separator rather than null.
            if (volumePath == null) {
                return File.separator;
            }
            // Trailing separators are trimmed from both parts before joining, so exactly one
            // separator sits between them. For example, /storage/x/ and Download/ give
            // /storage/x/Download, and an empty relative part returns the volume path alone.
            if (volumePath.endsWith(File.separator)) volumePath = volumePath.substring(0, volumePath.length() - 1);


            String pathPostfix = getSplitPath(uri);
            if (pathPostfix.endsWith(File.separator)) pathPostfix = pathPostfix.substring(0, pathPostfix.length() - 1);


            if (pathPostfix.length() <= 0) return volumePath;
            if (pathPostfix.startsWith(File.separator)) return volumePath + pathPostfix;
            else return volumePath + File.separator + pathPostfix;

        }
        return null;
    }

    public static String[] getMimeTypes(ArrayList<String> allowedExtensions) {
        if (allowedExtensions != null && !allowedExtensions.isEmpty()) {
            ArrayList<String> mimeTypes = new ArrayList<>();

            // Extensions with no known MIME type are logged and skipped, so the result may be an
            // empty array; null is returned only for null or empty input.
            for (int i = 0; i < allowedExtensions.size(); i++) {
                String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(allowedExtensions.get(i));
                if (extension == null) {
                    Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + allowedExtensions.get(i) + StringDecoder._se_v1("").intern());
                } else {
                    mimeTypes.add(extension);
                }
            }

            Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + mimeTypes);

            return mimeTypes.toArray(new String[0]);
        } else {
            return null;
        }
    }

    @TargetApi(21)
    public static String getSplitVolumeId(Uri uri){
        String docId = DocumentsContract.getTreeDocumentId(uri);
        String[] split = docId.split(StringDecoder._se_v1("").intern());
        if (split.length > 0) {
            return split[0];
        } else {
            return null;
        }
    }


    @SuppressLint("ObsoleteSdkInt")
    public static String getStorageVolumePath(String mVolumeId, Context mContext) {
        try {
            // The service, the volume class and its getters are all resolved by reflection, so any
            // missing method or failed call ends in the catch below and null is returned.
            StorageManager mStorageManager = (StorageManager) mContext.getSystemService(StringDecoder._se_v1("").intern());
            Class<?> volumeClass = Class.forName(StringDecoder._se_v1("").intern());
            Method listGetter = mStorageManager.getClass().getMethod(StringDecoder._se_v1("").intern());
            Method idGetter = volumeClass.getMethod(StringDecoder._se_v1("").intern());
            Method flagGetter = volumeClass.getMethod(StringDecoder._se_v1("").intern());
            Object result = listGetter.invoke(mStorageManager);
            if (result == null) return null;
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object volume = Array.get(result, i);
                String id = (String) idGetter.invoke(volume);
                Boolean flag = (Boolean) flagGetter.invoke(volume);

                // A volume whose flag getter returns true is chosen when the requested id equals a
                // fixed name, so a caller can select that volume without knowing its id; other
                // volumes must match by id.
                if (Boolean.TRUE.equals(flag) && StringDecoder._se_v1("").intern().equals(mVolumeId)) {
                    return getVolumePath(volumeClass, volume);
                }

                if (id != null && id.equals(mVolumeId)) {
                    return getVolumePath(volumeClass, volume);
                }
            }
        } catch (Exception ex) {
            // Reflection failed, so no path is known
        }
        return null;
    }

    public static boolean hasExpectedAuthority(Uri uri) {
        // Comparing from the constant side means a null authority gives false instead of throwing.
        return StringDecoder._se_v1("").intern().equals(uri.getAuthority());
    }

    public static void readFileBytes(File file, CachedFileBuilder cachedFileBuilder) {
        String TAG = StringDecoder._se_v1("").intern();
        try {
            // The array is sized to the file length narrowed to int.
            int size = (int) file.length();
            byte[] bytes = new byte[size];
            try {
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(bytes, 0, bytes.length);
                buf.close();
            } catch (FileNotFoundException e) {
                Log.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage(), null);
            } catch (IOException e) {
                Log.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage(), null);
            }
            // If opening or reading fails, the exception is logged and the array is still handed
            // to the builder, holding zeros wherever nothing was read.
            cachedFileBuilder.setData(bytes);
        } catch (Exception e) {
            Log.e(TAG, StringDecoder._se_v1("").intern() + e.toString() + StringDecoder._se_v1("").intern());
        }
    }

    public static CachedFile cacheUriToFile(Context context, Uri uri, boolean addData) {
        String msg = StringDecoder._se_v1("").intern() + uri.toString();
        String TAG = StringDecoder._se_v1("").intern();
        Log.i(TAG, msg);
        CachedFileBuilder cachedFileBuilder = new CachedFileBuilder();
        String name = getFileName(uri, context);
        // The current time in milliseconds is part of the path, so repeated copies of the same Uri
        // land in different files; a null name is replaced by a fixed fallback.
        String filePath = context.getCacheDir().getAbsolutePath() + StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern() + (name != null ? name : StringDecoder._se_v1("").intern());
        File file = new File(filePath);

        // A name containing segments such as .. could resolve outside the cache directory; such a
        // path is refused with null before anything is written.
        if (!isInsideDirectory(context.getCacheDir(), file)) {
            return null;
        }

        // An existing file at the path is reused as it is and not copied again.
        if (!file.exists()) {
            file.getParentFile().mkdirs();

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
                InputStream inputStream = null;
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    inputStream = context.getContentResolver().openInputStream(uri);
                    byte[] buffer = new byte[8192];
                    int len;
                    // Copies in 8 KB chunks until read() returns -1.
                    while ((len = inputStream.read(buffer)) >= 0) {
                        bos.write(buffer, 0, len);
                    }
                    bos.flush();
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Syncing the descriptor before closing forces the written bytes to storage,
                    // and this runs even when the copy throws.
                    fos.getFD().sync();
                    fos.close();
                }
            } catch (Exception e) {
                // fos is null when opening the output failed, so the NullPointerException from
                // close() is caught too; every failure path returns null after logging.
                try {
                    fos.close();
                } catch (IOException | NullPointerException ex) {
                    Log.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage(), null);
                    return null;
                }
                Log.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage(), null);
                return null;
            }
        }

        Log.d(TAG, StringDecoder._se_v1("").intern() + filePath);
        if (addData) {
            readFileBytes(file, cachedFileBuilder);
        }

        // The builder gets the path, name, Uri and the on-disk length as size; data is set only
        // when addData was true.
        cachedFileBuilder.setFilePath(filePath)
                .setName(name)
                .setUri(uri)
                .setSize(Long.parseLong(String.valueOf(file.length())));

        return cachedFileBuilder.build();
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // Canonical paths resolve .. segments and symbolic links before the prefix test.
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Appending a separator keeps a sibling such as /data/cache2/x from counting as inside
            // /data/cache; the directory itself does not count as inside.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteRecursively(File file) throws Exception {
        if (file != null && file.exists()) {
            // Children are removed first because File.delete() fails on a non-empty directory; its
            // result is not checked.
            if (file.isDirectory()) {
                for (File c : file.listFiles())
                    deleteRecursively(c);
            }

            file.delete();
        }
    }
}
