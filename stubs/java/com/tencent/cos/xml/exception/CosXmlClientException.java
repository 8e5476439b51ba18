/* Stand-in for the maker's COS upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core, not served): uploads go to the replacement server over HTTP (README, stubs). */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
