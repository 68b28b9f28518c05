/*
 * Decides whether to upload the app's daily log files to a remotely configured endpoint, and does
 * the upload on a background thread. Only the first call to uploadIfDue in a process gets past the
 * started flag. uploadIfDue passes one entry of the remote map to parseRecord, which needs at
 * least eight fields and keeps the config only if the current client id or cid is listed in it.
 * parseRecord stores the result as a JSONObject in PrefsHolder's config cache and writes a marker
 * file through saveRecord. uploadIfDue then checks a time window, identity, debug mode, network
 * and an upload interval before the thread gzips and posts each matching daily file. The marker
 * file and the cached JSON are shared state that several steps delete or rewrite.
 */
package com.getui.gtc.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.MultipartBody;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.storage.PrefsHolder;
import com.getui.gtc.http.HttpClientHolder;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.i.dyc.PackageInfoLookup;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class LogUploader {
    /**
     * Set by the first call to uploadIfDue and never cleared here, so later calls in the same
     * process return at once, even when the first call stopped early.
     */
    private static final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Names the marker file by appending a fixed suffix to the package name, inside the app's
     * external files directory. saveRecord writes this file, and its lastModified time is kept in
     * the config so uploadIfDue can tell whether the file was changed or removed since.
     */
    private static File getCacheFile() {
        String fname = GtcProvider.context().getPackageName() + StringDecoder._se_v1("")
                .intern();
        return new File(CommonUtil.getExternalFilesDir(GtcProvider.context()), fname);
    }

    /**
     * Public wrapper around gzipFile. It returns a new file next to the source, or null if the
     * source is missing or compression fails.
     */
    public static File compressFile(File file) {
        return gzipFile(file);
    }

    /**
     * Public wrapper around queryCid; an empty string means the lookup failed or returned null.
     */
    public static String getCid(Context context) {
        return queryCid(context);
    }

    /**
     * Parses the remote parameter (at least eight fields) into the upload config,
     * reusing the cached config when the parameter has not changed.
     */
    private static JSONObject parseRecord(String parameter) {
        // Separator used inside the first two fields, each of which holds a list of candidate ids.
        String split = StringDecoder._se_v1("")
                .intern();

        JSONObject cache = null;

        boolean hasCache = false;

        JSONObject cfg = null;

        try{
            LogUtils.debug(StringDecoder._se_v1("")
                    .intern() + parameter);
            cache = PrefsHolder.ConfigStore.getInstance().cache.get();
            hasCache = cache != null && cache.length() > 0;
            // An empty parameter means no config is wanted: any cached config and its marker file
            // are cleared, and null is returned in both branches.
            if(TextUtils.isEmpty(parameter)) {
                if(!hasCache) {
                    return null;
                }else{
                    getCacheFile().delete();
                    PrefsHolder.ConfigStore.getInstance().cache.set(null);
                    LogUtils.debug(StringDecoder._se_v1("")
                            .intern());
                    return null;
                }
            }

            String rawKey = StringDecoder._se_v1("")
                    .intern();
            // An unchanged parameter reuses the cached config as is, so values added after
            // parsing, such as the marker file time or the time written by the upload thread,
            // survive across calls.
            if(hasCache) {
                String cached = cache.optString(rawKey);
                if(cached.equals(parameter)) {
                    LogUtils.debug(StringDecoder._se_v1("")
                            .intern());
                    return cache;
                }
            }

            // A changed parameter clears the old config and marker file before the new one is
            // parsed, so a parse failure below leaves nothing cached.
            PrefsHolder.ConfigStore.getInstance().cache.set(null);{
                getCacheFile().delete();
                LogUtils.debug(StringDecoder._se_v1("")
                        .intern());
            }

            String[] joins = parameter.split(StringDecoder._se_v1("")
                    .intern());

            // Fewer than eight fields throws, which the catch below turns into a null result;
            // extra fields are ignored.
            if(joins.length < 8) {
                throw new IllegalStateException(StringDecoder._se_v1("")
                        .intern());
            }

            cfg = new JSONObject();

            // Field 0 lists client ids, and the current ClientIdManager.clientId must appear among
            // them. Empty entries are skipped, so an empty client id never matches.
            String clientId = ClientIdManager.clientId;
            boolean clientIdValid = false;

            String clientIdKey = StringDecoder._se_v1("").intern();
            String[] tmp = joins[0].split(split);
            for(String item : tmp) {
                if(TextUtils.isEmpty(item)) {
                    continue;
                }

                if(item.equals(clientId)) {
                    cfg.put(clientIdKey, clientId);
                    clientIdValid = true;
                    break;
                }
            }

            // Field 1 works the same way against the cid from queryCid. Because queryCid returns
            // an empty string on failure and empty entries are skipped, a failed lookup cannot
            // match.
            String cidKey = StringDecoder._se_v1("").intern();
            String spell = queryCid(GtcProvider.context());
            boolean cidValid = false;
            tmp = joins[1].split(split);
            for(String item : tmp) {
                if(TextUtils.isEmpty(item)) {
                    continue;
                }

                if(item.equals(spell)) {
                    cfg.put(cidKey, spell);
                    cidValid = true;
                    break;
                }
            }

            // Either match is enough. Each matched id is stored under its own key so uploadIfDue
            // can check it again against the current values.
            if(!clientIdValid && !cidValid) {
                LogUtils.debug(StringDecoder._se_v1("")
                        .intern());
                return null;
            }

            SimpleDateFormat format =
                    new SimpleDateFormat(StringDecoder._se_v1("")
                            .intern(), Locale.getDefault());

            // Field 2 is parsed with a fixed pattern in the default locale; a malformed value
            // throws ParseException and the whole parse returns null.
            long timeToUploadLogs = format.parse(joins[2]).getTime();

            // Field 3 must be a decimal long, or NumberFormatException leads to null. A value of
            // zero or below is only logged and is still stored.
            long maxTimeToUploadLogs = Long.parseLong(joins[3]);

            if(maxTimeToUploadLogs <= 0) {
                LogUtils.debug(StringDecoder._se_v1("").intern() + maxTimeToUploadLogs +
                        StringDecoder._se_v1("")
                                .intern());
            }

            String nodeWork = joins[6];
            // Field 6 becomes a boolean that is true only on an exact match with a fixed string.
            boolean enable = nodeWork.equals(StringDecoder._se_v1("")
                    .intern());

            cfg.put(StringDecoder._se_v1("").intern(), enable);

            cfg.put(StringDecoder._se_v1("").intern(), timeToUploadLogs);
            cfg.put(StringDecoder._se_v1("").intern(), maxTimeToUploadLogs);
            // Fields 4, 5 and 7 are stored unchanged as strings.
            cfg.put(StringDecoder._se_v1("").intern(), joins[4]);
            cfg.put(StringDecoder._se_v1("").intern(), joins[5]);
            cfg.put(StringDecoder._se_v1("").intern(), joins[7]);

            // The marker file is written right away so its modified time can be stored. If the
            // write fails, that key stays absent, and uploadIfDue will try the write again.
            if (saveRecord(cfg)) {
                String modifiedKey = StringDecoder._se_v1("").intern();
                File cacheFile = getCacheFile();
                long modifiedTime = cacheFile.lastModified();
                cfg.put(modifiedKey, modifiedTime);
            }

            // The raw parameter is stored under rawKey, which the equality check above compares
            // against on the next call.
            cfg.put(rawKey, parameter);

            PrefsHolder.ConfigStore.getInstance().cache.set(cfg);
            LogUtils.debug(StringDecoder._se_v1("")
                    .intern() + cfg.toString());

        }catch (Throwable throwable) {
            // Any failure, including parse and JSON errors, is logged and returns null. For a
            // changed parameter the cache was already cleared, so no half-built config is kept.
            LogUtils.errorThrowable(throwable);
            return null;
        }

        return cfg;
    }

    /**
     * Runs its checks in order, returns at the first that fails, and starts the upload thread only
     * when all of them pass. The started flag is set before anything else, so a call that returns
     * early still blocks later calls.
     */
    public static void uploadIfDue(final Map<String, String> remote) {
        String modifiedTimeKey = StringDecoder._se_v1("").intern();
        try{

            if(started.getAndSet(true)) {
                return;
            }
            // A null map is treated like an empty parameter, which clears any cached config.
            JSONObject cfg = parseRecord(remote != null ? remote.get(StringDecoder._se_v1("")
                    .intern()) : null);

            if(cfg == null|| cfg.length() == 0) {
                LogUtils.debug(StringDecoder._se_v1("")
                        .intern());
                return;
            }

            final long nextUploadTime = cfg.optLong(StringDecoder._se_v1("").intern());
            final String clientId = cfg.optString(StringDecoder._se_v1("").intern());
            final String cid = cfg.optString(StringDecoder._se_v1("").intern());

            // For example, if nextUploadTime is midnight of day D, uploads are allowed from D up
            // to D plus 604800000 ms (7 × 86400000). Outside that window the marker file is
            // deleted.
            final long now = System.currentTimeMillis();
            // the config is only valid for seven days from its start time
            if(now < nextUploadTime || now > nextUploadTime + 604800000L) {
                LogUtils.debug(StringDecoder._se_v1("")
                        .intern());
                getCacheFile().delete();
                return;
            }

            // Identity is checked again against current values because the cached config may have
            // been parsed while the ids were different. A matching client id or a matching cid
            // lets the upload continue.
            if(!TextUtils.isEmpty(clientId) && clientId.equals(ClientIdManager.clientId)
                    || !TextUtils.isEmpty(cid) && cid.equals(queryCid(GtcProvider.context()))) {

            }else{
                getCacheFile().delete();
                LogUtils.debug(StringDecoder._se_v1("")
                        .intern());
                return;
            }

            // Uploading is skipped whenever CommonUtil reports the app as debuggable.
            if(CommonUtil.isAppDebugEnable()) {
                LogUtils.warn(StringDecoder._se_v1("")
                        .intern());
                return;
            }

            boolean enable = cfg.optBoolean(StringDecoder._se_v1("")
                    .intern());
            // isNetworkUsable returns false with no active network, or on a network other than
            // Wi-Fi unless the flag allows it. An exception inside it counts as usable.
            boolean needWifi = (!isNetworkUsable(enable));
            if(needWifi) {
                LogUtils.warn(StringDecoder._se_v1("")
                        .intern() + enable);
                return;
            }

            File fileTemp = getCacheFile();

            // The marker file is rewritten when no time was recorded or the file's time differs,
            // for example after the file was deleted, since lastModified then returns 0. A failed
            // write, such as one outside saveRecord's time window or one with no entries, stops
            // the upload.
            long cache = cfg.optLong(modifiedTimeKey);
            if(cache == 0 || cache != fileTemp.lastModified()) {
                boolean saved = saveRecord(cfg);
                if(!saved) {
                    return;
                }

                cfg.put(modifiedTimeKey, fileTemp.lastModified());

                PrefsHolder.ConfigStore.getInstance().cache.set(cfg);
            }

            // Interval check: now minus a stored timestamp is compared with a stored count
            // multiplied by 1000. For example, a count of 3600 blocks uploads for one hour after
            // that timestamp. An absent timestamp reads as 0, so the difference is the full
            // current time.
            long seconds = now - cfg.optLong(StringDecoder._se_v1("")
                    .intern());

            long millis = cfg.optLong(StringDecoder._se_v1("")
                    .intern()) * 1000L;

            if(seconds < millis) {
                LogUtils.fileLog(StringDecoder._se_v1("")
                        .intern());

                return;
            }

            // Network and file work runs on a new thread. It captures cfg, now and nextUploadTime
            // from this call, and it also changes cfg and caches it again.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String packageNameKey = StringDecoder._se_v1("")
                            .intern();
                    String separator = StringDecoder._se_v1("").intern();
                    String deletedPrefix = StringDecoder._se_v1("")
                            .intern();
                    try{

                        // One stored field is split into items, and each item names one series of
                        // daily log files.
                        String[] arr = cfg.optString(StringDecoder._se_v1("")
                                        .intern())
                                .split(StringDecoder._se_v1("")
                                        .intern());
                        File dir = CommonUtil.getExternalFilesDir(GtcProvider.context());
                        String packageName = GtcProvider.context().getPackageName();

                        // fileDateFormat builds the day part of each file name in the default
                        // locale, while format stamps the upload time in the CHINA locale.
                        DateFormat fileDateFormat =
                                new SimpleDateFormat(StringDecoder._se_v1("")
                                        .intern(), Locale.getDefault());

                        DateFormat format = new SimpleDateFormat(StringDecoder._se_v1("")
                                .intern(), Locale.CHINA);

                        boolean tagAppVersionNotFound = false;

                        String appVersion = "";

                        // A failed package lookup leaves appVersion empty instead of stopping the
                        // uploads.
                        try{
                            PackageInfo info = PackageInfoLookup.getPackageInfo(packageName);

                            appVersion = info.versionName;

                        }catch (Throwable throwable) {
                            LogUtils.warnThrowable(throwable);
                        }

                        // For each item, the loop starts at now and steps back one day (86400000
                        // ms) per pass. With nextUploadTime two and a half days ago, the passes
                        // cover today, yesterday and the day before, three in all. A start time
                        // more than a week ago still stops after seven passes.
                        for(String item : arr) {
                            long t = now;
                            int tempDay = 7;
                            // walk back day by day, at most seven days and not past the start time
                            while(t > nextUploadTime && tempDay > 0) {
                                tempDay--;
                                File file = null;
                                File uploadFile = null;
                                try{

                                    String day = fileDateFormat.format(new Date(t));

                                    // The file name joins the package name, the item and the
                                    // formatted day with a separator, and ends with a fixed
                                    // suffix.
                                    file = new File(dir, packageName + separator
                                            + item + separator
                                            + day + StringDecoder._se_v1("")
                                            .intern());

                                    // isInside rejects a path that resolves outside dir, for
                                    // example when an item contains .. segments. Missing or
                                    // non-regular files are only logged.
                                    if(!isInside(dir, file) || !file.exists() || !file.isFile()) {
                                        LogUtils.debug(StringDecoder._se_v1("")
                                                .intern() + file.getName());
                                    }else{
                                        long size = file.length();

                                        // Files over 52428800 bytes (50 × 1024 × 1024) are not
                                        // uploaded. The finally block still deletes them unless
                                        // they are from the current day.
                                        if(size > 52428800) {
                                            LogUtils.warn(StringDecoder._se_v1("")
                                                    .intern() + file.length());
                                        }else{
                                            uploadFile = compressFile(file);
                                            // A null from compressFile means the source vanished
                                            // or gzip failed, so this day is skipped.
                                            if(uploadFile == null) {
                                                LogUtils.warn(StringDecoder._se_v1("")
                                                        .intern()+ file.getName());
                                            }else{
                                                MultipartBody.Builder multipartBody = new MultipartBody.Builder();

                                                multipartBody.setType(MultipartBody.FORM);

                                                // Builds the metadata part: ids, upload time, day,
                                                // file modification time, app version, package name
                                                // and device fields, sent as one JSON string form
                                                // field.
                                                JSONObject jsonObject = new JSONObject();

                                                jsonObject.put(StringDecoder._se_v1("")
                                                        .intern(), ClientIdManager.clientId);
                                                jsonObject.put(StringDecoder._se_v1("")
                                                        .intern(), getCid(GtcProvider.context()));

                                                jsonObject.put(StringDecoder._se_v1("")
                                                        .intern(), StringDecoder._se_v1("")
                                                        .intern());

                                                jsonObject.put(StringDecoder._se_v1("")
                                                        .intern(), format.format(new Date()));
                                                jsonObject.put(StringDecoder._se_v1("")
                                                        .intern(), day);

                                                jsonObject.put(StringDecoder._se_v1("")
                                                        .intern(), file.lastModified());

                                                jsonObject.put(StringDecoder._se_v1("")
                                                        .intern(), appVersion);
                                                jsonObject.put(packageNameKey, packageName);

                                                jsonObject.put(StringDecoder._se_v1("")
                                                        .intern(), Build.BRAND);

                                                jsonObject.put(StringDecoder._se_v1("")
                                                        .intern(), Build.MODEL);

                                                int code = Build.VERSION.SDK_INT;
                                                jsonObject.put(StringDecoder._se_v1("")
                                                        .intern(), Arrays.toString(Build.SUPPORTED_ABIS));
                                                jsonObject.put(StringDecoder._se_v1("")
                                                        .intern(), code);

                                                multipartBody.addFormDataPart(StringDecoder._se_v1("")
                                                        .intern(), jsonObject.toString());

                                                multipartBody.addFormDataPart(packageNameKey, packageName);

                                                String name = uploadFile.getName();
                                                String type = StringDecoder._se_v1("")
                                                        .intern();
                                                RequestBody requestBody = RequestBody.create(MediaType.get(type), uploadFile);

                                                multipartBody.addFormDataPart(StringDecoder._se_v1("")
                                                        .intern(), name, requestBody);

                                                // The URL comes from cfg.getString, which throws
                                                // JSONException if the key is absent. That exception
                                                // is caught per file, so the next day is still
                                                // tried.
                                                Request request = new Request.Builder().url(cfg.getString(StringDecoder._se_v1("")
                                                        .intern())).method(StringDecoder._se_v1("")
                                                        .intern()).logFlags(1).body(multipartBody.build()).build();
                                                // execute blocks this background thread. The
                                                // response body is read in full only to be logged.
                                                Response resp = HttpClientHolder.httpClient.newCall(request).execute();
                                                LogUtils.debug(StringDecoder._se_v1("").intern() + resp.body().string() + StringDecoder._se_v1("")
                                                        .intern() + file.getName());

                                                // Only the first successful call in this run writes
                                                // now into cfg and saves cfg to the cache; later
                                                // files in the same run skip this step.
                                                if(!tagAppVersionNotFound) {
                                                    tagAppVersionNotFound = true;

                                                    cfg.put(StringDecoder._se_v1("")
                                                            .intern(), now);
                                                    PrefsHolder.ConfigStore.getInstance().cache.set(cfg);
                                                    LogUtils.debug(StringDecoder._se_v1("")
                                                            .intern());
                                                }
                                            }
                                        }
                                    }

                                }catch (Throwable throwable) {
                                    LogUtils.error(StringDecoder._se_v1("")
                                            .intern(), throwable);

                                }finally {
                                    // Cleanup runs whether or not the upload succeeded. Any
                                    // compressed copy is deleted, and the source file is deleted
                                    // too unless this pass is the first one, where t equals now.
                                    try {
                                        if(uploadFile != null) {
                                            uploadFile.delete();
                                        }
                                        // the current day's file is kept, older ones are removed
                                        if(t != now && isInside(dir, file)) {
                                            file.delete();
                                            LogUtils.debug(deletedPrefix + file.getName());
                                        }
                                    } catch (Throwable ignored) {
                                        // failures while cleaning up are not reported
                                    }
                                }

                                t -= 86400000L;
                            }
                        }

                    }catch (Throwable throwable) {
                        // An exception outside the per-file try ends the whole run for every
                        // remaining item.
                        LogUtils.error(StringDecoder._se_v1("")
                                .intern(), throwable);

                    }
                }
            });
            thread.setName(StringDecoder._se_v1("")
                    .intern());
            thread.start();

        }catch (Throwable throwable) {
            // Any exception in the checks is only logged. started stays true, so nothing retries
            // in this process.
            LogUtils.errorThrowable(throwable);
        }
    }

    /**
     * Splits a stored config string and writes an item=fixed-value entry for each non-empty part
     * into the marker file, replacing its contents. Returns true only when something was written.
     * It refuses outside a 604800000 ms window after a stored time, and any exception returns
     * false.
     */
    private static boolean saveRecord(JSONObject cfg) {
        FileOutputStream fos = null;
        try{

            long succeedTime = cfg.optLong(StringDecoder._se_v1("")
                    .intern());
            long now = System.currentTimeMillis();

            if(now >= succeedTime && now <= succeedTime + 604800000L) {

            }else{
                LogUtils.debug(StringDecoder._se_v1("")
                        .intern());
                return false;
            }

            String[] dates = cfg.optString(StringDecoder._se_v1("")
                            .intern())
                    .split(StringDecoder._se_v1("")
                            .intern());

            StringBuilder b = new StringBuilder();
            for(String item : dates) {
                if(TextUtils.isEmpty(item)) {
                    continue;
                }
                b.append(item);
                b.append('=');
                b.append(StringDecoder._se_v1("")
                        .intern());
            }

            // If every entry is empty there is nothing to write, and the existing file is left
            // untouched.
            if(b.length() == 0) {
                return false;
            }

            File file = getCacheFile();
            fos = new FileOutputStream(file, false);
            fos.write(b.toString().getBytes());
            fos.flush();
            LogUtils.debug(StringDecoder._se_v1("")
                    .intern());
            return true;
        }catch (Throwable throwable) {
            LogUtils.errorThrowable(throwable);
        }finally {
            try{
                if(fos != null) {
                    fos.close();
                }
            }catch (Throwable throwable) {
                LogUtils.errorThrowable(throwable);
            }
        }

        return false;
    }

    /**
     * Compares canonical paths, so symbolic links and .. segments are resolved before the prefix
     * test. Adding the separator keeps a sibling such as /data/files2 from passing as inside
     * /data/files. A null dir falls back to the current working directory, and a failed resolution
     * throws IOException.
     */
    private static boolean isInside(File dir, File file) throws IOException {
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Returns false when there is no active or available network; otherwise returns true when
     * force is set or the network is Wi-Fi. Any exception, including a failed service lookup or
     * cast, returns true.
     */
    private static boolean isNetworkUsable(boolean force) {
        try{
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) GtcProvider.context().getSystemService(StringDecoder._se_v1("")
                            .intern());

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if(info == null || !info.isAvailable()) {
                return false;
            }
            return force || info.getType() == ConnectivityManager.TYPE_WIFI;

        }catch (Throwable throwable) {
            return true;
        }
    }

    /**
     * Streams the source into a gzip file named by appending a fixed suffix, in 2048-byte chunks,
     * and overwrites any existing file of that name. The finally block closes gos before the
     * caller receives the file, which completes the gzip output. On an exception, null is
     * returned.
     */
    private static File gzipFile(File file) {

        if(!file.exists()) {
            return null;
        }

        File to = new File(file + StringDecoder._se_v1("")
                .intern());

        FileInputStream fis = null;
        FileOutputStream fos = null;

        GZIPOutputStream gos = null;

        try{
            fis = new FileInputStream(file);

            fos = new FileOutputStream(to);

            gos = new GZIPOutputStream(fos);

            byte[] buf = new byte[2048];

            int len;
            while((len = fis.read(buf)) != -1) {
                gos.write(buf, 0, len);
            }

            return to;
        }catch(Throwable throwable) {
            throwable.printStackTrace();

        }finally {
            try{
                if(gos != null) {
                    gos.close();
                }
                if(fos != null) {
                    fos.close();
                }
                if(fis != null) {
                    fis.close();
                }
            }catch(Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return null;

    }

    // Looked up through reflection on PushManager; empty when unavailable.
    private static String queryCid(Context context) {
        // Looks up two methods by name. The no-argument one is invoked statically to get an
        // instance, and the one taking a Context is called on that instance. Any failure,
        // including a missing method or a result that is not a String, leaves the empty string.
        String cid = "";
        try{
            Method declaredMethod =
                    PushManager.class.getDeclaredMethod(StringDecoder._se_v1("")
                            .intern(), Context.class);

            Method method =
                    PushManager.class.getDeclaredMethod(StringDecoder._se_v1("")
                            .intern());
            Object instance = method.invoke(null);

            Object object = declaredMethod.invoke(instance, context);

            if(object != null) {
                cid = (String) object;
            }

        }catch (Throwable throwable) {
            LogUtils.error(StringDecoder._se_v1("")
                    .intern(), throwable);

        }

        LogUtils.debug(StringDecoder._se_v1("")
                .intern() + cid);
        return cid;
    }
}
