package com.welvaren.social;

/**
 * What a game shares on Facebook: a link, and/or the path of a local image file (an image wins
 * over the link).
 */
public class FBShareDoc {
    public String link;
    public String imageUrl;
}
