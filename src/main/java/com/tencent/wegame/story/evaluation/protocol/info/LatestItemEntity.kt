/*
 * Data holder for a single nullable name, with data-class value equality.
 */
package com.tencent.wegame.story.evaluation.protocol.info

data class LatestItemEntity(
    val name: String?
)
