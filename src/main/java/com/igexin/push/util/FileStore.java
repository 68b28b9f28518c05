/*
 * Keeps the SDK's identity and status records in files. initPaths builds static paths from the app
 * context, and the read and write methods store and recover a timestamp, client id, device id and
 * service info in app-private or shared external storage. Most shared-storage access first passes
 * checkStorageAccess or hasRequiredPermissions. Both refuse on API level 29 and above, and both
 * need a cloud switch bit, a scene setting and a permission. Config records go through Rc4Cipher
 * with PushConfig.encryptKey, the client-id file goes through DataCodec, and the status file holds
 * raw device-id bytes. initPaths must run after PushConfig.context is set and before any
 * path-based method, because every path is a static field that stays null until then.
 */
package com.igexin.push.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.base.util.io.IOUtils;
import com.igexin.assist.util.FileNameUtil;
import com.igexin.c.a.base64.ByteCodec;
import com.igexin.common.codec.DataCodec;
import com.igexin.core.common.rc4.Rc4Cipher;
import com.igexin.log.LogHelper;
import com.igexin.push.config.CloudConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.core.settings.PersistentStore;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public final class FileStore {
   /**
    * Set only by initPaths, to the package name wrapped by decoded separator and suffix pieces.
    */
   public static String dataFileName;
   /**
    * Shared-storage record that saveSdkInfo writes and readClientId and readTimestamp decrypt. It
    * is built in initPaths as separator, package name, then a decoded suffix.
    */
   public static String configFilePath;
   /**
    * Fixed decoded path that writeDeviceId writes and readStatus reads as plain text.
    */
   public static String statusFilePath;
   public static String backupFilePath;
   public static String filesDirPath;
   /**
    * initPaths sets this under the app cache directory, and resolveCachePath may reset it when a
    * permission is denied. Later calls to resolveCachePath and cleanOldCacheFiles then use the new
    * value.
    */
   public static String cacheDirPath;
   public static String internalFilePath;
   private static final String EMPTY_STRING = "";
   /**
    * Fixed decoded path shared by writeClientId and readStoredId. It is written as
    * DataCodec-encoded text.
    */
   private static String clientIdFilePath;
   private static final Object syncLock = new Object();

   /**
    * Builds a candidate path from cacheDirPath, a file name derived from source by FileNameUtil,
    * and a decoded suffix. Only an existing, readable file yields that path. If building the path
    * throws, the result is an empty string.
    */
   public static String resolveCachePath(String source) {
      String path;

      try {
         path = cacheDirPath + FileNameUtil.toFileName(source) + StringDecoder._se_v1("").intern();
      } catch (Exception e) {
         LogHelper.logException(e);
         return "";
      }

      // If the existence check itself throws, the built path is returned anyway, even though it
      // was never confirmed readable.
      try {
         File file = new File(path);
         if (file.exists() && file.canRead()) {
            return path;
         }
      } catch (Exception e) {
         LogHelper.logException(e);
         return path;
      }

      // A checkPermission result of 0 is PackageManager.PERMISSION_GRANTED. When the permission is
      // not granted, cacheDirPath is moved under the app's own cache directory, so later lookups
      // use that location instead.
      try {
         boolean allowed = PushConfig.context.getPackageManager().checkPermission(StringDecoder._se_v1("").intern(), PushConfig.context.getPackageName()) == 0;
         if (!allowed) {
            cacheDirPath = PushConfig.context.getCacheDir() + StringDecoder._se_v1("").intern();
         }
      } catch (Exception e) {
         LogHelper.logException(e);
      }

      // a missing or unreadable cache file yields an empty path
      return "";
   }

   /**
    * Fills every static path field from PushConfig.context and decoded pieces. If anything throws
    * part-way, for example when context is null, the exception is only logged. Fields assigned
    * before the failure keep their new values and the rest keep their old ones.
    */
   public static void initPaths() {
      String sep = StringDecoder._se_v1("").intern();
      String suffix = StringDecoder._se_v1("").intern();
      String separator = StringDecoder._se_v1("").intern();

      try {
         String packageName = PushConfig.context.getPackageName();
         StringBuilder sb = new StringBuilder(separator);
         sb.append(packageName).append(StringDecoder._se_v1("").intern());
         configFilePath = sb.toString();
         statusFilePath = StringDecoder._se_v1("").intern();
         sb = new StringBuilder(separator);
         sb.append(packageName).append(suffix);
         dataFileName = sb.toString();
         sb = new StringBuilder(separator);
         sb.append(packageName).append(StringDecoder._se_v1("").intern());
         backupFilePath = sb.toString();
         // filesDirPath and internalFilePath live under the app-private files directory. They
         // share the data-file suffix logic used for dataFileName, but add a separator before the
         // package name.
         sb = new StringBuilder();
         sb.append(PushConfig.context.getFilesDir().getPath()).append(sep);
         sb.append(packageName);
         sb.append(suffix);
         filesDirPath = sb.toString();
         sb = new StringBuilder();
         sb.append(PushConfig.context.getFilesDir().getPath()).append(sep);
         sb.append(packageName);
         sb.append(StringDecoder._se_v1("").intern());
         internalFilePath = sb.toString();
         sb = new StringBuilder();
         sb.append(PushConfig.context.getCacheDir()).append(StringDecoder._se_v1("").intern());
         cacheDirPath = sb.toString();
         clientIdFilePath = StringDecoder._se_v1("").intern();
      } catch (Throwable e) {
         LogHelper.logException(e);
      }
   }

   /**
    * Deletes a directory tree bottom-up. Plain files are deleted directly. A subdirectory is first
    * tried with delete(), which succeeds only when it is empty, and only on failure is it walked
    * recursively; that recursive call ends by deleting the subdirectory itself. Return values are
    * ignored, so undeletable entries are silently left behind.
    */
   private static void deleteRecursively(File dir) {
      File[] children = dir.listFiles();
      if (children != null) {
         for (File child : children) {
            if (child.exists()) {
               if (child.isFile()) {
                  child.delete();
               } else if (!child.delete()) {
                  deleteRecursively(child);
               }
            }
         }
      }

      dir.delete();
   }

   /**
    * Overwrites the file at path with content, since the stream opens with append false. Paths
    * with a decoded prefix are written only when checkStorageAccess allows it. A null path throws
    * inside the try and is only logged.
    */
   public static void writeBytesToFile(byte[] content, String path) {
      FileOutputStream fos = null;

      try {
         if (path.startsWith(StringDecoder._se_v1("").intern())) {
            boolean allowed = checkStorageAccess();
            if (!allowed) {
               return;
            }
         }

         File file = new File(path);
         // ensureWritable creates the file when it is missing, so a new file exists before the
         // stream opens.
         boolean available = ensureWritable(file);
         if (!available) {
            return;
         }

         fos = new FileOutputStream(file, false);
         fos.write(content);
      } catch (Exception e) {
         LogHelper.logException(e);
      } finally {
         if (fos != null) {
            try {
               fos.close();
            } catch (Exception e) {
               LogHelper.logException(e);
            }
         }
      }
   }

   /**
    * Returns true only when a decoded marker file is missing from the app files directory and
    * SdkInitSwitch reports its switch off. An existing marker file always yields false, whatever
    * the switch says.
    */
   public static boolean isFirstLaunch(Context context) {
      File configFile = new File(context.getFilesDir().getAbsolutePath(), StringDecoder._se_v1("").intern());
      boolean configMissing = !configFile.exists();

      if (!configMissing) {
         return false;
      } else {
         SdkInitSwitch initSwitch = new SdkInitSwitch(context);
         boolean isSwitchOn = initSwitch.isSwitchOn();
         return !isSwitchOn;
      }
   }

   /**
    * Appends a decoded suffix to the app's external files directory for a decoded type.
    * getExternalFilesDir can return null when external storage is unavailable. StringBuilder then
    * appends the text "null", so callers get a path starting with that word.
    */
   public static String getExternalFilesPath(Context context) {
      StringBuilder sb = new StringBuilder();
      File filesDir = context.getExternalFilesDir(StringDecoder._se_v1("").intern());
      sb.append(filesDir).append(StringDecoder._se_v1("").intern());
      return sb.toString();
   }

   /**
    * Rewrites configFilePath with one record: a decoded prefix plus DeviceInfo's dim value, then
    * timestamp, imei, clientId and the service info, joined by sep. The bytes are passed through
    * Rc4Cipher.rc4Decrypt with PushConfig.encryptKey. readClientId and readTimestamp pass them
    * back through rc4Crypt with the same key.
    */
   public static void saveSdkInfo() {
      String sep = StringDecoder._se_v1("").intern();
      boolean accessible = checkStorageAccess();
      if (!accessible) {
         LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(Build.VERSION.SDK_INT).toString(), new Object[0]);
      } else {
         FileOutputStream out = null;

         try {
            File configFile = new File(configFilePath);
            boolean exists = configFile.exists();
            if (!exists) {
               // createNewFile returns false only if the file appeared meanwhile or could not be
               // made. Either way the method logs and stops without writing.
               boolean created = configFile.createNewFile();
               if (!created) {
                  LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(configFile.toString())
                     .append(StringDecoder._se_v1("").intern()).toString(), new Object[0]);
                  return;
               }
            }

            // This constructor truncates, so the new record replaces any previous content rather
            // than appending.
            out = new FileOutputStream(configFilePath);
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(DeviceInfo.getDimValueJ());
            String prefix = sb.toString();
            long timestamp = PushConfig.timestamp;
            String imei = PushConfig.imei;
            String clientId = PushConfig.clientId;
            ServiceManager.getInstance();
            String content = prefix + timestamp + sep + imei + sep + clientId + sep + ServiceManager.getServiceInfo(PushConfig.context);
            byte[] encryptedData = Rc4Cipher.rc4Decrypt(content.getBytes(), PushConfig.encryptKey);
            out.write(encryptedData);
         } catch (Exception e) {
            LogHelper.logException(e);
            LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString(), new Object[0]);
         } finally {
            if (out != null) {
               try {
                  out.close();
               } catch (IOException e) {
                  LogHelper.logException(e);
               }
            }
         }
      }
   }

   /**
    * Creates the file if missing and reports File.canWrite. The createNewFile result is not
    * checked, so a file that could not be created reports false through canWrite. Any Throwable,
    * such as a SecurityException, also yields false.
    */
   private static boolean ensureWritable(File target) {
      boolean writable = false;

      try {
         boolean exists = target.exists();
         if (!exists) {
            target.createNewFile();
         }

         writable = target.canWrite();
      } catch (Throwable e) {
         LogHelper.logException(e);
         return false;
      }

      if (writable) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Reads the whole file into memory in 1024-byte chunks. It returns null when the file is
    * missing, not readable, or the read throws. An empty file yields a zero-length array, not
    * null.
    */
   private static byte[] readFileBytes(String filePath) {
      FileInputStream fis = null;
      ByteArrayOutputStream bos = null;
      byte[] result = null;
      File file = new File(filePath);
      boolean exists = file.exists();
      if (!exists) {
         StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern()).append(filePath);
         String suffix = StringDecoder._se_v1("").intern();
         String message = builder.append(suffix).toString();
         LogHelper.logError(StringDecoder._se_v1("").intern(), message);
         LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(filePath).append(suffix).toString(), new Object[0]);
         return null;
      }

      boolean available = ensureReadable(file);
      if (!available) {
         return null;
      }

      byte[] buffer = new byte[1024];

      try {
         fis = new FileInputStream(filePath);
         bos = new ByteArrayOutputStream();

         while (true) {
            int len = fis.read(buffer);
            if (len == -1) {
               break;
            }

            bos.write(buffer, 0, len);
         }

         result = bos.toByteArray();
      } catch (Exception e) {
         LogHelper.logException(e);
         LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString(), new Object[0]);
      } finally {
         IOUtils.safeClose(fis);
         IOUtils.safeClose(bos);
      }

      return result;
   }

   /**
    * Returns the third field of the decrypted config record from configFilePath, split on a
    * decoded delimiter. The result is null without permission, without a file, with two or fewer
    * fields, when the field equals a decoded marker value, or on any exception. Unlike
    * checkStorageAccess, hasRequiredPermissions does not create the shared directory.
    */
   public static String readClientId() {
      boolean accessible = hasRequiredPermissions();
      String clientId = null;
      if (!accessible) {
         LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(Build.VERSION.SDK_INT).toString(), new Object[0]);
         return null;
      } else {
         try {
            byte[] encryptedData = readFileBytes(configFilePath);
            if (encryptedData == null) {
               LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
               return null;
            }

            byte[] decrypted = Rc4Cipher.rc4Crypt(encryptedData, PushConfig.encryptKey);
            String raw = new String(decrypted);
            String[] parts = raw.split(StringDecoder._se_v1("").intern());
            // parts[2] needs at least three fields. For example, a record that splits into "x",
            // "y", "z", "w" yields "z".
            if (parts.length > 2) {
               String candidate = parts[2];
               if (candidate == null || !candidate.equals(StringDecoder._se_v1("").intern())) {
                  clientId = candidate;
               }
            }
         } catch (Exception e) {
            LogHelper.logException(e);
         }

         LogHelper.logFile(StringDecoder._se_v1("").intern().concat(String.valueOf(clientId)), new Object[0]);
         return clientId;
      }
   }

   /**
    * Overwrites clientIdFilePath with a decoded prefix followed by clientId. The text is encoded
    * to bytes with a decoded charset and then through DataCodec.encode. readStoredId reverses this
    * with DataCodec.decode and expects a decoded marker as the first split field. The method does
    * nothing when checkStorageAccess refuses.
    */
   private static void writeClientId(String clientId) {
      boolean accessible = checkStorageAccess();
      if (!accessible) {
         LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(Build.VERSION.SDK_INT).toString(), new Object[0]);
      } else {
         StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
         sb.append(clientId).append(StringDecoder._se_v1("").intern()).append(clientIdFilePath);
         LogHelper.logFile(sb.toString(), new Object[0]);
         ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
         ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
         FileOutputStream fos = null;

         try {
            //获取锁
            boolean locked = writeLock.tryLock();
            if (!locked) {
               return;
            }

            File file = new File(clientIdFilePath);
            boolean exists = file.exists();
            if (!exists) {
               boolean created = file.createNewFile();
               if (!created) {
                  LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(file.toString())
                     .append(StringDecoder._se_v1("").intern()).toString(), new Object[0]);
                  return;
               }
            }

            // Opened with append false so the previous id is fully replaced.
            fos = new FileOutputStream(clientIdFilePath, false);
            StringBuilder content = new StringBuilder(StringDecoder._se_v1("").intern());
            content.append(clientId);
            byte[] encoded = DataCodec.encode(content.toString().getBytes(StringDecoder._se_v1("").intern()));
            fos.write(encoded);
         } catch (Exception e) {
            LogHelper.logException(e);
            LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString(), new Object[0]);
         } finally {
            ByteCodec.closeQuietly(fos);
            writeLock.unlock();
         }
      }
   }

   /**
    * Same create-then-check pattern as ensureWritable, but reports File.canRead. readStoredId and
    * readSdcardRecords depend on it, and for a missing path it may create an empty file as a side
    * effect.
    */
   private static boolean ensureReadable(File target) {
      boolean readable = false;

      try {
         boolean exists = target.exists();
         if (!exists) {
            target.createNewFile();
         }

         readable = target.canRead();
      } catch (Throwable e) {
         LogHelper.logException(e);
         return false;
      }

      if (readable) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns the status file as text in a decoded charset. It gives null when checkStorageAccess
    * refuses, when the file is missing or unreadable, or when decoding throws, in which case
    * result is still null.
    */
   public static String readStatus() {
      String tag = StringDecoder._se_v1("").intern();
      boolean accessible = checkStorageAccess();
      if (!accessible) {
         LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(Build.VERSION.SDK_INT).toString(), new Object[0]);
         return null;
      } else {
         String result = null;

         try {
            StringBuilder sb = new StringBuilder(tag);
            sb.append(statusFilePath);
            LogHelper.logFile(sb.toString(), new Object[0]);
            byte[] fileBytes = readFileBytes(statusFilePath);
            if (fileBytes == null) {
               LogHelper.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
               LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
               return null;
            }

            result = new String(fileBytes, StringDecoder._se_v1("").intern());
            LogHelper.logFile(StringDecoder._se_v1("").intern().concat(result), new Object[0]);
         } catch (Exception e) {
            LogHelper.logException(e);
            StringBuilder sb = new StringBuilder(tag);
            sb.append(e.toString());
            LogHelper.logFile(sb.toString(), new Object[0]);
         }

         return result;
      }
   }

   /**
    * Stores the given JSON text through PushDbStore.setDeviceToken. Any failure, including a
    * missing database instance, is only logged.
    */
   private static void persistConfig(String configJson) {
      try {
         PushDbStore.getInstance().setDeviceToken(configJson);
      } catch (Throwable e) {
         LogHelper.logException(e);
      }
   }

   /**
    * Recovers the timestamp from the decrypted config record. It skips a fixed-length head, 7
    * characters when a decoded marker is present and 20 otherwise, then cuts at the first decoded
    * separator and parses a long. For example, a remainder of "12345" plus a separator and more
    * fields parses to 12345.
    */
   public static long readTimestamp() {
      String tag = StringDecoder._se_v1("").intern();
      boolean accessible = hasRequiredPermissions();
      long result = 0L;
      if (!accessible) {
         StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
         sb.append(Build.VERSION.SDK_INT);
         LogHelper.logFile(sb.toString(), new Object[0]);
         return 0L;
      } else {
         try {
            byte[] fileData = readFileBytes(configFilePath);
            if (fileData == null) {
               LogHelper.logError(tag, StringDecoder._se_v1("").intern());
               LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
               return 0L;
            }

            String decrypted = new String(Rc4Cipher.rc4Crypt(fileData, PushConfig.encryptKey));
            String value;
            if (decrypted.contains(StringDecoder._se_v1("").intern())) {
               // substring throws StringIndexOutOfBoundsException when the text is shorter than
               // the skip length. The catch below turns that into a result of 0.
               value = decrypted.substring(7);
            } else {
               value = decrypted.substring(20);
            }

            int separatorPos = value.indexOf(StringDecoder._se_v1("").intern());
            if (separatorPos >= 0) {
               value = value.substring(0, separatorPos);
            }

            // A non-numeric value throws NumberFormatException, which is logged, and 0 is
            // returned. A parsed 0 also leaves the result at 0, so callers cannot tell a stored
            // zero from a failure.
            long timestamp = Long.parseLong(value);
            if (timestamp != 0L) {
               result = timestamp;
            }
         } catch (Exception e) {
            LogHelper.logError(tag, e.toString());
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(e.toString());
            LogHelper.logFile(sb.toString(), new Object[0]);
         }

         LogHelper.logFile(StringDecoder._se_v1("").intern().concat(String.valueOf(result)), new Object[0]);
         return result;
      }
   }

   /**
    * Overwrites statusFilePath with the raw bytes of PushConfig.deviceId in a decoded charset,
    * which readStatus reads back as text. Nothing is written when the device id is null or
    * checkStorageAccess refuses.
    */
   public static void writeDeviceId() {
      String tag = StringDecoder._se_v1("").intern();
      if (PushConfig.deviceId == null) {
         //设备ID不存在直接返回
         return;
      } else {
         boolean accessible = checkStorageAccess();
         if (!accessible) {
            LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(Build.VERSION.SDK_INT).toString(), new Object[0]);
         } else {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(statusFilePath);
            LogHelper.logFile(sb.toString(), new Object[0]);
            ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
            ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
            FileOutputStream fos = null;

            try {
               //获取锁
               boolean locked = writeLock.tryLock();
               // A failed tryLock skips the write entirely; no retry is made.
               if (locked) {
                  File file = new File(statusFilePath);
                  boolean exists = file.exists();
                  if (!exists) {
                     boolean created = file.createNewFile();
                     if (!created) {
                        LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(file.toString())
                           .append(StringDecoder._se_v1("").intern()).toString(), new Object[0]);
                        return;
                     }
                  }

                  fos = new FileOutputStream(statusFilePath, false);
                  byte[] bytes = PushConfig.deviceId.getBytes(tag);
                  new String(bytes, tag);
                  fos.write(bytes);
               }
            } catch (Exception e) {
               LogHelper.logException(e);
               sb = new StringBuilder(StringDecoder._se_v1("").intern());
               sb.append(e.toString());
               LogHelper.logFile(sb.toString(), new Object[0]);
            } finally {
               if (fos != null) {
                  try {
                     fos.close();
                  } catch (IOException e) {
                     LogHelper.logException(e);
                  }
               }

               writeLock.unlock();
            }
         }
      }
   }

   /**
    * XORs each byte of PushConfig.clientId with the byte at the same index of PushConfig.xorKey.
    * For example, 0x41 XOR 0x03 gives 0x42. The key must be at least as long as the client id
    * bytes, or an ArrayIndexOutOfBoundsException escapes this method. The result is stored in
    * PersistentStore as Base64 with flag 0, which is Base64.DEFAULT and includes line wrapping.
    */
   public static void saveEncodedData() {
      byte[] source = PushConfig.clientId.getBytes();
      byte[] encoded = new byte[source.length];

      for (int i = 0; i < source.length; ++i) {
         encoded[i] = (byte) (source[i] ^ PushConfig.xorKey[i]);
      }

      PersistentStore.getInstance().putString(StringDecoder._se_v1("").intern(), Base64.encodeToString(encoded, 0));
   }

   /**
    * Deletes top-level entries in cacheDirPath last modified at least seven days before the call.
    * It uses plain delete(), so non-empty subdirectories survive. A missing directory or a null
    * listing does nothing.
    */
   public static void cleanOldCacheFiles() {
      File cacheDir = new File(cacheDirPath);
      if (cacheDir.exists()) {
         final long startTime = System.currentTimeMillis();
         // files older than seven days
         final long TTL = 604800000L;
         File[] expiredFiles = cacheDir.listFiles(new FileFilter() {
            @Override
            public final boolean accept(File f) {
               long age = startTime - f.lastModified();
               return age >= TTL;
            }
         });
         if (expiredFiles != null) {
            for (File expired : expiredFiles) {
               expired.delete();
            }
         }
      }
   }

   /**
    * Same seven-day rule as cleanOldCacheFiles, but for a decoded directory on shared storage. It
    * runs only when checkStorageAccess allows, and expired subdirectories are removed with their
    * contents through deleteRecursively.
    */
   public static void cleanOldSdcardFiles() {
      boolean accessible = checkStorageAccess();
      if (accessible) {
         String basePath = GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern();
         File baseDir = new File(basePath);
         if (baseDir.exists()) {
            final long startTime = System.currentTimeMillis();
            // files older than seven days
            final long TTL = 604800000L;

            File[] expiredFiles = baseDir.listFiles(new FileFilter() {
               @Override
               public final boolean accept(File f) {
                  long age = startTime - f.lastModified();
                  return age >= TTL;
               }
            });
            if (expiredFiles != null) {
               for (File expiredFile : expiredFiles) {
                  if (expiredFile.exists()) {
                     deleteRecursively(expiredFile);
                  }
               }
            }
         }
      }
   }

   /**
    * Reconciles the shared client-id file with PushConfig.deviceId, and the stored file wins. If
    * the file holds "A" and memory holds "B", memory becomes "A" and "A" is saved to PushDbStore.
    * If the file yields nothing, a non-null in-memory id is written out through writeClientId.
    */
   public static void syncClientId() {
      boolean accessible = checkStorageAccess();
      if (!accessible) {
         LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(Build.VERSION.SDK_INT).toString(), new Object[0]);
      } else {
         String storedId = readStoredId();
         String imei = PushConfig.imei;
         StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
         sb.append(storedId).append(StringDecoder._se_v1("").intern()).append(PushConfig.deviceId);
         LogHelper.logFile(sb.toString(), new Object[0]);
         if (storedId != null) {
            if (!storedId.equals(PushConfig.deviceId)) {
               PushConfig.deviceId = storedId;

               try {
                  PushDbStore.getInstance().setDeviceToken(storedId);
               } catch (Throwable e) {
                  LogHelper.logException(e);
               }
            }
         } else {
            String deviceId = PushConfig.deviceId;
            if (deviceId != null) {
               writeClientId(deviceId);
            }
         }
      }
   }

   /**
    * Gate for shared-storage access. It refuses on API level 29 and above. storageSwitch must
    * split into exactly two parts. The first part, read as an integer, must have bit 1 set: "3" is
    * binary 11 and passes, "5" is 101 and fails, and "1" is too short and fails. The second part
    * must equal one decoded value, or another decoded value while the app is in the foreground. A
    * decoded permission must also be held.
    */
   public static boolean checkStorageAccess() {
      try {
         if (Build.VERSION.SDK_INT >= 29) {
            return false;
         }

         // A null storageSwitch or a non-numeric first part throws here. The catch below turns
         // that into false.
         String[] cloudParts = CloudConfig.storageSwitch.split(StringDecoder._se_v1("").intern());
         boolean cloudEnabled = false;
         boolean sceneEnabled = false;
         if (cloudParts.length == 2) {
            String binaryStr = Integer.toBinaryString(Integer.parseInt(cloudParts[0]));
            int binaryLength = binaryStr.length();
            cloudEnabled = binaryLength >= 2 && binaryStr.charAt(binaryLength - 2) == '1';
            sceneEnabled = StringDecoder._se_v1("").intern().equals(cloudParts[1])
               || StringDecoder._se_v1("").intern().equals(cloudParts[1]) && CommonUtil.isAppForeground();
         }

         boolean hasPerm = CommonUtil.hasPermission(PushConfig.context, StringDecoder._se_v1("").intern(), false);
         if (!cloudEnabled || !sceneEnabled || !hasPerm) {
            return false;
         }

         // Once all checks pass, the shared directory is prepared. A regular file at that path is
         // deleted so a directory can take its place. A failed mkdir is only logged and the method
         // still returns true.
         File probeDir = new File(StringDecoder._se_v1("").intern());
         boolean probeExists = probeDir.exists();
         String tag = StringDecoder._se_v1("").intern();
         if (probeExists && probeDir.isFile()) {
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
            probeDir.delete();
         }

         if (!probeDir.exists() && !probeDir.mkdir()) {
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
         }
      } catch (Throwable e) {
         LogHelper.logException(e);
         return false;
      }

      return true;
   }

   public static boolean isSupported() {
      return true;
   }

   /**
    * Collects the records of other installed packages from shared-storage files. It returns null
    * without permission, when the directory is missing or unreadable, or on any Throwable. It
    * returns an empty list when listing fails. Each kept record is a JSON object holding the third
    * and second fields of the RC4-decrypted content under two decoded keys.
    */
   private static List<JSONObject> readSdcardRecords() {
      boolean accessible = hasRequiredPermissions();
      if (!accessible) {
         LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(Build.VERSION.SDK_INT).toString(), new Object[0]);
         return null;
      } else {
         String targetPath = GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern();
         List<JSONObject> records = new ArrayList<>();

         try {
            File dir = new File(targetPath);
            if (!dir.exists()) {
               return null;
            }

            boolean readable = ensureReadable(dir);
            if (!readable) {
               return null;
            }

            File[] files = dir.listFiles();
            if (files == null) {
               return records;
            }

            for (File file : files) {
               // A file is kept only if its name contains a decoded marker after position 0 and
               // matches none of four decoded excluded names.
               if (file == null || !file.isFile() || file.getName().indexOf(StringDecoder._se_v1("").intern()) <= 0
                  || file.getName().equals(StringDecoder._se_v1("").intern())
                  || file.getName().equals(StringDecoder._se_v1("").intern())
                  || file.getName().equals(StringDecoder._se_v1("").intern())
                  || file.getName().equals(StringDecoder._se_v1("").intern())) {
                  continue;
               }

               file.getName();
               // the file name without its three-character extension is a package name
               String packageName = file.getName().substring(0, file.getName().length() - 3);
               // Skips files whose derived package fails PushSystemUtils.tryLaunchPackage, and
               // skips this app's own package, so only other packages are reported.
               boolean pkgExists = PushSystemUtils.tryLaunchPackage(packageName);
               if (!pkgExists) {
                  continue;
               }

               if (PushConfig.context.getPackageName().equals(packageName)) {
                  continue;
               }

               byte[] buffer = new byte[1024];
               byte[] content;
               FileInputStream fis = null;
               ByteArrayOutputStream bos = null;

               try {
                  fis = new FileInputStream(file);
                  bos = new ByteArrayOutputStream();

                  while (true) {
                     int len = fis.read(buffer);
                     if (len == -1) {
                        break;
                     }

                     bos.write(buffer, 0, len);
                  }

                  content = bos.toByteArray();
               } catch (Exception e) {
                  LogHelper.logException(e);
                  StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                  sb.append(packageName).append(StringDecoder._se_v1("").intern()).append(e.toString());
                  LogHelper.logFile(sb.toString(), new Object[0]);
                  content = null;
               } finally {
                  if (fis != null) {
                     // An IOException from these close calls is not caught locally. It reaches the
                     // outer catch, so one failed close discards every record collected so far.
                     fis.close();
                  }

                  if (bos != null) {
                     bos.close();
                  }
               }

               if (content == null) {
                  StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                  sb.append(packageName).append(StringDecoder._se_v1("").intern());
                  LogHelper.logFile(sb.toString(), new Object[0]);
               } else {
                  byte[] decrypted = Rc4Cipher.rc4Crypt(content, PushConfig.encryptKey);
                  String raw = new String(decrypted);
                  String[] parts = raw.split(StringDecoder._se_v1("").intern());
                  // Fewer than three fields means the record is skipped silently. A JSON failure
                  // while building the object is also ignored, which drops just that record.
                  if (parts.length > 2) {
                     try {
                        JSONObject record = new JSONObject();
                        record.put(StringDecoder._se_v1("").intern(), parts[2]);
                        record.put(StringDecoder._se_v1("").intern(), parts[1]);
                        records.add(record);
                     } catch (Exception ignored) {
                     }
                  }
               }
            }

            return records;
         } catch (Throwable e) {
            LogHelper.logException(e);
            return null;
         }
      }
   }

   /**
    * Reads clientIdFilePath, decodes it with DataCodec, decodes the text in a decoded charset, and
    * splits it. It returns the second field only when there are at least two fields and the first
    * equals a decoded marker. Otherwise, and on any exception, it returns null.
    */
   private static String readStoredId() {
      boolean accessible = hasRequiredPermissions();
      String result = null;
      if (!accessible) {
         StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
         sb.append(Build.VERSION.SDK_INT);
         LogHelper.logFile(sb.toString(), new Object[0]);
         return null;
      } else {
         File file = new File(clientIdFilePath);
         // ensureReadable creates an empty file when none exists, so the exists check below
         // normally passes. An empty file then gives no usable id.
         boolean readable = ensureReadable(file);
         if (!readable) {
            return null;
         } else {
            boolean fileExists = file.exists();
            if (fileExists) {
               byte[] buffer = new byte[1024];
               FileInputStream fis = null;
               ByteArrayOutputStream bos = null;

               try {
                  fis = new FileInputStream(clientIdFilePath);
                  bos = new ByteArrayOutputStream();

                  while (true) {
                     int len = fis.read(buffer);
                     if (len == -1) {
                        break;
                     }

                     bos.write(buffer, 0, len);
                  }

                  byte[] encrypted = bos.toByteArray();
                  byte[] decrypted = DataCodec.decode(encrypted);
                  String raw = new String(decrypted, StringDecoder._se_v1("").intern());
                  String[] parts = raw.split(StringDecoder._se_v1("").intern());
                  if (parts.length > 1 && StringDecoder._se_v1("").intern().equals(parts[0])) {
                     result = parts[1];
                  }
               } catch (Exception e) {
                  LogHelper.logException(e);
               } finally {
                  ByteCodec.closeQuietly(fis);
                  ByteCodec.closeQuietly(bos);
               }
            }

            return result;
         }
      }
   }

   /**
    * Same shared-directory preparation as the tail of checkStorageAccess: a regular file at the
    * path is removed, then the directory is created. Failures are only logged.
    */
   private static void ensureDirectory() {
      File directory = new File(StringDecoder._se_v1("").intern());
      boolean exists = directory.exists();
      String tag = StringDecoder._se_v1("").intern();
      if (exists && directory.isFile()) {
         LogHelper.logError(tag, StringDecoder._se_v1("").intern());
         LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
         directory.delete();
      }

      exists = directory.exists();
      if (!exists) {
         boolean created = directory.mkdir();
         if (!created) {
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
         }
      }
   }

   /**
    * Same switch, scene and permission rules as checkStorageAccess, without preparing the
    * directory. readClientId, readTimestamp, readStoredId and readSdcardRecords use it. Any
    * Throwable, such as a null or malformed storageSwitch, yields false.
    */
   private static boolean hasRequiredPermissions() {
      boolean cloudEnabled = false;
      boolean sceneEnabled = false;
      boolean hasPerm;

      try {
         if (Build.VERSION.SDK_INT >= 29) {
            return false;
         }

         String[] cloudParts = CloudConfig.storageSwitch.split(StringDecoder._se_v1("").intern());
         if (cloudParts.length == 2) {
            String binaryStr = Integer.toBinaryString(Integer.parseInt(cloudParts[0]));
            int binaryLength = binaryStr.length();
            cloudEnabled = binaryLength >= 2 && binaryStr.charAt(binaryLength - 2) == '1';
            sceneEnabled = StringDecoder._se_v1("").intern().equals(cloudParts[1])
               || StringDecoder._se_v1("").intern().equals(cloudParts[1]) && CommonUtil.isAppForeground();
         }

         hasPerm = CommonUtil.hasPermission(PushConfig.context, StringDecoder._se_v1("").intern(), false);
      } catch (Throwable e) {
         LogHelper.logException(e);
         return false;
      }

      // All three conditions must hold. With storageSwitch split into "2" and the right scene
      // value, for example, cloudEnabled is true, but the result is still false without the
      // permission.
      return cloudEnabled && sceneEnabled && hasPerm;
   }
}
