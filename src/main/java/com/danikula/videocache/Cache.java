package com.danikula.videocache;

/**
 * Every method except དྷ declares ProxyCacheException.
 */
public interface u1768_2 {

    void ݜ() throws ProxyCacheException;

    boolean དྷ();

    void ᜥ() throws ProxyCacheException;

    int ᝨ(byte[] buffer, long offset, int length) throws ProxyCacheException;

    long ᝨ() throws ProxyCacheException;

    void ᝨ(byte[] data, int length) throws ProxyCacheException;
}
