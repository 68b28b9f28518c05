package com.getui.gtc.collect;

/**
 * 由 {@link TaskStarter} 启动的上报任务
 */
public interface ReportTask extends Runnable {
}
