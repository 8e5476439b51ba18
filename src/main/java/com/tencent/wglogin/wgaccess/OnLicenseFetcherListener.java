/*
 * Reports the outcome of a license fetch: either a connect license, or the reason authorization is
 * needed.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.connect.ConnectLicense;

interface OnLicenseFetcherListener {
    void needAuthForReason(WGAccessAuthProvider.Reason reason);

    void onFetchLicenseSuccess(ConnectLicense license);
}
