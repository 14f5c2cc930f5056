/*
 * Collects the node and attribute key strings for stored templates, two template key names, limits
 * of 70 and 30, and the one-letter mode codes that MessageTemplate compares ignoring case.
 */
package com.velnenor.extras.messaging.internal.template;

public class MessageTemplateConstants {

    public static final String ID_ATTRIBUTE_NAME = "id";

    public static final String NAME_ATTRIBUTE_NAME = "resource_name";

    public static final String TEMPLATE_NODE_NAME = "template";

    public static final String TEMPLATE_NEW = "text_template2";

    public static final String TEMPLATE = "text_template";

    public static final int ITEM_MAX_LENGTH = 70;

    public static final int ITEMS_MAX_NUMBER = 30;

    public static final String TEXT_NODE_NAME = "text";

    /** The mode of the template */
    public static final String MODE_ATTRIBUTE_NAME = "mode";

    /**
     * A template whose mode matches none of these three codes, such as the default empty string,
     * reports no mode at all.
     */
    public static final String MODE_ATTRIBUTE_ORIGINAL = "O";

    public static final String MODE_ATTRIBUTE_EDITED = "E";

    public static final String MODE_ATTRIBUTE_DELETED = "D";

}
