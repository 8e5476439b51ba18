package com.tencent.wegamex.service;

/**
 * Marker of a service that modules register with WGServiceManager under its protocol interface.
 */
public interface WGServiceProtocol {

    /** Marker of a result that a service hands to its callback. */
    interface WGServiceResult {
    }
}
