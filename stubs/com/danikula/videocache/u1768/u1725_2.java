// Stand-in for AndroidVideoCache's file name generator (obfuscated com.danikula.videocache.u1768.u1725_2).
package com.danikula.videocache.u1768;

public interface u1725_2 {
    String ᝨ(String url);
}
