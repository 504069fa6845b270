package com.danikula.videocache;

import java.io.File;

/**
 * All fields are final and assigned only in the constructor.
 */
class u1725_2 {

    public final File ᝨ;
    public final com.danikula.videocache.u1768.u1725_2 ݜ;
    public final com.danikula.videocache.u1768.u1768_2 ᜥ;
    public final com.danikula.videocache.u1725.u1725_2 དྷ;
    public final com.danikula.videocache.u75c.u75c_2 ද;

    u1725_2(File cacheDirectory, com.danikula.videocache.u1768.u1725_2 fileNameGenerator,
            com.danikula.videocache.u1768.u1768_2 diskUsage,
            com.danikula.videocache.u1725.u1725_2 sourceInfoStorage,
            com.danikula.videocache.u75c.u75c_2 headerInjector) {
        this.ᝨ = cacheDirectory;
        this.ݜ = fileNameGenerator;
        this.ᜥ = diskUsage;
        this.དྷ = sourceInfoStorage;
        this.ද = headerInjector;
    }

    // File inside the cache directory, named by the generator from the given url.
    File ᝨ(String url) {
        // Two urls that the generator maps to the same name share one file.
        String name = ݜ.ᝨ(url);
        return new File(ᝨ, name);
    }

}
