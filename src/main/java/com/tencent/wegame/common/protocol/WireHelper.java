package com.tencent.wegame.common.protocol;

import com.squareup.wire.Wire;

/**
 * The one Wire instance that parses the protobuf answers.
 */
public class WireHelper {

    private static final Wire WIRE = new Wire();

    public static Wire wire() {
        return WIRE;
    }
}
