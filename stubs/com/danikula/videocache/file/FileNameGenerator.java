// Stand-in for AndroidVideoCache's file name generator (com.danikula.videocache.file.FileNameGenerator).
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
