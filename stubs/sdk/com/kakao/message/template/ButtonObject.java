// Stand-in for the Kakao SDK (sign-in service, not rebuilt): a button of a link message.
package com.kakao.message.template;

public class ButtonObject {

    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }

    public LinkObject getLink() {
        return link;
    }
}
