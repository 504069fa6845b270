// Stand-in for AndroidVideoCache's source info storage (obfuscated com.danikula.videocache.u1725.u1725_2).
package com.danikula.videocache.u1725;

public interface u1725_2 {
}
