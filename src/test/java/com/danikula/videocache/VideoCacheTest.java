/*
 * Two checks. IgnoreHostProxySelector.install wraps the current default ProxySelector and answers
 * NO_PROXY only when both host and port match. The cache Config builds cache file paths with its
 * name generator.
 */
package com.danikula.videocache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public class VideoCacheTest {

    @Test
    public void installGoesDirectOnlyForTheProxyHostAndPort() {
        ProxySelector previous = ProxySelector.getDefault();
        // createUnresolved avoids any DNS lookup for this placeholder proxy.
        Proxy other = new Proxy(Proxy.Type.HTTP, java.net.InetSocketAddress.createUnresolved("p", 1));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // The previous selector sends every URI through the placeholder proxy, so any
                // other answer must come from the installed wrapper.
                return List.of(other);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            IgnoreHostProxySelector.install("127.0.0.1", 4567);
            ProxySelector selector = ProxySelector.getDefault();
            assertEquals(List.of(Proxy.NO_PROXY), selector.select(URI.create("http://127.0.0.1:4567/v.mp4")));
            // Same host but a different port falls through to the previous selector.
            assertEquals(List.of(other), selector.select(URI.create("http://127.0.0.1:4568/v.mp4")));
            // A URI without a port has port -1, which does not match 4567 either.
            assertEquals(List.of(other), selector.select(URI.create("http://127.0.0.1/v.mp4")));
        } finally {
            // ProxySelector's default is JVM-wide, so it is restored even when an assertion fails,
            // and later tests are not affected.
            ProxySelector.setDefault(previous);
        }
    }

    @Test
    public void cacheFileIsNamedByTheGenerator() {
        File dir = new File("cache");
        Config config = new Config(dir, url -> url.substring(url.lastIndexOf('/') + 1), null, null, null);
        assertEquals(new File(dir, "v.mp4"), config.generateCacheFile("http://host/a/v.mp4"));
    }
}
