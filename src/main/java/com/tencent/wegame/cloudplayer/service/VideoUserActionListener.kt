package com.tencent.wegame.cloudplayer.service

/**
 * What the user and the player did with one CloudVideoPlayer, for the play report.
 */
interface VideoUserActionListener {

    fun onPlayerCreate()

    fun onPlayByUser()

    fun onPauseByUser()

    fun onResumeByUser()

    fun onStopByUser()

    fun onPlayProgress(currentPlayTime: Float?)

    fun onAutoComplete()

    fun onRelease()
}
