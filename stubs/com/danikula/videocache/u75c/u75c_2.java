// Stand-in for AndroidVideoCache's header injector (obfuscated com.danikula.videocache.u75c.u75c_2).
package com.danikula.videocache.u75c;

public interface u75c_2 {
}
