package com.welvaren.social;

/**
 * The Facebook page a game asks its players to like: its id (for the Facebook app) and its web
 * address (when the app is missing).
 */
public class FBLikeDoc {
    private final String facebookPageId;
    private final String facebookAppLink;

    public FBLikeDoc(String facebookPageId, String facebookAppLink) {
        this.facebookPageId = facebookPageId;
        this.facebookAppLink = facebookAppLink;
    }

    public String getFacebookPageId() {
        return facebookPageId;
    }

    public String getFacebookAppLink() {
        return facebookAppLink;
    }
}
