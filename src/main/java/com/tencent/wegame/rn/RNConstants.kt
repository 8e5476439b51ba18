/*
 * Builds the versioned directory name for unzipped React bundles, which here is
 * AllUnzippedReactBundles_1.23.0.
 */
package com.tencent.wegame.rn

interface RNConstants {

    companion object {
        private const val PUBLIC_BUNDLE_DIR_PREFIX = "AllUnzippedReactBundles"
        const val VERSION = "1.23.0" // 用于拼接bundle目录名
        const val PUBLIC_BUNDLE_DIR_NAME = "${PUBLIC_BUNDLE_DIR_PREFIX}_$VERSION"
    }
}
