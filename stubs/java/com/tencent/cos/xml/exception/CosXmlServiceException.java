/* Stand-in for the maker's COS upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core, not served): uploads go to the replacement server over HTTP (README, stubs). */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
