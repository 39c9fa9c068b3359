// Stand-in for OkGo 2.x's HttpHeaders: request headers, name to value.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();
}
