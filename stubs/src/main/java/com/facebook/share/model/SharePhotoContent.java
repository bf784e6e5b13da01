// Stand-in for the Facebook SDK (served only as an AAR): images to share.
package com.facebook.share.model;

import java.util.List;

public class SharePhotoContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public String toString() {
        return "photos " + photos.size();
    }

    public static class Builder {
        private List<SharePhoto> photos;

        public Builder setPhotos(List<SharePhoto> photos) {
            this.photos = photos;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
