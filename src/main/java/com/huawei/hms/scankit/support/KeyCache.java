/*
 * Keeps four generated key parts in files under the app's files directory and derives a key from
 * them. getKey first checks a stored timestamp: if it is missing or more than a year old, each
 * part is regenerated, saved and the current time recorded; otherwise each part is read back, and
 * a missing file is generated and written. Three parts are hex-decoded and XORed with a decoded
 * constant string, and the hex bytes of the remaining part go with that result to
 * DigestUtil.deriveKey.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.IOException;

public class KeyCache {
    /**
     * Base directory for every key-part folder, read once when the instance is built, so
     * AppContext must already hold a context.
     */
    public String filesDir = AppContext.getContext().getFilesDir().getPath();

    /**
     * 组装解密密钥
     *
     * @return ：解密密钥
     */
    private char[] combineKeyParts(String part1, String part2, String part3, String part4) {
        byte[] temp1 = ByteUtil.hexToBytes(part1);
        byte[] temp2 = ByteUtil.hexToBytes(part2);
        byte[] temp3 = ByteUtil.hexToBytes(part3);
        byte[] temp4 = ByteUtil.hexToBytes(part4);
        //xor
        int length = temp1.length;
        // The result is as long as the shortest decoded part; lengths 16, 16, 12, 16 give 12 chars
        // and the extra bytes are dropped.
        length = length > temp2.length ? temp2.length : length;
        length = length > temp3.length ? temp3.length : length;
        length = length > temp4.length ? temp4.length : length;
        char[] temp = new char[length];
        for (int i = 0; i < length; ++i) {
            // Bytes are XORed as sign-extended ints and then cast, so a result of 0x80 (-128)
            // becomes char 0xFF80, not 0x80.
            temp[i] = (char) (temp1[i] ^ temp2[i] ^ temp3[i] ^ temp4[i]);
        }
        return temp;
    }

    /**
     * 加载或生成密钥片段的值
     *
     * @param name ：密钥片段名称
     * @return 密钥片段的值
     */
    private String loadOrFetch(String name) {
        // The same folder, prefix and name as saveValue uses, so a part saved on expiry is found
        // here later.
        File saveFile = new File(buildPath(name), StringDecoder._se_v1("").intern() + name);
                /* Case: file exists, read it */
        if (saveFile.exists()) {
            String temp = FileIo.read(saveFile);
            return temp;
        }
                /* Case: file is missing, generate a new part and save it */
        String a_new = CipherFactory.getInstance().generate(CipherFactory.CryptoConfig.KEY_PART);
        // A missing file gets a fresh part, saved so that later calls read the same value.
        FileIo.write(saveFile, a_new);
        return a_new;
    }

    /**
     * 拼接密钥片段所在的文件夹地址
     *
     * @param path ：密钥片段名称
     * @return 文件夹地址
     */
    private String buildPath(String path) {
        // A decoded template has a decoded token replaced by the part name, giving a per-part
        // subfolder that is appended to filesDir.
        String savePath = StringDecoder._se_v1("").intern().replace(StringDecoder._se_v1("").intern(), path);
        return filesDir + savePath;
    }

    /**
     * 判断密钥是否过期
     *
     * @return true：过期；否则：没过期
     */
    private boolean isKeyExpired() {
        // Time of the last regeneration in milliseconds; -1 marks that none has been stored yet.
        long st = PrefsStore.getLong(AppContext.getContext(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), -1L);

        //未生成密钥
        if (-1L == st) {
            Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }

        //过期
        long d = 365L * 24 * 60 * 60 * 1000;    //过期时间：一年
        long cur = System.currentTimeMillis();
        if (cur - st > d) {
            return true;
        }
        return false;
    }

    /**
     * 保存密钥片段
     *
     * @param name  ：密钥片段名称
     * @param value ：密钥片段值
     */
    private void saveValue(String name, String value) {
        File path = new File(buildPath(name));
        File saveFile = new File(buildPath(name), StringDecoder._se_v1("").intern() + name);
        // The log runs only when the folder was missing and mkdirs succeeded; a failed mkdirs
        // falls through to the file creation check.
        if (!path.exists() && path.mkdirs()) {
            Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        // When the file can't be created, only an error is logged, and getKey still uses the value
        // it generated.
        if (createFileIfAbsent(saveFile)) {
            FileIo.write(saveFile, value);
        } else {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    /**
     * 若密钥文件不存在则创建
     *
     * @param f ：文件
     * @return true:文件已存在或生成文件成功；false：生成文件失败
     */
    private boolean createFileIfAbsent(File f) {
        if (f.exists()) {
            return true;
        }
        try {
            // Returns false if the file already exists by now, so the caller then skips writing.
            return f.createNewFile();
        } catch (IOException e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return false;
    }

    /**
     * 获取或重新生成密钥片段，并由其组装密钥
     *
     * @return ：密钥
     */
    public String getKey() {
        boolean conditionExpired = isKeyExpired();
        String a_str4;
        String b_str3;
        String c_str2;
        String n_str1;

        //缓存过期或未初始化，重新生成全部密钥片段并保存
        if (conditionExpired) {
            Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            CipherFactory.CryptoConfig config = CipherFactory.CryptoConfig.KEY_PART;
            a_str4 = CipherFactory.getInstance().generate(config);
            saveValue(StringDecoder._se_v1("").intern(), a_str4);
            b_str3 = CipherFactory.getInstance().generate(config);
            saveValue(StringDecoder._se_v1("").intern(), b_str3);
            c_str2 = CipherFactory.getInstance().generate(config);
            saveValue(StringDecoder._se_v1("").intern(), c_str2);
            n_str1 = CipherFactory.getInstance().generate(config);
            saveValue(StringDecoder._se_v1("").intern(), n_str1);

            // The timestamp is recorded only after all four saveValue calls have returned.
            PrefsStore.putLong(AppContext.getContext(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), System.currentTimeMillis());
        } else {
            //未过期，读取本地密钥片段
            a_str4 = loadOrFetch(StringDecoder._se_v1("").intern());
            // Each part comes from its own file, or is freshly generated if that file is gone,
            // which changes the derived key.
            b_str3 = loadOrFetch(StringDecoder._se_v1("").intern());
            c_str2 = loadOrFetch(StringDecoder._se_v1("").intern());
            n_str1 = loadOrFetch(StringDecoder._se_v1("").intern());
        }

        char[] cryptoKey = combineKeyParts(a_str4, b_str3, c_str2, StringDecoder._se_v1("").intern());
        // This part is not XORed; its decoded bytes go to deriveKey as a separate argument.
        byte[] mKey = ByteUtil.hexToBytes(n_str1);
        return DigestUtil.deriveKey(cryptoKey, mKey);
    }
}
