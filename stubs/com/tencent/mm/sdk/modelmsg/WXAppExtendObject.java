// Stand-in for the WeChat SDK's app-extend media object (a share service that is not rebuilt).
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject {
    public String extInfo;
    public String filePath;
}
