/*
 * Holds shared music state in a singleton: the current story and a playing flag. The story is
 * stored as the result of the entity's copy() rather than the caller's reference, and assigning
 * null clears it.
 */
package com.tencent.wegame.story

import android.support.v4.media.MediaDescriptionCompat

import com.tencent.wegame.story.entity.GameStoryEntity

object MusicDataHolder {

    var entity: GameStoryEntity? = null
        set(entity) {
            if (entity == null) {
                field = null
                return
            }
            field = entity.copy()
        }

    var isPlaying: Boolean = false

    class MediaDescriptionData(private val isPlaying: Boolean, private val mediaDescription: MediaDescriptionCompat?)

}
