package com.tencent.wegame.autoplay

/**
 * Labels why a play or stop pass ran; the controller passes it to the strategy and writes it into
 * every log line.
 */
enum class AutoPlayReason {

    onItemRangeInserted,
    onItemRangeMoved,
    onItemRangeChanged,
    onItemRangeRemoved,
    onAdapterDataChanged,
    onScrollIdle,
    onNetworkConnected,

    onScrollIng,
    onScrollIng2,
    onPause,
    onResume,
    askPlay,
    askStop,
    refresh,

}
