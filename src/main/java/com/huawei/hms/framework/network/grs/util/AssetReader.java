/*
 * Reads a file from the app's assets into a String. It returns an empty string for an empty path,
 * for a path that is a directory on the local file system, or on any read failure. The content is
 * buffered in 8 KB chunks and then decoded with a fixed charset name.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    private static final String TAG = "".intern();

    /**
     * 加载assets文件夹下的文件
     * @param filePath  assets文件夹下的相对路径
     * @param context   应用上下文
     * @return          文件内容使用指定编码的字符串形式
     */
    public static String readFileOrAsset(String filePath, Context context) {
        Logger.d(TAG, StringDecoder._se_v1("").intern() + filePath);
        if (TextUtils.isEmpty(filePath)) {
            return "".intern();
        }
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            // 判断文件是否为目录
            if (new File(filePath).isDirectory()) {
                return "".intern();
            }
            // 读取assets文件夹下的文件
            is = context.getAssets().open(filePath);
            int bytesRead;
            byte[] buffer = new byte[8192];
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();

            // The finally block still runs after this return and closes both streams.
            return os.toString(StringDecoder._se_v1("").intern());
        } catch (IOException e) {
            // IO errors are logged with the path and fall through to the empty-string return, so
            // callers cannot tell a missing asset from an empty one.
            Logger.w(TAG, StringDecoder._se_v1("").intern(), filePath);
        } finally {
            IoUtils.closeSecure(os);
            IoUtils.closeSecure(is);
        }
        return "".intern();
    }
}
