/*
 * Holds two lists of Android resource IDs that are built once, when the class first loads. One
 * holds string IDs for the default outgoing message texts, and the other holds drawable IDs for
 * smiley images. The template fragment gives the text list to its base class as the default
 * template set.
 */
package com.sonyericsson.extras.liveware.extension.missedcall.messaging.template;

import com.sonyericsson.extras.liveware.extension.missedcall.R;

import java.util.ArrayList;

/**
 * Messaging utilities
 */
public class MessagingUtil {

    /**
     * This list is public and can be changed, and every caller gets this same instance, so adding
     * or removing an entry changes the defaults everywhere.
     */
    public static final ArrayList<Integer> TEXT_IDS = new ArrayList<Integer>();

    public static final ArrayList<Integer> EMOTICON_IDS;

    static {

        // The list keeps insertion order, so outgoing_message_9 is at index 0 and
        // outgoing_message_14 is last at index 5.
        TEXT_IDS.add(R.string.outgoing_message_9);
        TEXT_IDS.add(R.string.outgoing_message_10);
        TEXT_IDS.add(R.string.outgoing_message_11);
        TEXT_IDS.add(R.string.outgoing_message_12);
        TEXT_IDS.add(R.string.outgoing_message_13);
        TEXT_IDS.add(R.string.outgoing_message_14);

        // The final field is assigned inside the static block, and Java requires it to be assigned
        // exactly once before class setup ends.
        EMOTICON_IDS = new ArrayList<Integer>();
        // There are 25 smiley entries, indexed from 0 (happy) to 24 (foot_in_mouth) in the order
        // they are added.
        EMOTICON_IDS.add(R.drawable.conv_smiley_happy);
        EMOTICON_IDS.add(R.drawable.conv_smiley_wink);
        EMOTICON_IDS.add(R.drawable.conv_smiley_sad);
        EMOTICON_IDS.add(R.drawable.conv_smiley_surprise);
        EMOTICON_IDS.add(R.drawable.conv_smiley_very_happy);
        EMOTICON_IDS.add(R.drawable.conv_smiley_tougue_out);
        EMOTICON_IDS.add(R.drawable.conv_smiley_angry);
        EMOTICON_IDS.add(R.drawable.conv_smiley_squiggle_mouth);
        EMOTICON_IDS.add(R.drawable.conv_smiley_embarassed);
        EMOTICON_IDS.add(R.drawable.conv_smiley_sunglasses);
        EMOTICON_IDS.add(R.drawable.conv_smiley_crying_face);
        EMOTICON_IDS.add(R.drawable.conv_smiley_kiss);
        EMOTICON_IDS.add(R.drawable.conv_smiley_devious);
        EMOTICON_IDS.add(R.drawable.conv_smiley_innocent);
        EMOTICON_IDS.add(R.drawable.conv_smiley_skeptical);
        EMOTICON_IDS.add(R.drawable.conv_smiley_indifferent);
        EMOTICON_IDS.add(R.drawable.conv_smiley_nerd);
        EMOTICON_IDS.add(R.drawable.conv_smiley_love);
        EMOTICON_IDS.add(R.drawable.conv_smiley_rose);
        EMOTICON_IDS.add(R.drawable.conv_smiley_secret);
        EMOTICON_IDS.add(R.drawable.conv_smiley_drunk);
        EMOTICON_IDS.add(R.drawable.conv_smiley_mohawk);
        EMOTICON_IDS.add(R.drawable.conv_smiley_yelling);
        EMOTICON_IDS.add(R.drawable.conv_smiley_wtf);
        EMOTICON_IDS.add(R.drawable.conv_smiley_foot_in_mouth);
    }
}
