/* Stand-in for the maker's COS upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core, not served): uploads go to the replacement server over HTTP (README, stubs). */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String accessUrl;
}
