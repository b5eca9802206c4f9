// Stand-in for the Kakao SDK 1.x image upload response: the address of the uploaded image.
package com.kakao.network.storage;

public class ImageUploadResponse {

    private final ImageInfo original;

    public ImageUploadResponse(String url) {
        this.original = new ImageInfo(url);
    }

    public ImageInfo getOriginal() {
        return original;
    }

    public static class ImageInfo {
        private final String url;

        ImageInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
