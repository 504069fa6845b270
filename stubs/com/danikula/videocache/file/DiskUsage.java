// Stand-in for AndroidVideoCache's disk usage policy (com.danikula.videocache.file.DiskUsage).
package com.danikula.videocache.file;

/**
 * Empty here, while the library's DiskUsage declares touch(File).
 */
public interface DiskUsage {
}
