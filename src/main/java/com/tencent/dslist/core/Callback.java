/*
 * Marker interface typed by its result, with no methods of its own.
 */
package com.tencent.dslist.core;

public interface Callback<Result>{
}
