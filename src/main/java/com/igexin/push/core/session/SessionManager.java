package com.igexin.push.core.session;

public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    public volatile boolean enabled = true;

    public static SessionManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
