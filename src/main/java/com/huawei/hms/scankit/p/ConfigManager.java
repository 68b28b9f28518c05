/*
 * Keeps a process-wide version and checksum derived from an asset string. The first refresh reads
 * the asset, asks CipherFactory for a new KEY_PART value as the version, and stores the RSA
 * cipher's output over the asset text as the checksum. Later refreshes reuse the stored text and
 * regenerate both values once the stored timestamp is more than 12 hours old. All values live in
 * State, which the getters read and State's setters write through the owning manager.
 */
package com.huawei.hms.scankit.p;

import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.support.AppContext;
import com.huawei.hms.scankit.support.CipherFactory;
import com.huawei.hms.scankit.support.FileIo;
import com.huawei.hms.scankit.support.AnalyticsLog;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class ConfigManager {
    /**
     * Shared instance. The constructor and field are public, so further managers with their own
     * state can still be created.
     */
    public static ConfigManager instance = new ConfigManager();

    public State state = new State();

    /**
     * Used by State's setters to reach the enclosing manager's current state field.
     */
    public static State stateOf(ConfigManager owner) {
        return owner.state;
    }

    private String readAsset() {
        InputStream in = null;
        String result = null;
        try {
            AssetManager assetManager = AppContext.getContext().getResources().getAssets();
            in = assetManager.open(StringDecoder._se_v1("").intern());
            result = FileIo.readString(in);
        } catch (IOException ioe) {
            AnalyticsLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // A read failure is logged and returned as null, which refresh handles like an empty
            // asset.
            return null;
        } finally {
            FileIo.closeQuietly((Closeable) in);
        }
        return result;
    }

    public void refresh() {
        long previousTimestamp = this.getTimestamp();

        // On first use, read the asset file.
        if (previousTimestamp == 0) {
            long now = System.currentTimeMillis();
            String name = this.readAsset();
            if (TextUtils.isEmpty(name)) {
                AnalyticsLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // Nothing is stored, so the timestamp stays 0 and the next refresh tries the asset
                // again.
                return;
            }
            String version = CipherFactory.getInstance().generate(CipherFactory.CryptoConfig.KEY_PART);
            String checksum = CipherFactory.getInstance().getCipher(CipherFactory.CryptoConfig.RSA).encrypt(name, version);

            this.state.setName(name);
            // A nonzero timestamp sends later calls down the periodic path instead of rereading
            // the asset.
            this.state.setTimestamp(now);
            this.state.setVersion(version);
            this.state.setChecksum(checksum);

        } else {
            long now = System.currentTimeMillis();
            // Recompute after 12 hours.
            if (now - previousTimestamp > 43200000) {
                // Reuses the text stored on the first read rather than opening the asset again.
                String name = this.state.name;
                String version = CipherFactory.getInstance().generate(CipherFactory.CryptoConfig.KEY_PART);
                String checksum = CipherFactory.getInstance().getCipher(CipherFactory.CryptoConfig.RSA).encrypt(name, version);

                this.state.setTimestamp(now);
                this.state.setVersion(version);
                this.state.setChecksum(checksum);
            }
        }
    }

    public String getVersion() {
        return this.state.version;
    }

    public String getChecksum() {
        return this.state.checksum;
    }

    public long getTimestamp() {
        return this.state.timestamp;
    }

    public class State {
        public long timestamp;
        public String name;
        public String version;
        public String checksum;

        public State() {
            this.timestamp = 0;
        }

        public void setTimestamp(long timestamp) {
            // Writes to whatever State the enclosing manager holds now, which need not be this
            // object.
            ConfigManager.stateOf(ConfigManager.this).timestamp = timestamp;
        }

        public void setName(String name) {
            ConfigManager.stateOf(ConfigManager.this).name = name;
        }

        public void setVersion(String version) {
            ConfigManager.stateOf(ConfigManager.this).version = version;
        }

        public void setChecksum(String checksum) {
            ConfigManager.stateOf(ConfigManager.this).checksum = checksum;
        }
    }
}
