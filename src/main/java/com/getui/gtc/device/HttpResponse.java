package com.getui.gtc.device;

import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public String body;
    public int requestType;
    public RequestConfig config;
    public Map<String, List<String>> headers;
}
