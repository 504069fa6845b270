// Stand-in for AndroidVideoCache's source info storage (com.danikula.videocache.sourcestorage.SourceInfoStorage).
package com.danikula.videocache.sourcestorage;

/**
 * Empty here, while the library's SourceInfoStorage declares get, put and release.
 */
public interface SourceInfoStorage {
}
