/*
 * Passed to the provider so it can supply an SSO license or report existing authentication.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.datastruct.SsoLicense;

public interface WGAccessAuthorizer {

    void authWithSsoLicense(SsoLicense ssoAuth);

    void notifyAuthAlreadyCreated();

}
