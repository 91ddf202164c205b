// Stand-in for the WeChat SDK's image media object (a share service that is not rebuilt).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject {
    public String imagePath;
}
