// Stand-in for the Kakao SDK (sign-in service, not rebuilt): where a link message leads.
package com.kakao.message.template;

/**
 * Builder sets the web and app targets on one link it made up front; only the Android execution
 * parameters have a getter here.
 */
public class LinkObject {

    private String webUrl;
    private String mobileWebUrl;
    private String androidExecutionParams;
    private String iosExecutionParams;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAndroidExecutionParams() {
        return androidExecutionParams;
    }

    public static class Builder {

        private final LinkObject link = new LinkObject();

        public Builder setWebUrl(String webUrl) {
            link.webUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            link.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public Builder setAndroidExecutionParams(String androidExecutionParams) {
            link.androidExecutionParams = androidExecutionParams;
            return this;
        }

        public Builder setIosExecutionParams(String iosExecutionParams) {
            link.iosExecutionParams = iosExecutionParams;
            return this;
        }

        public LinkObject build() {
            return link;
        }
    }
}
