// Stand-in for the Kakao SDK (sign-in service, not rebuilt): the content of a link message.
package com.kakao.message.template;

/**
 * Builder sets the description on one object made up front, and each build returns that same
 * object.
 */
public class ContentObject {

    private final String title;
    private final String imageUrl;
    private final LinkObject link;
    private String description;

    private ContentObject(String title, String imageUrl, LinkObject link) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(new ContentObject(title, imageUrl, link));
    }

    public static class Builder {

        private final ContentObject content;

        private Builder(ContentObject content) {
            this.content = content;
        }

        public Builder setDescrption(String description) {
            content.description = description;
            return this;
        }

        public ContentObject build() {
            return content;
        }
    }
}
