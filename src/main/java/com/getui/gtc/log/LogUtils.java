package com.getui.gtc.log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogUtils {

    public final Logger logger;

    private LogUtils() {
        logger = new Logger(GtcProvider.context());

        String tag = StringDecoder._se_v1("").intern();
        logger.setGlobalTag(tag);
        logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(tag);
        logger.setStackOffset(1);
    }

    public static final class InstanceHolder {
        private static final LogUtils instance = new LogUtils();

        public static LogUtils getInstance() {
            return instance;
        }
    }

    public static void debug(String s) {
        InstanceHolder.getInstance().logger.d(s);
    }

    public static void error(String s, Throwable throwable) {
        InstanceHolder.getInstance().logger.e(s, throwable);
    }

    public static void debugThrowable(Throwable throwable) {
        InstanceHolder.getInstance().logger.d(throwable);
    }

    public static void warn(String s) {
        InstanceHolder.getInstance().logger.w(s);
    }

    public static void warnThrowable(Throwable throwable) {
        InstanceHolder.getInstance().logger.w(throwable);
    }

    public static void errorMessage(String s) {
        InstanceHolder.getInstance().logger.e(s);
    }

    public static void errorThrowable(Throwable e) {
        InstanceHolder.getInstance().logger.e(e);
    }

    public static void fileLog(String s) {
        InstanceHolder.getInstance().logger.filelog(2, null, s, null);
    }

    public static void fileLogThrowable(Throwable throwable) {
        InstanceHolder.getInstance().logger.filelog(2, null, null, throwable);
    }

}
