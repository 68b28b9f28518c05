package com.getui.gtc.dim;

/**
 * 宿主应用提供设备信息的接口
 */
public interface AppDataProvider {
}
