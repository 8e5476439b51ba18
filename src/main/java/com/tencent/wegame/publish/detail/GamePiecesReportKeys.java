/*
 * Declares an empty interface holding no constants or methods.
 */
package com.tencent.wegame.publish.detail;

public interface GamePiecesReportKeys {
}
