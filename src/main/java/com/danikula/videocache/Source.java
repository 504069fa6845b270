package com.danikula.videocache;

/**
 * Every member declares ProxyCacheException, so callers must handle failure on each call.
 */
public interface u10a7 {

    void ݜ() throws ProxyCacheException;

    int ᝨ(byte[] buffer) throws ProxyCacheException;

    long ᝨ() throws ProxyCacheException;

    void ᝨ(long offset) throws ProxyCacheException;
}
