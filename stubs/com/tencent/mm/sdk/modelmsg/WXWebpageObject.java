// Stand-in for the WeChat SDK's web page media object (a share service that is not rebuilt).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
