/* Stand-in for the Aliyun push SDK's pass-through push message. */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String messageId;
    private final String title;

    public CPushMessage(String messageId, String title) {
        this.messageId = messageId;
        this.title = title;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }
}
