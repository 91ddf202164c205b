// Stand-in for the WeChat SDK's "send message" request (a share service that is not rebuilt).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    public static class Req extends com.tencent.mm.sdk.d.a_2 {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;

        @Override
        public int a() {
            return 2;
        }
    }
}
