// Stand-in for the OPPO instant router's com.oplus.instant.router.callback.Callback (receives a request's response).
package com.oplus.instant.router.callback;

import java.util.Map;

public interface Callback {
    void onResponse(Map<String, Object> params, String response);
}
