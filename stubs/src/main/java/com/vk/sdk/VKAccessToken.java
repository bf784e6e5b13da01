// Stand-in for the VK SDK (a sign-in service).
package com.vk.sdk;

public class VKAccessToken {
    public final String accessToken;

    public VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
