// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.SendAuth: the sign-in request and its answer.
package com.tencent.mm.sdk.openapi;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String token; // 授权code

        @Override
        public int getType() {
            return 1; // 登录
        }
    }
}
