// Stand-in for AndroidVideoCache's header injector (com.danikula.videocache.headers.HeaderInjector).
package com.danikula.videocache.headers;

/**
 * Empty here, while the library's HeaderInjector declares addHeaders(String url).
 */
public interface HeaderInjector {
}
