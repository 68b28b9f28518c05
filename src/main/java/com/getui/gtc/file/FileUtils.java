package com.getui.gtc.file;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.LogUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// 文件基本操作
public final class FileUtils {

    // 文件摘要
    public static String digestFile(String filePath) {
        String digestHex = StringDecoder._se_v1("").intern(), algorithm = StringDecoder._se_v1("").intern();
        File file = new File(filePath);
        try {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance(algorithm);
            } catch (NoSuchAlgorithmException nae) {
                LogUtils.fileLogThrowable(nae);
            }
            if (messageDigest != null) {
                FileInputStream inputStream = new FileInputStream(file);
                byte[] cache = new byte[10240];
                while (true) {
                    int nRead = inputStream.read(cache);
                    if (nRead > 0) {
                        if (nRead < 10240) {
                            byte[] r = new byte[nRead];
                            System.arraycopy(cache, 0, r, 0, nRead);
                            messageDigest.update(r);
                        } else {
                            messageDigest.update(cache);
                        }
                    } else {
                        break;
                    }
                }
                byte[] diggest = messageDigest.digest();
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < diggest.length; i++) {
                    result.append(String.format(StringDecoder._se_v1("").intern(), diggest[i]));
                }
                digestHex = result.toString();
                inputStream.close();
            }
        } catch (Exception e) {
            LogUtils.fileLogThrowable(e);
        }
        return digestHex;
    }

    // 删除文件及文件夹
    public static void deleteRecursively(File file) {
        try {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    deleteRecursively(f);
                }
                file.delete();
            }
        } catch (Throwable e) {
            LogUtils.errorThrowable(e);
        }
    }

    // 递归删除目录下以指定前缀开头的文件
    public static void deleteMatching(String path, final String pattern) {
        File file = new File(path);
        if (!file.isDirectory()) {
            return;
        }
        File[] needDelFiles = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }
                return file.getName().startsWith(pattern);
            }
        });
        if (needDelFiles != null && needDelFiles.length > 0) {
            for (File del : needDelFiles) {
                if (del.isDirectory()) {
                    deleteMatching(del.getAbsolutePath(), pattern);
                } else {
                    del.delete();
                }
            }
        }
    }
}
