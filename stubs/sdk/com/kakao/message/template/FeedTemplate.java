// Stand-in for the Kakao SDK (sign-in service, not rebuilt): a feed message: its content and buttons.
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder adds buttons straight into one template's list, which build returns and getButtons hands
 * out directly.
 */
public class FeedTemplate {

    private final ContentObject content;
    private final List<ButtonObject> buttons = new ArrayList<ButtonObject>();

    private FeedTemplate(ContentObject content) {
        this.content = content;
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(new FeedTemplate(content));
    }

    public List<ButtonObject> getButtons() {
        return buttons;
    }

    public static class Builder {

        private final FeedTemplate template;

        private Builder(FeedTemplate template) {
            this.template = template;
        }

        public Builder addButton(ButtonObject button) {
            template.buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return template;
        }
    }
}
