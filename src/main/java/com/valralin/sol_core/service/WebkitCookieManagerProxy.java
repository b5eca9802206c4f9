/*
 * Overrides put and get of java.net.CookieManager so that cookies are written to and read from the
 * WebView's CookieManager singleton instead of the parent's store. put copies every Set-Cookie and
 * Set-Cookie2 value to the WebView under the request URL. get returns the WebView's cookie string
 * for the URL as a single Cookie header.
 */
package com.valralin.sol_core.service;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A java.net cookie handler kept in the WebView's cookie store, so network calls and web pages
 * share one session.
 */
public class WebkitCookieManagerProxy extends CookieManager {
    private android.webkit.CookieManager webkitCookieManager;

    public WebkitCookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy) {
        // The parent gets a null store, so it falls back to its default in-memory store, which
        // these overrides bypass.
        super(null, cookiePolicy);
        this.webkitCookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (uri == null || responseHeaders == null) return;
        String url = uri.toString();

        for (String headerKey : responseHeaders.keySet()) {
            // Header names are compared without case, and the null key that HttpURLConnection uses
            // for the status line is skipped.
            if (headerKey == null || !(headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie"))) {
                continue;
            }
            for (String headerValue : responseHeaders.get(headerKey)) {
                webkitCookieManager.setCookie(url, headerValue);
            }
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // put ignores null arguments, but get throws on them.
        if (uri == null || requestHeaders == null) throw new IllegalArgumentException("Argument is null");

        Map<String, List<String>> res = new HashMap<>();
        String cookie = webkitCookieManager.getCookie(uri.toString());
        // With no cookie stored, the map stays empty and the request carries no Cookie header.
        if (cookie != null) res.put("Cookie", Collections.singletonList(cookie));
        return res;
    }
}
