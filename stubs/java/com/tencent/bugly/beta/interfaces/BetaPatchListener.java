// Stand-in for Bugly Beta's patch listener interface (the maker's hot-fix delivery service).
package com.tencent.bugly.beta.interfaces;

public interface BetaPatchListener {
    void onPatchReceived(String patchFile);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}
