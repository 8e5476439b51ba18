/*
 * Empty interface that declares no constants or methods.
 */
package com.tencent.wegame.contents;

public interface ContentsManagerReportKeys {
}
