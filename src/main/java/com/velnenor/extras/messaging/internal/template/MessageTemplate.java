/*
 * Holds one serializable message template: an id, a name, the text, and a mode code. The mode code
 * is matched against the constants, ignoring case, to decide isDeleted, isEdited and isOriginal.
 * Name and mode start as empty strings, so a new template reports none of the three modes.
 */
package com.velnenor.extras.messaging.internal.template;

import java.io.Serializable;

public class MessageTemplate implements Serializable {

    private String mName = "";

    private String mText;

    private int mId;

    private String mMode = "";

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public String getMode() {
        return mMode;
    }

    public boolean isDeleted() {
        // Matching ignores case, so "d" also counts as deleted. After setMode(null), these checks
        // throw NullPointerException.
        return mMode.equalsIgnoreCase(MessageTemplateConstants.MODE_ATTRIBUTE_DELETED);
    }

    public boolean isEdited() {
        return mMode.equalsIgnoreCase(MessageTemplateConstants.MODE_ATTRIBUTE_EDITED);

    }

    public boolean isOriginal() {
        return mMode.equalsIgnoreCase(MessageTemplateConstants.MODE_ATTRIBUTE_ORIGINAL);
    }

}
