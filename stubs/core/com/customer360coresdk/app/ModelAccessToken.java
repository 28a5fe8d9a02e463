// Stand-in for the maker's core SDK (com.customer360coresdk), which is not to be had: the access token.
package com.customer360coresdk.app;

public class ModelAccessToken {
    private String mStrAccessToken;

    public ModelAccessToken(String accessToken) {
        mStrAccessToken = accessToken;
    }

    public String getmStrAccessToken() {
        return mStrAccessToken;
    }
}
