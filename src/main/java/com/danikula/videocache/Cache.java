/*
 * Contract for a cache of bytes: data is added with append, read back from a given offset,
 * finished with complete and released with close; only the completion query cannot fail.
 */
package com.danikula.videocache;

/**
 * Every method except isCompleted declares ProxyCacheException.
 */
public interface Cache {

    void close() throws ProxyCacheException;

    boolean isCompleted();

    void complete() throws ProxyCacheException;

    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    long available() throws ProxyCacheException;

    void append(byte[] data, int length) throws ProxyCacheException;
}
