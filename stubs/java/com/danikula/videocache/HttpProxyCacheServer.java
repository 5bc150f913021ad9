// Stand-in for AndroidVideoCache 2.7.x (com.danikula.videocache), not served by any registry: no
// local caching proxy is run, so the player is handed the original url and streams it directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    /**
     * Starts no local server, unlike the library.
     */
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
