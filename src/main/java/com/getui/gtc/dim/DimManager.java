package com.getui.gtc.dim;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dim.cache.DimSettings;
import com.getui.gtc.dim.cache.ExpiryCache;
import com.getui.gtc.dim.cache.PageCache;
import com.getui.gtc.dim.device.DeviceIdHelper;
import com.getui.gtc.dim.device.DimInfoProvider;
import com.getui.gtc.dim.pkgquery.DimLogger;

/**
 * 设备信息入口：Wi-Fi、位置等由 {@link DimInfoProvider} 转换，其余取自缓存
 */
public final class DimManager {

    private static final DimManager INSTANCE = new DimManager();

    private DimManager() {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                DeviceIdHelper.getInstance();
            }
        });
    }

    public static DimManager getInstance() {
        return INSTANCE;
    }

    public Object get(DimRequest request) {
        String key = request.getKey();
        int mode = DimSettings.getInstance().getMode();
        if (H299b8be0._se_v1("").intern().equals(key)) {
            return DimInfoProvider.getWifiInfoJson(request, mode);
        }
        if (H299b8be0._se_v1("").intern().equals(key)) {
            return DimInfoProvider.getLocationJson(request, mode);
        }
        if (H299b8be0._se_v1("").intern().equals(key)) {
            return DimInfoProvider.getWifiSsid(GtcProvider.context(), request);
        }
        if (H299b8be0._se_v1("").intern().equals(key)) {
            return DimInfoProvider.fetchRaw(request);
        }
        return DimRequestExecutor.Holder.getInstance().query(request, request.isUseExpiredCacheForReserve());
    }

    /**
     * 保存由其他模块得到的值，如动态配置、时间偏差
     */
    public void set(String type, String key, String value) {
        DimLogger.log(type + ':' + key);
        PageCache.getInstance().putEntry(key, value, 0);
        ExpiryCache.Holder.getInstance().putEntry(key, value);
    }
}
