package com.tencent.wegame.framework_comment_pb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}
}
