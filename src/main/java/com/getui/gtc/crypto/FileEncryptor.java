package com.getui.gtc.crypto;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.file.FileUtils;
import com.getui.gtc.log.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * 摘要及文件加密
 */
public class FileEncryptor {
    /**
     * 字符串摘要的十六进制形式
     */
    public static String digestHex(String text) {
        byte[] bytes = text.getBytes();
        String hex = null;
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            char[] chars = new char[32];
            int pos = 0;
            for (int i = 0; i < 16; ++i) {
                byte value = digest[i];
                chars[pos++] = hexDigits[value >>> 4 & 0xF];
                chars[pos++] = hexDigits[value & 0xF];
            }
            hex = new String(chars);
        } catch (Throwable ignored) {
        }
        return hex;
    }

    public static void encryptCopy(File source, File target, String key) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        BufferedOutputStream bufferedStream = null;
        try {
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(target);
            bufferedStream = new BufferedOutputStream(outputStream);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                byte[] chunk = new byte[read];
                System.arraycopy(buffer, 0, chunk, 0, read);
                chunk = CipherHelper.encrypt(chunk, key);
                bufferedStream.write(chunk);
            }
            bufferedStream.flush();
        } catch (Exception e) {
            LogUtils.errorThrowable(e);
            FileUtils.deleteRecursively(target);
        } finally {
            IOUtils.safeClose(inputStream);
            IOUtils.safeClose(bufferedStream);
            IOUtils.safeClose(outputStream);
        }
    }
}
