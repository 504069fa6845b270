package com.danikula.videocache;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

class u11f9 extends ProxySelector {

    private static final List<Proxy> ᝨ = Arrays.asList(Proxy.NO_PROXY);

    private final ProxySelector ݜ;
    private final String ᜥ;
    private final int དྷ;

    u11f9(ProxySelector delegate, String host, int port) {
        this.ݜ = u1a4e.ᝨ(delegate);
        this.ᜥ = u1a4e.ᝨ(host);
        this.དྷ = port;
    }

    /**
     * Replaces the process-wide default, so every later lookup goes through this wrapper; calling
     * again nests another wrapper.
     */
    static void ᝨ(String host, int port) {
        ProxySelector aDefault = ProxySelector.getDefault();
        u11f9 selector = new u11f9(aDefault, host, port);
        ProxySelector.setDefault(selector);
    }

    // Direct connection for the configured host and port, the wrapped selector otherwise.
    @Override
    public List<Proxy> select(URI uri) {
        // A URI without an explicit port reports -1, so it never matches and goes to the wrapped
        // selector.
        boolean shouldUseDirectConnection = ᜥ.equals(uri.getHost()) && དྷ == uri.getPort();
        return shouldUseDirectConnection ? ᝨ : ݜ.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException failure) {
        ݜ.connectFailed(uri, address, failure);
    }
}
