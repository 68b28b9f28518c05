/*
 * Flutter plugin that answers one method-channel call with a map of string facts about the host
 * app: label, package name, version name and code, a hex digest of a signing certificate, the
 * installer package, and the first-install and last-update times. onAttachedToEngine stores the
 * application context and registers this object on the channel, and onDetachedFromEngine clears
 * both. onMethodCall and the helpers that read context therefore work only between those two
 * calls. The certificate hash is produced by getAppSignatureHash, then digestHex, then
 * toHexString, and API-level checks choose the newer PackageManager calls where the device
 * supports them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PackageCacheHelper implements MethodChannel.MethodCallHandler, FlutterPlugin {

    /**
     * Single shared Companion instance, created when the class loads.
     */
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Application context; null before attach and after detach.
     */
    public Context context;
    /**
     * Channel this instance handles calls for; null before attach and after detach.
     */
    public MethodChannel channel;

    /**
     * Encodes each byte as two uppercase hex digits, high nibble first, so the output is twice as
     * long as the input. For example, byte 63 (0x3F) gives "3F" and byte -1 gives "FF". An empty
     * array gives an empty string.
     */
    public final String toHexString(byte[] bytes) {
        char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        char[] result = new char[bytes.length * 2];
        int i = 0;

        for (byte element : bytes) {
            // The mask maps negative bytes into 0..255 so that the shift yields an index from 0 to
            // 15. For example, -16 becomes 240, and 240 >>> 4 is 15.
            int lx = element & 0xff;
            result[i * 2] = HEX_CHARS[lx >>> 4];
            // bytes[i] is the same byte as element, and & 15 keeps only the low nibble, which lies
            // in 0..15 even for negative bytes.
            result[(i * 2) + 1] = HEX_CHARS[bytes[i] & 15];
            ++i;
        }

        return new String(result);
    }

    /**
     * Returns the hex digest of the first certificate in the chosen signer array, or null when no
     * certificate can be read. A NameNotFoundException or NoSuchAlgorithmException becomes null,
     * while other exceptions propagate to the caller.
     */
    public final String getAppSignatureHash(PackageManager packageManager) {
        try {
            String byteArrayMessage = StringDecoder.decode("").intern();
            // From API 28 the certificates come from SigningInfo through GET_SIGNING_CERTIFICATES;
            // older versions only offer the signatures array through GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= 28) {
                Context appContext = this.context;
                NullChecks.checkNotNull(appContext);
                PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo == null) {
                    return null;
                }
                // With more than one signer the first APK content signer is hashed; otherwise the
                // first entry of the signing certificate history is hashed.
                if (signingInfo.hasMultipleSigners()) {
                    Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
                    NullChecks.checkNotNullExpressionValue(apkContentsSigners, StringDecoder.decode("").intern());
                    byte[] signerBytes = ((Signature) ArrayUtil.first(apkContentsSigners)).toByteArray();
                    NullChecks.checkNotNullExpressionValue(signerBytes, byteArrayMessage);
                    return this.digestHex(signerBytes);
                } else {
                    Signature[] certificateHistory = signingInfo.getSigningCertificateHistory();
                    NullChecks.checkNotNullExpressionValue(certificateHistory, StringDecoder.decode("").intern());
                    byte[] historyBytes = ((Signature) ArrayUtil.first(certificateHistory)).toByteArray();
                    NullChecks.checkNotNullExpressionValue(historyBytes, byteArrayMessage);
                    return this.digestHex(historyBytes);
                }
            } else {
                Context appContext = this.context;
                NullChecks.checkNotNull(appContext);
                PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                // A null or empty array gives null before any hashing is attempted.
                if (signatures != null && signatures.length != 0) {
                    NullChecks.checkNotNull(signatures);
                    if (ArrayUtil.first(signatures) != null) {
                        // Extract the signature bytes
                        byte[] signatureByteArray = ((Signature) ArrayUtil.first(signatures)).toByteArray();
                        NullChecks.checkNotNullExpressionValue(signatureByteArray, byteArrayMessage);
                        // Hash the signature with a specific algorithm
                        return this.digestHex(signatureByteArray);
                    }
                    return null;
                }
                return null;
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // Returning null here makes onMethodCall leave the hash key out of the map instead of
            // failing the whole call.
            return null;
        }
    }

    /**
     * Returns the installer's package name, or null when the platform reports none. From API 30 it
     * uses the initiating package from getInstallSourceInfo, and below that
     * getInstallerPackageName. Any throwable, including the checked NameNotFoundException, is
     * rethrown unchanged through rethrow.
     */
    public final String getInstallerPackage() {
        Context appContext = this.context;

        String installer;
        try {
            NullChecks.checkNotNull(appContext);
            PackageManager packageManager = appContext.getPackageManager();
            appContext = this.context;
            NullChecks.checkNotNull(appContext);
            String packageName = appContext.getPackageName();
            installer = Build.VERSION.SDK_INT >= 30 ? packageManager.getInstallSourceInfo(packageName).getInitiatingPackageName() : packageManager.getInstallerPackageName(packageName);
        } catch (Throwable t) {
            // rethrow always throws, so this throw is never reached; it only lets the compiler see
            // that the branch ends here.
            throw rethrow(t);
        }

        return installer;
    }

    /**
     * From API 28 this returns the full 64-bit version code, with versionCodeMajor in the high 32
     * bits. Older versions widen the int versionCode.
     */
    public final long getVersionCodeLong(PackageInfo packageInfo) {
        return Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : (long) packageInfo.versionCode;
    }

    /**
     * Hashes the whole array in one update call with the algorithm named by the string constant.
     * MessageDigest.getInstance throws NoSuchAlgorithmException when the platform lacks that
     * algorithm.
     */
    public final String digestHex(byte[] byteArray) throws NoSuchAlgorithmException {
        String alg = StringDecoder.decode("").intern();
        MessageDigest messageDigest = MessageDigest.getInstance(alg);
        messageDigest.update(byteArray);
        byte[] digest = messageDigest.digest();
        NullChecks.checkNotNull(digest);
        return this.toHexString(digest);
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        NullChecks.checkNotNullParameter(binding, StringDecoder.decode("").intern());
        // The application context is stored before the handler is registered, so it is already set
        // when the first call arrives.
        this.context = binding.getApplicationContext();
        MethodChannel newChannel = new MethodChannel(binding.getBinaryMessenger(), StringDecoder.decode("").intern());
        MethodChannel methodChannel = newChannel;
        NullChecks.checkNotNull(methodChannel);
        methodChannel.setMethodCallHandler(this);
        // The channel is kept so that detach can unregister this handler.
        this.channel = methodChannel;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        NullChecks.checkNotNullParameter(binding, StringDecoder.decode("").intern());
        // The context is cleared and the handler is removed, so no later call reaches code that
        // would find context null.
        this.context = null;
        NullChecks.checkNotNull(this.channel);
        this.channel.setMethodCallHandler(null);
        this.channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        NullChecks.checkNotNullParameter(call, StringDecoder.decode("").intern());
        NullChecks.checkNotNullParameter(result, StringDecoder.decode("").intern());

        try {
            if (NullChecks.areEqual(call.method, StringDecoder.decode("").intern())) {
                Context appContext = this.context;
                NullChecks.checkNotNull(appContext);
                PackageManager pm = appContext.getPackageManager();
                appContext = this.context;
                NullChecks.checkNotNull(appContext);
                PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), 0);
                NullChecks.checkNotNull(pm);
                // Both helpers run before the map is built. A null hash or installer only leaves
                // its key out. A NameNotFoundException rethrown by getInstallerPackage reaches the
                // catch below.
                String signatureHash = this.getAppSignatureHash(pm);
                String installerPackage = this.getInstallerPackage();
                long firstInstallTime = info.firstInstallTime;
                long lastUpdateTime = info.lastUpdateTime;
                HashMap<String, String> payload = new HashMap<>();
                String labelKey = StringDecoder.decode("").intern();

                PackageItemInfo appInfo = info.applicationInfo;
                // A null applicationInfo or a null label both lead to an empty label string.
                CharSequence label = appInfo != null ? appInfo.loadLabel(pm) : null;
                String value;
                // The three branches below put the same keys and differ only in the label value:
                // either the loaded label or an empty string.
                if (label != null) {
                    value = label.toString();
                    if (value != null) {
                        payload.put(labelKey, value);
                        String packageNameKey = StringDecoder.decode("").intern();
                        appContext = this.context;
                        NullChecks.checkNotNull(appContext);
                        payload.put(packageNameKey, appContext.getPackageName());
                        String versionNameKey = StringDecoder.decode("").intern();
                        // A null versionName is sent as an empty string so that the map holds no
                        // null values.
                        value = info.versionName;
                        if (value != null) {
                            NullChecks.checkNotNull(value);
                        } else {
                            value = "";
                        }

                        payload.put(versionNameKey, value);
                        NullChecks.checkNotNull(info);
                        // The version code is sent as decimal text; for example, 1000 becomes
                        // "1000".
                        payload.put(StringDecoder.decode("").intern(), String.valueOf(this.getVersionCodeLong(info)));
                        if (signatureHash != null) {
                            payload.put(StringDecoder.decode("").intern(), signatureHash);
                        }

                        if (installerPackage != null) {
                            payload.put(StringDecoder.decode("").intern(), installerPackage);
                        }

                        // The install and update times are millisecond timestamps from
                        // PackageInfo, sent as decimal strings.
                        payload.put(StringDecoder.decode("").intern(), String.valueOf(firstInstallTime));
                        payload.put(StringDecoder.decode("").intern(), String.valueOf(lastUpdateTime));
                        result.success(payload);
                    } else {
                        value = "";
                        payload.put(labelKey, value);
                        String packageNameKey = StringDecoder.decode("").intern();
                        appContext = this.context;
                        NullChecks.checkNotNull(appContext);
                        payload.put(packageNameKey, appContext.getPackageName());
                        String versionNameKey = StringDecoder.decode("").intern();
                        value = info.versionName;
                        if (value != null) {
                            NullChecks.checkNotNull(value);
                        } else {
                            value = "";
                        }

                        payload.put(versionNameKey, value);
                        NullChecks.checkNotNull(info);
                        payload.put(StringDecoder.decode("").intern(), String.valueOf(this.getVersionCodeLong(info)));
                        if (signatureHash != null) {
                            payload.put(StringDecoder.decode("").intern(), signatureHash);
                        }

                        if (installerPackage != null) {
                            payload.put(StringDecoder.decode("").intern(), installerPackage);
                        }

                        payload.put(StringDecoder.decode("").intern(), String.valueOf(firstInstallTime));
                        payload.put(StringDecoder.decode("").intern(), String.valueOf(lastUpdateTime));
                        result.success(payload);
                    }
                } else {
                    value = "";
                    payload.put(labelKey, value);
                    String packageNameKey = StringDecoder.decode("").intern();
                    appContext = this.context;
                    NullChecks.checkNotNull(appContext);
                    payload.put(packageNameKey, appContext.getPackageName());
                    String versionNameKey = StringDecoder.decode("").intern();
                    value = info.versionName;
                    if (value != null) {
                        NullChecks.checkNotNull(value);
                    } else {
                        value = "";
                    }

                    payload.put(versionNameKey, value);
                    NullChecks.checkNotNull(info);
                    payload.put(StringDecoder.decode("").intern(), String.valueOf(this.getVersionCodeLong(info)));
                    if (signatureHash != null) {
                        payload.put(StringDecoder.decode("").intern(), signatureHash);
                    }

                    if (installerPackage != null) {
                        payload.put(StringDecoder.decode("").intern(), installerPackage);
                    }

                    payload.put(StringDecoder.decode("").intern(), String.valueOf(firstInstallTime));
                    payload.put(StringDecoder.decode("").intern(), String.valueOf(lastUpdateTime));
                    result.success(payload);
                }
            } else {
                result.notImplemented();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The error code is a fixed string, and the exception's message becomes the error
            // message.
            String errorCode = StringDecoder.decode("").intern();
            PackageManager.NameNotFoundException exception = e;
            String message = exception.getMessage();
            result.error(errorCode, message, (Object) null);
        }

    }

    /**
     * Holds no state; the marker constructor only forwards to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
