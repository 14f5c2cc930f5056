/*
 * Checks two rules with no setup: which strings MissedCallService treats as phone numbers, and
 * which watch display sizes CallRegistrationInformation accepts.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which numbers take a reply, and which watch screens are supported. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void phoneNumbers() {
        // A plus sign, spaces and parentheses still count as a number, letters do not, and null
        // gives false instead of throwing.
        assertTrue(MissedCallService.isPhoneNumber("+46 (0)46 123 45"));
        assertFalse(MissedCallService.isPhoneNumber("ACME 1234"));
        assertFalse(MissedCallService.isPhoneNumber(null));
    }

    @Test
    public void displaySizesOfBothWatches() {
        CallRegistrationInformation info =
                new CallRegistrationInformation(RuntimeEnvironment.getApplication());
        // 128x128, 220x176 and 128x176 are accepted, but 176x176 and 220x220 are rejected. No
        // limit on either side alone explains this: width 176 fails where width 220 passes.
        assertTrue(info.isDisplaySizeSupported(128, 128));
        assertTrue(info.isDisplaySizeSupported(220, 176));
        assertTrue(info.isDisplaySizeSupported(128, 176));
        assertFalse(info.isDisplaySizeSupported(176, 176));
        assertFalse(info.isDisplaySizeSupported(220, 220));
    }
}
