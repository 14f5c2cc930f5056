package com.velnenor.extras.messaging.internal.template;

import android.content.Context;

/**
 * Factory to create instance of MessageTemplateManager.
 */
public class MessageTemplateFactory {

    private MessageTemplateFactory() {
    }

    /**
     * Create instance of MessageTemplateManager
     *
     * @param context Context
     * @return MessageTemplateManager
     */
    public static MessageTemplateManager newInstance(Context context) {
        // Each call creates a new manager; nothing is cached between calls.
        return new MessageTemplateManagerImpl(context);
    }
}
