/*
 * Wraps the process-wide ProxySelector so that connections to one host and port go out directly,
 * while every other URI is handed to the selector that was the default when install ran.
 * Connection failures are always forwarded to that wrapped selector. install reads the current
 * default, wraps it and sets the wrapper as the new default.
 */
package com.danikula.videocache;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

class IgnoreHostProxySelector extends ProxySelector {

    /**
     * One list is reused for every direct answer; Arrays.asList gives a fixed-size list.
     */
    private static final List<Proxy> NO_PROXY_LIST = Arrays.asList(Proxy.NO_PROXY);

    private final ProxySelector defaultProxySelector;
    private final String hostToIgnore;
    private final int portToIgnore;

    IgnoreHostProxySelector(ProxySelector delegate, String host, int port) {
        // A null delegate or host fails here, when the wrapper is built, rather than at the first
        // select.
        this.defaultProxySelector = Preconditions.checkNotNull(delegate);
        this.hostToIgnore = Preconditions.checkNotNull(host);
        this.portToIgnore = port;
    }

    /**
     * Replaces the process-wide default, so every later lookup goes through this wrapper; calling
     * again nests another wrapper.
     */
    static void install(String host, int port) {
        ProxySelector aDefault = ProxySelector.getDefault();
        IgnoreHostProxySelector selector = new IgnoreHostProxySelector(aDefault, host, port);
        ProxySelector.setDefault(selector);
    }

    // Direct connection for the configured host and port, the wrapped selector otherwise.
    @Override
    public List<Proxy> select(URI uri) {
        // A URI without an explicit port reports -1, so it never matches and goes to the wrapped
        // selector.
        boolean shouldUseDirectConnection = hostToIgnore.equals(uri.getHost()) && portToIgnore == uri.getPort();
        return shouldUseDirectConnection ? NO_PROXY_LIST : defaultProxySelector.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException failure) {
        // Failures are forwarded even for the ignored host and port.
        defaultProxySelector.connectFailed(uri, address, failure);
    }
}
