/*
 * Contract for a readable byte source: it is opened at an offset, read into a buffer, asked for
 * its length and closed.
 */
package com.danikula.videocache;

/**
 * Every member declares ProxyCacheException, so callers must handle failure on each call.
 */
public interface Source {

    void close() throws ProxyCacheException;

    int read(byte[] buffer) throws ProxyCacheException;

    long length() throws ProxyCacheException;

    void open(long offset) throws ProxyCacheException;
}
