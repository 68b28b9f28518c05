package com.getui.gtc.dim;

public final class DimRequest {

    private final String key;
    private final Caller caller;
    private final boolean useExpiredCacheForReserve;

    DimRequest(Builder builder) {
        this.key = builder.key;
        this.caller = builder.caller;
        this.useExpiredCacheForReserve = builder.useExpiredCacheForReserve;
    }

    public String getKey() {
        return key;
    }

    public boolean isUseExpiredCacheForReserve() {
        return useExpiredCacheForReserve;
    }

    public static final class Builder {
        String key;
        Caller caller = Caller.UNKNOWN;
        boolean useExpiredCacheForReserve;

        public Builder() {
        }

        public Builder(DimRequest request) {
            this.key = request.key;
            this.caller = request.caller;
            this.useExpiredCacheForReserve = request.useExpiredCacheForReserve;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder caller(Caller caller) {
            this.caller = caller;
            return this;
        }

        public Builder useExpiredCacheForReserve(boolean use) {
            this.useExpiredCacheForReserve = use;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
