/*
 * Keeps user changes to a set of string-resource message templates in a private XML file. Defaults
 * are rebuilt from the given resource ids on every call, and the file records only deviations:
 * defaults the user removed, marked deleted and keyed by resource name, and edited templates,
 * keyed by id. loadMessageTemplates merges defaults with the file, saveMessageTemplates diffs a
 * list against the defaults and rewrites the file, and checkAndConvert migrates an older
 * TEMPLATE-rooted layout. All helpers share mTemplates: both loaders replace it, and writeXml
 * serializes whatever it holds, so it must be set before any file write.
 */
package com.velnenor.extras.messaging.internal.template;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class MessageTemplateManagerImpl implements MessageTemplateManager {

    private static final String TEXT_TEMPLATE_DOCUMENT_NAME = "message_text_template.xml";
    /**
     * Saves are written to this file first and renamed over the main file only when createDocument
     * reports a full write, so a failed write leaves the previous main file in place.
     */
    private static final String TEXT_TEMPLATE_DOCUMENT_BAK_NAME = "message_text_template_bak.xml";

    private Context mContext;
    /**
     * Shared scratch list: both loaders replace it and return it without copying, and writeXml
     * reads it whenever a file is written.
     */
    private List<MessageTemplate> mTemplates;

    public MessageTemplateManagerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void checkAndConvert(ArrayList<Integer> textResourceIds) {
        // Reading the file can already rewrite it if it is in the old layout; loading defaults
        // afterwards makes mTemplates the very list templatesToSave.
        ArrayList<MessageTemplate> oldTemplates = loadMessageTemplateList();
        ArrayList<MessageTemplate> templatesToSave = loadDefaultMessageTemplates(textResourceIds);
        if (oldTemplates != null && !oldTemplates.isEmpty()) {
            for (MessageTemplate t : oldTemplates) {
                if (!t.isDeleted()){
                    // Only entries with an id up to ITEMS_MAX_NUMBER are carried over, switched to
                    // edited; deleted entries and larger ids are dropped.
                    if (t.getId() <= MessageTemplateConstants.ITEMS_MAX_NUMBER) {
                        t.setMode(MessageTemplateConstants.MODE_ATTRIBUTE_EDITED);
                        templatesToSave.add(t);
                    }
                }
            }
        }
        // Every default is in templatesToSave by name, so saveMessageTemplates marks none of them
        // deleted; the file then keeps only the entries it accepts as edited.
        saveMessageTemplates(templatesToSave, textResourceIds);
    }

    @Override
    public ArrayList<MessageTemplate> loadMessageTemplates(ArrayList<Integer> textResourceIds) {
        ArrayList<MessageTemplate> newTemplates = new ArrayList<>();
        // Example: defaults A, B, C and a file holding B as deleted plus one edited entry E give
        // A, C, E, with defaults first in resource-id order and then edited entries in file order.
        ArrayList<MessageTemplate> defTemplates = loadDefaultMessageTemplates(textResourceIds);
        ArrayList<MessageTemplate> savedTemplates = loadMessageTemplateList();
        Resources r = mContext.getResources();
        for (MessageTemplate d : defTemplates) {
            boolean delete = false;
            for (MessageTemplate s : savedTemplates) {
                // A default is matched to a deleted entry by full resource name, which is the key
                // writeXml stores for deleted entries.
                if (d.getName().equals(s.getName()) && s.isDeleted()) {
                    delete = true;
                    break;
                }
            }
            if (!delete) {
                // The name comes from getResourceName, so getIdentifier with null type and package
                // resolves this full name back to a resource id.
                d.setId(r.getIdentifier(d.getName(), null, null));
                newTemplates.add(d);
            }
        }
        for (MessageTemplate s : savedTemplates) {
            // Edited saved entries already carry the id parsed from their name attribute.
            if (s.isEdited()) {
                newTemplates.add(s);
            }
        }
        return newTemplates;
    }

    @Override
    public void saveMessageTemplates(List<MessageTemplate> templates,
            ArrayList<Integer> textResourceIds) {
        // Example: defaults A, B, C and a list holding unedited A and C plus an edited X give B
        // marked deleted plus X; A and C are rebuilt from resources on load.
        ArrayList<MessageTemplate> defTemplates = loadDefaultMessageTemplates(textResourceIds);
        ArrayList<MessageTemplate> resultTemplates = new ArrayList<>();
        for (MessageTemplate def : defTemplates) {
            boolean exists = false;
            for (MessageTemplate current : templates) {
                if (def.getName().equals(current.getName())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                // def is a fresh object from loadDefaultMessageTemplates, so changing its mode
                // does not touch the caller's list.
                def.setMode(MessageTemplateConstants.MODE_ATTRIBUTE_DELETED);
                resultTemplates.add(def);
            }
        }
        for (MessageTemplate current : templates) {
            if (current.isEdited()) {
                resultTemplates.add(current);
            }
        }

        // writeXml serializes mTemplates, so it must hold the result before createDocument runs.
        mTemplates = resultTemplates;
        if (createDocument(mContext, TEXT_TEMPLATE_DOCUMENT_BAK_NAME)) {
            fileRename(mContext, TEXT_TEMPLATE_DOCUMENT_BAK_NAME,
                    TEXT_TEMPLATE_DOCUMENT_NAME);
        }

    }

    private ArrayList<MessageTemplate> loadDefaultMessageTemplates(
            ArrayList<Integer> textResourceIds) {
        // Each call builds new objects in mode ORIGINAL; getResourceName and getString throw
        // Resources.NotFoundException for an unknown id.
        mTemplates = new ArrayList<MessageTemplate>();
        for (Integer id : textResourceIds) {
            MessageTemplate template = new MessageTemplate();
            template.setId(id);
            template.setName(mContext.getResources().getResourceName(id));
            template.setText(mContext.getString(id));
            template.setMode(MessageTemplateConstants.MODE_ATTRIBUTE_ORIGINAL);
            mTemplates.add(template);
        }
        return (ArrayList<MessageTemplate>) mTemplates;
    }

    private ArrayList<MessageTemplate> loadMessageTemplateList() {
        // Reset first: if the file is missing, getTemplateDocument writes it from this still empty
        // list, giving a file with an empty root.
        mTemplates = new ArrayList<MessageTemplate>();
        Document document = getTemplateDocument(mContext,
                TEXT_TEMPLATE_DOCUMENT_NAME);
        // A null document, from a read or parse failure, leaves the returned list empty.
        if (document != null) {
            // A TEMPLATE root marks the old layout, where each entry has an id attribute and text
            // but no name or mode.
            if (document.getDocumentElement().getTagName().equals(
                    MessageTemplateConstants.TEMPLATE)) {
                NodeList templates = document.getElementsByTagName(
                        MessageTemplateConstants.TEMPLATE_NODE_NAME);
                if (templates != null) {
                    for (int i = 0; i < templates.getLength(); i++) {
                        MessageTemplate template = new MessageTemplate();
                        /** Convert text_template */
                        Element templateNode = (Element)templates.item(i);
                        // The id attribute must hold a decimal integer; otherwise parseInt throws
                        // NumberFormatException out of the load.
                        template.setId(Integer.parseInt(templateNode.getAttribute(
                                MessageTemplateConstants.ID_ATTRIBUTE_NAME)));
                        NodeList childNodes = templateNode.getChildNodes();
                        for (int j = 0; j < childNodes.getLength(); j++) {
                            Node node = childNodes.item(j);
                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element childNode = (Element)node;
                                /** Load text resource property */
                                if (MessageTemplateConstants.TEXT_NODE_NAME
                                        .equals(childNode.getNodeName())) {
                                    template.setText(childNode.getTextContent());
                                }
                            }
                        }
                        mTemplates.add(template);
                    }
                    // Rewrites the file from the list just parsed in the layout writeXml produces,
                    // which keeps only entries it finds deleted or edited.
                    if (createDocument(mContext,
                            TEXT_TEMPLATE_DOCUMENT_BAK_NAME)) {
                        fileRename(mContext,
                                TEXT_TEMPLATE_DOCUMENT_BAK_NAME,
                                TEXT_TEMPLATE_DOCUMENT_NAME);
                    }
                }
            } else {
                // Any other root is read in writeXml's layout: name and mode attributes plus a
                // text child.
                NodeList templates = document.getElementsByTagName(
                        MessageTemplateConstants.TEMPLATE_NODE_NAME);
                if (templates != null) {
                    for (int i = 0; i < templates.getLength(); i++) {
                        MessageTemplate template = new MessageTemplate();
                        /** Load template_name and mode */
                        Element templateNode = (Element)templates.item(i);
                        template.setName(templateNode.getAttribute(
                                MessageTemplateConstants.NAME_ATTRIBUTE_NAME));
                        template.setMode(templateNode.getAttribute(
                                MessageTemplateConstants.MODE_ATTRIBUTE_NAME));
                        /** For edited templates, sets the id */
                        if (template.isEdited()) {
                            // writeXml stores an edited entry's id in its name attribute, so the
                            // id is parsed back from it here.
                            template.setId(Integer.parseInt(template.getName()));
                        }
                        NodeList childNodes = templateNode.getChildNodes();
                        /** Load text resource property */
                        for (int j = 0; j < childNodes.getLength(); j++) {
                            Node node = childNodes.item(j);
                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element childNode = (Element)node;
                                /** Load text resource property */
                                if (MessageTemplateConstants.TEXT_NODE_NAME
                                        .equals(childNode.getNodeName())) {
                                    template.setText(childNode.getTextContent());
                                }
                            }
                        }
                        mTemplates.add(template);
                    }
                }
            }
        }
        return (ArrayList<MessageTemplate>) mTemplates;
    }

    private Document getTemplateDocument(Context context, String fileName) {
        // A missing file is first written from the current mTemplates, so the parse below has a
        // file to read unless that write failed.
        if (!isFileExists(context, fileName)) {
            createDocument(context, fileName);
        }
        return getDocument(context, fileName);
    }

    /**
     * Write Document to XML format
     *
     * @return String
     */
    private String writeXml() {
        // Output has a TEMPLATE_NEW root holding only deleted and edited entries; every other
        // template is rebuilt from resources on load.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", false);
            serializer.startTag("", MessageTemplateConstants.TEMPLATE_NEW);
            for (MessageTemplate msg : mTemplates) {
                if (msg.isDeleted() || msg.isEdited()) {
                    serializer.startTag("", MessageTemplateConstants.TEMPLATE_NODE_NAME);
                    // Deleted entries are keyed by resource name and edited ones by their id as a
                    // decimal string, the two keys the load methods match on.
                    serializer.attribute("", MessageTemplateConstants.NAME_ATTRIBUTE_NAME, ""
                            + (msg.isDeleted() ? msg.getName() : Integer.toString(msg.getId())));
                    serializer.attribute("", MessageTemplateConstants.MODE_ATTRIBUTE_NAME,
                            "" + msg.getMode());
                    serializer.startTag("", MessageTemplateConstants.TEXT_NODE_NAME);
                    serializer.text(msg.getText());
                    serializer.endTag("", MessageTemplateConstants.TEXT_NODE_NAME);
                    serializer.endTag("", MessageTemplateConstants.TEMPLATE_NODE_NAME);
                }
            }
            serializer.endTag("", MessageTemplateConstants.TEMPLATE_NEW);
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            // Serializer failures surface as an unchecked RuntimeException, which createDocument
            // does not catch, so it propagates to the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Creating the XML file
     *
     * @param context the context
     * @param fileName the file name
     * @return true when the whole file was written
     */
    private boolean createDocument(Context context, String fileName) {
        FileOutputStream outStream = null;
        try {
            // MODE_PRIVATE replaces any existing content of the file. An IOException is only
            // logged, which can leave a partial file; false then tells the caller not to use it.
            outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outStream.write(writeXml().getBytes());
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Get Document from fileName
     *
     * @param context context application's context
     * @param fileName file name
     * @return Document
     */
    private Document getDocument(Context context, String fileName) {
        Document document = null;
        DocumentBuilderFactory dbf;
        DocumentBuilder db;
        InputStream is = null;
        try {
            dbf = DocumentBuilderFactory.newInstance();
            db = dbf.newDocumentBuilder();
            String filePath = context.getFilesDir() + "/" + fileName;
            is = new FileInputStream(filePath);
            // A read or parse failure is only printed and yields null, which
            // loadMessageTemplateList treats as no saved templates.
            document = db.parse(is);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return document;
    }

    /**
     * Is the file exists
     *
     * @param context context application's context
     * @param fileName file name
     * @return boolean is the file exists
     */
    private boolean isFileExists(Context context, String fileName) {
        // Builds the same path in getFilesDir that openFileOutput writes for a plain file name.
        File file = new File(context.getFilesDir() + "/" + fileName);
        return file.exists();
    }

    /**
     * Rename the file with fileName with the new value
     *
     * @param context the context
     * @param oldFileName the old file name
     * @param newFileName the new file name
     * @return true or false
     */
    private boolean fileRename(Context context, String oldFileName, String newFileName) {
        File oldFile = new File(context.getFilesDir() + "/" + oldFileName);
        File newFile = new File(context.getFilesDir() + "/" + newFileName);
        // Returns false when the rename fails; the main file then keeps its previous content and
        // the backup file stays on disk.
        return oldFile.renameTo(newFile);
    }
}
