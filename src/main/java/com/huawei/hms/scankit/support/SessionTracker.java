/*
 * Keeps one current session whose identifier is a random UUID with some characters removed, joined
 * to its creation time. recordActivity creates the session on first use and afterwards hands each
 * access time to it. The session then either renews its identifier or keeps it and moves its start
 * time forward. Setting resetPending forces a renewal on the next activity.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import java.util.Calendar;
import java.util.UUID;

public class SessionTracker {
    public volatile boolean resetPending = false;
    /**
     * In milliseconds: 1800000 ms is 30 minutes, the gap after which activity renews the session.
     */
    public long sessionTimeout = 1800000;
    public long pauseTimeout = 30000;
    public volatile long lastActivity = 0L;

    public class Session {
        public String id = UUID.randomUUID().toString().replace(H299b8be0._se_v1("").intern(), "");
        public long startTime;
        public boolean active;

        public Session(long createTime) {
            this.id = this.id + H299b8be0._se_v1("").intern() + createTime;
            this.startTime = createTime;
            this.active = true;
            // Creating a session clears any pending reset request on the outer tracker.
            resetPending = false;
        }

        /**
         * Compares year and day-of-year in the default time zone, so two times a minute apart
         * across local midnight count as different days.
         */
        private boolean isDifferentDay(long time1, long time2) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(time1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(time2);
            return cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR) ||
                    cal1.get(Calendar.DAY_OF_YEAR) != cal2.get(Calendar.DAY_OF_YEAR);
        }

        private void renewSession(long createTime) {
            Logger2.info(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            id = UUID.randomUUID().toString();
            id = id.replace(H299b8be0._se_v1("").intern(), "");
            id += H299b8be0._se_v1("").intern() + createTime;
            this.startTime = createTime;
            this.active = true;
        }

        private boolean isTimedOut(long lastTime, long nowTime) {
            return nowTime - lastTime >= sessionTimeout;
        }

        /**
         * Renews on a pending reset, after 30 minutes since startTime, or on a new day. Otherwise
         * startTime slides to this access, so the timeout measures the gap between accesses, and
         * active becomes false. As a result, isSessionActive is true only right after the session
         * was created or renewed.
         */
        public void onActivity(long accessTime) {
            if (resetPending) {
                resetPending = false;
                renewSession(accessTime);
            } else if (isTimedOut(startTime, accessTime) || isDifferentDay(startTime, accessTime)) {
                renewSession(accessTime);
            } else {
                startTime = accessTime;
                active = false;
            }
        }
    }

    public Session session = null;

    public String getSessionId() {
        Session current = session;
        if (current == null) {
            Logger2.warn(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            return "";
        }
        return current.id;
    }

    /**
     * The field is read once into a local, so the null check and the call use the same object.
     */
    public void recordActivity(long accessTime) {
        Session current = session;
        if (current == null) {
            Logger2.info(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            session = new Session(accessTime);
        } else {
            current.onActivity(accessTime);
        }
    }

    public boolean isSessionActive() {
        Session current = session;
        if (current == null) {
            Logger2.warn(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            return false;
        }
        return current.active;
    }
}
