// Stand-in for AndroidVideoCache's disk usage policy (obfuscated com.danikula.videocache.u1768.u1768_2).
package com.danikula.videocache.u1768;

public interface u1768_2 {
}
