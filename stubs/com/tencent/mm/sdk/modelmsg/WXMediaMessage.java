// Stand-in for the WeChat SDK's media message (a share service that is not rebuilt).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public Object mediaObject;
}
