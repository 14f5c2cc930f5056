/*
 * Contract for loading, saving and migrating message templates built from a list of string
 * resource ids.
 */
package com.velnenor.extras.messaging.internal.template;

import java.util.ArrayList;
import java.util.List;

public interface MessageTemplateManager {

    void checkAndConvert(ArrayList<Integer> textResourceIds);

    ArrayList<MessageTemplate> loadMessageTemplates(ArrayList<Integer> textResourceIds);

    void saveMessageTemplates(List<MessageTemplate> templates, ArrayList<Integer> textResourceIds);
}
