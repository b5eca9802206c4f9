// Stand-in for the KakaoLink v2 feed template: keeps its content and buttons.
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedTemplate {

    private final ContentObject contentObject;
    private final List<ButtonObject> buttons;

    private FeedTemplate(Builder builder) {
        this.contentObject = builder.contentObject;
        this.buttons = Collections.unmodifiableList(new ArrayList<>(builder.buttons));
    }

    /**
     * Unlike the Kakao SDK builder, this one takes no social counts; only the content and buttons
     * are kept.
     */
    public static Builder newBuilder(ContentObject contentObject) {
        return new Builder(contentObject);
    }

    public ContentObject getContentObject() {
        return contentObject;
    }

    public List<ButtonObject> getButtons() {
        return buttons;
    }

    public static class Builder {
        private final ContentObject contentObject;
        private final List<ButtonObject> buttons = new ArrayList<>();

        Builder(ContentObject contentObject) {
            this.contentObject = contentObject;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
