/*
 * Gathers a device's network details: the local IPv4 address, gateway and subnet prefix from the
 * Wi-Fi manager's DHCP data, and the identity of the registered cell tower from the telephony
 * manager. getLocalIp calls getDhcpNetInfo, which uses intToIp and getSubnetPrefixLength.
 * getLocalIp falls back to parsing readCommandOutput only when the DHCP address is empty or equals
 * a decoded value. getCellInfo calls readAllCellInfo only after a permission check chosen by API
 * level and a passing isSimReady. Both public methods catch Throwable, so failures surface as
 * default or partial results rather than exceptions.
 */
package com.igexin.push.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.CommonUtil;
import com.igexin.log.LogHelper;
import com.igexin.push.core.action.CellTowerInfo;
import com.igexin.push.core.action.DhcpNetInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for retrieving device network information including
 * IP address, subnet prefix length, and cellular tower information.
 */
public final class NetworkInfoHelper {

    private static final String EMPTY = "";

    /**
     * Retrieves the subnet prefix length of a named network interface.
     * Default returns 24 if detection fails.
     *
     * @return CIDR prefix length (e.g., 24 for /24 subnet)
     */
    private static int getSubnetPrefixLength() {
        // Fallback kept when no matching interface or IPv4 address is found, when the reported
        // prefix is not positive, or when enumeration throws.
        int prefixLen = 24;

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface netIface = interfaces.nextElement();
                // Only the interface whose name equals the decoded string, ignoring case, is
                // examined; every other interface is skipped.
                if (StringDecoder._se_v1("").intern().equalsIgnoreCase(netIface.getName())) {
                    for (InterfaceAddress addr : netIface.getInterfaceAddresses()) {
                        InetAddress inetAddr = addr.getAddress();
                        short prefix = addr.getNetworkPrefixLength();

                        // The first non-loopback IPv4 address on that interface decides the
                        // result; IPv6 entries are passed over.
                        if (!inetAddr.isLoopbackAddress() && inetAddr instanceof Inet4Address) {
                            LogHelper.logDebug(StringDecoder._se_v1("").intern(),
                                    StringDecoder._se_v1("").intern()
                                            .concat(String.valueOf(prefix)));
                            // A prefix of 0 or less is treated as unknown, so 24 is kept; a
                            // reported 16, for example, returns 16.
                            if (prefix > 0) {
                                prefixLen = prefix;
                            }
                            // Returns on the first qualifying address, so later addresses on the
                            // same interface are never read.
                            return prefixLen;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            LogHelper.logException(t);
        }

        return prefixLen;
    }

    /**
     * Converts an integer IP representation to dotted-decimal notation.
     */
    private static String intToIp(int value) {
        String d = StringDecoder._se_v1("").intern();
        // DhcpInfo stores the first octet in the lowest byte, so bytes are emitted low to high:
        // 0x0101A8C0 yields the octets 192, 168, 1, 1 in that order, joined by the decoded
        // separator d.
        return (value & 0xFF) + d +
                (value >> 8 & 0xFF) + d +
                (value >> 16 & 0xFF) + d +
                (value >> 24 & 0xFF);
    }

    /**
     * Gets the local IP address of the device on its network.
     */
    public static String getLocalIp(Context context) {
        String separator = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        String localIp = EMPTY;

        try {
            // getDhcpNetInfo catches its own errors, so an empty or partly filled DhcpNetInfo
            // comes back instead of an exception.
            DhcpNetInfo dhcpInfo = getDhcpNetInfo(context);
            localIp = dhcpInfo.ipAddress;
            LogHelper.logDebug(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(localIp)));

            // Falls back to the shell output only when the DHCP address is empty or equals a
            // decoded value, compared ignoring case.
            if (TextUtils.isEmpty(localIp) || StringDecoder._se_v1("").intern().equalsIgnoreCase(localIp)) {
                String result = readCommandOutput();
                String[] lines = result.split(StringDecoder._se_v1("").intern());

                // Only the first line containing the decoded token is used; the loop breaks after
                // it whether or not a separator was found.
                for (String line : lines) {
                    if (line.contains(StringDecoder._se_v1("").intern())) {
                        String ipPart = line.replace(StringDecoder._se_v1("").intern(), "");
                        // When the stripped text holds the separator, the part before it becomes
                        // the address; otherwise the DHCP address is kept.
                        if (ipPart.contains(separator)) {
                            String[] parts = ipPart.split(separator);
                            localIp = parts[0];
                        }
                        LogHelper.logDebug(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(localIp)));
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // On failure the last value assigned to localIp is returned, which may be the DHCP
            // result.
            LogHelper.logException(t);
        }

        return localIp;
    }

    /**
     * Attempts to retrieve cell tower information from the telephony manager.
     * Requires proper permissions and SIM readiness.
     */
    public static CellTowerInfo getCellInfo(Context context) {
        try {
            int targetSdk = context.getApplicationInfo().targetSdkVersion;
            String perm;
            // Both the running platform and the app's target SDK must be 29 or higher to pick the
            // first permission; if either is lower, the second permission is checked.
            if (Build.VERSION.SDK_INT >= 29 && targetSdk >= 29) {
                perm = StringDecoder._se_v1("").intern();
            } else {
                perm = StringDecoder._se_v1("").intern();
            }
            // Cell data is read only when the permission is held and the SIM state is ready;
            // otherwise, or on any Throwable, an empty CellTowerInfo is returned.
            if (CommonUtil.hasPermission(context, perm, false) && isSimReady(context)) {
                return readAllCellInfo(context);
            }
        } catch (Throwable t) {
            // suppress
        }
        return new CellTowerInfo();
    }

    /**
     * Runs a shell command and collects selected entries from its output,
     * joined by a separator.
     */
    private static String readCommandOutput() {
        String marker = StringDecoder._se_v1("").intern();
        String entrySeparator = StringDecoder._se_v1("").intern();
        StringBuilder formattedOutput = new StringBuilder();
        StringBuilder rawOutput = new StringBuilder();
        BufferedReader br = null;
        Process process = null;

        try {
            String command = StringDecoder._se_v1("").intern();
            process = Runtime.getRuntime().exec(command);
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // Holds the line read just before the current one, so a matching line can borrow a
            // value from it.
            String previousLine = "";
            String fieldSeparator = StringDecoder._se_v1("").intern();
            String lineSeparator = StringDecoder._se_v1("").intern();

            while (true) {
                String line = br.readLine();

                if (line == null) {
                    break;
                }

                // Every line is kept in rawOutput for the second pass, each followed by
                // lineSeparator so the text can be split back into lines.
                rawOutput.append(line);
                rawOutput.append(lineSeparator);

                // First pass: a line containing the decoded token is rewritten using the trimmed
                // second field of the preceding line; if that line has fewer than two fields, no
                // entry is added.
                if (line.contains(StringDecoder._se_v1("").intern())) {
                    String[] previousFields = previousLine.split(fieldSeparator);
                    if (previousFields.length >= 2) {
                        String previousValue = previousFields[1].trim();
                        formattedOutput.append(line.replace(StringDecoder._se_v1("").intern(), "")
                                .replace(StringDecoder._se_v1("").intern(),
                                        previousValue + StringDecoder._se_v1("").intern()).trim());
                        formattedOutput.append(entrySeparator);
                    }
                }
                previousLine = line;
            }

            // Second pass over the collected lines
            Pattern firstFieldPattern = Pattern.compile(StringDecoder._se_v1("").intern());
            String[] outputs = rawOutput.toString().split(lineSeparator);

            String matchedField = "";
            // Second pass: matchedField carries the second field of the most recent line that has
            // at least three fields and whose first field matches the pattern. It is prefixed to
            // each later marker line, so a marker line seen before any match is tagged with an
            // empty string.
            for (String output : outputs) {
                String[] fields = output.split(fieldSeparator);
                if (fields.length >= 3) {
                    Matcher matcher = firstFieldPattern.matcher(fields[0].trim());
                    if (matcher.matches()) {
                        matchedField = fields[1].trim();
                    }
                }

                if (output.contains(marker)) {
                    // A marker line must split into at least two parts; the cleaned first part and
                    // the trimmed second part are joined with matchedField into one entry.
                    String[] parts = output.trim().split(StringDecoder._se_v1("").intern());
                    if (parts.length >= 2) {
                        String word = parts[0]
                                .replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                                .replace(marker, StringDecoder._se_v1("").intern())
                                .trim();
                        String newWord = parts[1].trim();
                        formattedOutput.append(matchedField + StringDecoder._se_v1("").intern() + word
                                + StringDecoder._se_v1("").intern() + newWord);
                        formattedOutput.append(entrySeparator);
                    }
                }
            }

        } catch (Throwable t) {
            LogHelper.logException(t);
        } finally {
            // Reader and process are released even after a failure, so entries gathered before the
            // error are still returned.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogHelper.logException(e);
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable t) {
                    LogHelper.logException(t);
                }
            }
        }

        String output = formattedOutput.toString();
        // Removes one trailing character when the joined output ends with entrySeparator; an empty
        // result stays empty.
        if (output.endsWith(entrySeparator)) {
            output = formattedOutput.deleteCharAt(formattedOutput.length() - 1).toString();
        }
        return output;
    }

    /**
     * Retrieves DHCP network information from the WiFi manager.
     */
    private static DhcpNetInfo getDhcpNetInfo(Context context) {
        LogHelper.logDebug(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        DhcpNetInfo info = new DhcpNetInfo();

        try {
            String perm = StringDecoder._se_v1("").intern();
            CommonUtil.hasPermission(context, perm, false);

            WifiManager wm = (WifiManager) context.getSystemService(StringDecoder._se_v1("").intern());
            // If the Wi-Fi manager is unavailable this throws, the error is logged, and the
            // DhcpNetInfo is returned with its default fields.
            DhcpInfo dInfo = wm.getDhcpInfo();
            String gateway = intToIp(dInfo.gateway);
            String localIp = intToIp(dInfo.ipAddress);
            // The prefix comes from interface enumeration rather than from DhcpInfo, and defaults
            // to 24.
            int prefixLen = getSubnetPrefixLength();

            info.gateway = gateway;
            info.ipAddress = localIp;
            info.prefixLength = prefixLen;
        } catch (Throwable t) {
            LogHelper.logException(t);
        }

        return info;
    }

    private static boolean isSimReady(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
            // Any failure, such as a missing telephony service, counts as not ready.
            return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Throwable t) {
            LogHelper.logException(t);
        }
        return false;
    }

    private static CellTowerInfo readAllCellInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
        List<CellInfo> cellInfoList = tm.getAllCellInfo();
        CellTowerInfo cellLocation = new CellTowerInfo();

        // A null or empty list yields a CellTowerInfo with its default fields.
        if (cellInfoList == null || cellInfoList.isEmpty()) {
            return cellLocation;
        }

        int type = 0;
        int mcc = 0;
        int mnc = 0;
        int lac = 0;
        long cid = 0L;

        // Each registered cell overwrites the locals in turn, so the last registered cell handled
        // wins; with none registered, every field is written as zero.
        for (CellInfo cellInfo : cellInfoList) {
            if (!cellInfo.isRegistered()) {
                continue;
            }

            // Type codes written here are 1 for GSM, 2 for CDMA, 4 for WCDMA, 3 for LTE and 6 for
            // the class matched by reflection.
            if (cellInfo instanceof CellInfoGsm) {
                CellIdentityGsm cg = ((CellInfoGsm) cellInfo).getCellIdentity();
                mcc = cg.getMcc();
                mnc = cg.getMnc();
                lac = cg.getLac();
                cid = cg.getCid();
                type = 1;
            } else if (cellInfo instanceof CellInfoCdma) {
                // CDMA puts its system and network ids in the mnc and lac slots and sets no mcc,
                // so mcc keeps the value from an earlier cell or stays 0.
                CellIdentityCdma cd = ((CellInfoCdma) cellInfo).getCellIdentity();
                mnc = cd.getSystemId();
                lac = cd.getNetworkId();
                cid = cd.getBasestationId();
                type = 2;
            } else if (cellInfo instanceof CellInfoWcdma) {
                CellIdentityWcdma cw = ((CellInfoWcdma) cellInfo).getCellIdentity();
                mcc = cw.getMcc();
                mnc = cw.getMnc();
                lac = cw.getLac();
                cid = cw.getCid();
                type = 4;
            } else if (cellInfo instanceof CellInfoLte) {
                CellIdentityLte cl = ((CellInfoLte) cellInfo).getCellIdentity();
                mcc = cl.getMcc();
                mnc = cl.getMnc();
                // For LTE, the tracking area code fills lac and the cell identity fills cid.
                lac = cl.getTac();
                cid = cl.getCi();
                type = 3;
            } else {
                String className = cellInfo.getClass().getName();
                String cellInfoClass = StringDecoder._se_v1("").intern();
                // Only an exact class-name match is read reflectively; other unrecognised cell
                // types leave the previous values untouched.
                if (cellInfoClass.equals(className)) {
                    try {
                        Method identityGetter = Class.forName(cellInfoClass).getMethod(StringDecoder._se_v1("").intern());
                        Class<?> identity = Class.forName(StringDecoder._se_v1("").intern());

                        Method mccGet = identity.getMethod(StringDecoder._se_v1("").intern());
                        Method mncGet = identity.getMethod(StringDecoder._se_v1("").intern());
                        Method lacGet = identity.getMethod(StringDecoder._se_v1("").intern());
                        Method ciGet = identity.getMethod(StringDecoder._se_v1("").intern());

                        Object value = identityGetter.invoke(cellInfo);
                        String mccStr = (String) mccGet.invoke(value);
                        String mncStr = (String) mncGet.invoke(value);

                        // The country and network codes arrive as strings and are parsed; a
                        // non-numeric value throws and is logged, which can leave mcc updated
                        // while the other values keep their earlier contents.
                        mcc = Integer.parseInt(mccStr);
                        mnc = Integer.parseInt(mncStr);
                        lac = (Integer) lacGet.invoke(value);
                        cid = (Long) ciGet.invoke(value);
                        type = 6;
                    } catch (Throwable t) {
                        LogHelper.logException(t);
                    }
                }
            }
        }

        cellLocation.mcc = mcc;
        cellLocation.mnc = mnc;
        cellLocation.lac = lac;
        cellLocation.cid = cid;
        cellLocation.type = type;
        return cellLocation;
    }

    private static boolean hasCellInfoPermission(Context context) {
        int targetSdk = context.getApplicationInfo().targetSdkVersion;
        String perm;
        // Applies the same API-29 rule as getCellInfo when choosing which permission to check.
        if (Build.VERSION.SDK_INT >= 29 && targetSdk >= 29) {
            perm = StringDecoder._se_v1("").intern();
        } else {
            perm = StringDecoder._se_v1("").intern();
        }
        return CommonUtil.hasPermission(context, perm, false);
    }
}
