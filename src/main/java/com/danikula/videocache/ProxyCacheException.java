package com.danikula.videocache;

/**
 * Failure of a cache source or cache operation.
 */
public class ProxyCacheException extends Exception {
}
