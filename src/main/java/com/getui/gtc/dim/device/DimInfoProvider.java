package com.getui.gtc.dim.device;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.dim.DimRequestExecutor;
import com.getui.gtc.dim.bean.GtLocation;
import com.getui.gtc.dim.bean.GtWifiInfo;
import com.getui.gtc.dim.pkgquery.DimLogger;

import java.util.HashMap;
import java.util.Map;

public final class DimInfoProvider {

    // Maps a request key to the key that is actually queried.
    private static final Map<String, String> keyAliases = new HashMap<String, String>() {
        {
            String aliasTarget = StringDecoder._se_v1("").intern();
            String aliasKey = StringDecoder._se_v1("").intern();
            this.put(aliasKey, aliasTarget);
            this.put(StringDecoder._se_v1("").intern(), aliasKey);
            this.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    };


    public static Object fetchRaw(DimRequest req) {
        if (StringDecoder._se_v1("").intern().equals(DeviceIdHelper.manufacturer)) {
            return fetchValue(req);
        }

        return "";
    }


    public static String getWifiSsid(Context ctx, DimRequest req) {
        try {
            String wifiInfoJson = (String) fetchValue(req);
            GtWifiInfo gtWifiInfo = GtWifiInfo.parseJson(wifiInfoJson);
            return DeviceInfo.getGatewayAddress(ctx, gtWifiInfo != null ? gtWifiInfo.getSSID() : "");
        } catch (Throwable ex) {
            DimLogger.error(ex);
            return null;
        }
    }

    public static String getWifiInfoJson(DimRequest req, int serialMode) {
        String res = null;
        try {
            DimLogger.debug(new StringBuilder(StringDecoder._se_v1("").intern()).append(req.getKey()).append(StringDecoder._se_v1("").intern()).append(serialMode).toString());

            WifiInfo wifiInfo = (WifiInfo) fetchValue(req);
            if (wifiInfo != null) {
                if (serialMode == 0) {
                    return new GtWifiInfo(wifiInfo).toJsonString();
                } else if (serialMode == 1) {
                    return WifiInfoSerializer.wifiInfoToJson(wifiInfo);
                }


                try {
                    res = WifiInfoSerializer.wifiInfoToJson(wifiInfo);
                } finally {
                    if (res == null || res.isEmpty()) {
                        res = new GtWifiInfo(wifiInfo).toJsonString();
                    }
                }
            }
        } catch (Throwable ex) {
            DimLogger.error(ex);
        }

        return res;
    }


    private static Object fetchValue(DimRequest req) {
        String key = keyAliases.get(req.getKey());

        if (!TextUtils.isEmpty(key)) {
            DimRequest industryReq = new DimRequest.Builder(req).key(key).build();
            return DimRequestExecutor.Holder.getInstance().query(industryReq, false);
        }

        return null;
    }

    public static String getLocationJson(DimRequest req, int serialMode) {
        String res = null;
        try {
            DimLogger.debug(new StringBuilder(StringDecoder._se_v1("").intern()).append(req.getKey()).append(StringDecoder._se_v1("").intern()).append(serialMode).toString());

            Location loc = (Location) fetchValue(req);
            if (loc != null) {
                if (serialMode == 0) {
                    return new GtLocation(loc).toJsonString();
                } else if (serialMode == 1) {
                    return LocationSerializer.locationToJson(loc);
                }

                try {
                    res = LocationSerializer.locationToJson(loc);
                } finally {
                    if (res == null || res.isEmpty()) {
                        res = new GtLocation(loc).toJsonString();
                    }
                }
            }
        } catch (Throwable ex) {
            DimLogger.error(ex);
        }

        return res;
    }

}
