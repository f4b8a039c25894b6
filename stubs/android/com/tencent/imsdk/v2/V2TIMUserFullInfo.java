package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (not served here): the signed-in user's IM profile. */
public class V2TIMUserFullInfo {
    String faceUrl;
    String nickname;
    int level;

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
