/*
 * Carries the settings a proxy cache runs with: the root directory, how urls map to file names,
 * the disk usage policy, source info storage and header injection. It derives each url's cache
 * file by joining the generated name to the root directory.
 */
package com.danikula.videocache;

import com.danikula.videocache.file.DiskUsage;
import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.headers.HeaderInjector;
import com.danikula.videocache.sourcestorage.SourceInfoStorage;

import java.io.File;

/**
 * All fields are final and assigned only in the constructor.
 */
class Config {

    /**
     * Directory that every file from generateCacheFile is placed in.
     */
    public final File cacheRoot;
    public final FileNameGenerator fileNameGenerator;
    public final DiskUsage diskUsage;
    public final SourceInfoStorage sourceInfoStorage;
    public final HeaderInjector headerInjector;

    Config(File cacheDirectory, FileNameGenerator fileNameGenerator,
            DiskUsage diskUsage,
            SourceInfoStorage sourceInfoStorage,
            HeaderInjector headerInjector) {
        this.cacheRoot = cacheDirectory;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
        this.headerInjector = headerInjector;
    }

    // File inside the cache directory, named by the generator from the given url.
    File generateCacheFile(String url) {
        // Two urls that the generator maps to the same name share one file.
        String name = fileNameGenerator.generate(url);
        // Only builds the path; nothing is created on disk here, so the file may not exist yet.
        return new File(cacheRoot, name);
    }

}
