package com.huawei.hms.scankit.p;

import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.support.AppContext;
import com.huawei.hms.scankit.support.CipherFactory;
import com.huawei.hms.scankit.support.FileIo;
import com.huawei.hms.scankit.support.T;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class S {
    public static S a_4 = new S();

    public a b_3 = new a();

    public static a a(S owner) {
        return owner.b_3;
    }

    private String e() {
        InputStream in = null;
        String result = null;
        try {
            AssetManager assetManager = AppContext.getContext().getResources().getAssets();
            in = assetManager.open(StringDecoder._se_v1("").intern());
            result = FileIo.readString(in);
        } catch (IOException ioe) {
            T.c(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        } finally {
            FileIo.closeQuietly((Closeable) in);
        }
        return result;
    }

    public void a() {
        long previousTimestamp = this.d();

        // On first use, read the asset file.
        if (previousTimestamp == 0) {
            long now = System.currentTimeMillis();
            String name = this.e();
            if (TextUtils.isEmpty(name)) {
                T.c(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return;
            }
            String version = CipherFactory.getInstance().generate(CipherFactory.CryptoConfig.KEY_PART);
            String checksum = CipherFactory.getInstance().getCipher(CipherFactory.CryptoConfig.RSA).encrypt(name, version);

            this.b_3.a(name);
            this.b_3.a(now);
            this.b_3.b(version);
            this.b_3.c(checksum);

        } else {
            long now = System.currentTimeMillis();
            // Recompute after 12 hours.
            if (now - previousTimestamp > 43200000) {
                String name = this.b_3.a;
                String version = CipherFactory.getInstance().generate(CipherFactory.CryptoConfig.KEY_PART);
                String checksum = CipherFactory.getInstance().getCipher(CipherFactory.CryptoConfig.RSA).encrypt(name, version);

                this.b_3.a(now);
                this.b_3.b(version);
                this.b_3.c(checksum);
            }
        }
    }

    public String b() {
        return this.b_3.b;
    }

    public String c() {
        return this.b_3.c;
    }

    public long d() {
        return this.b_3.d;
    }

    public class a {
        public long d;
        public String a;
        public String b;
        public String c;

        public a() {
            this.d = 0;
        }

        public void a(long timestamp) {
            S.a(S.this).d = timestamp;
        }

        public void a(String name) {
            S.a(S.this).a = name;
        }

        public void b(String version) {
            S.a(S.this).b = version;
        }

        public void c(String checksum) {
            S.a(S.this).c = checksum;
        }
    }
}
