/*
 * Checks the library's registration path as an app's manifest drives it. The package meta-data
 * entry "ExtensionRegistration" names a registration class, and BaseExtensionService loads that
 * class. A register request sent to ExtensionReceiver is forwarded to that service, which writes
 * the extension row. The tests also pin down how a missing or unusable class name fails, and how
 * the control API versions and the extension key behave across instances.
 * ControlRegistration.reset runs in a finally block and between key reads, so a later construction
 * starts with zero versions and no key.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.aef.registration.Registration;
import com.sonyericsson.extras.liveware.extension.internal.BaseExtensionService;
import com.sonyericsson.extras.liveware.extension.internal.ExtensionReceiver;
import com.sonyericsson.extras.liveware.extension.internal.ExtensionRegistration;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The extension library, with the README's example as a caller's manifest names it. */
@RunWith(RobolectricTestRunner.class)
public class InternalLibraryTest {

    /** The README's example registration. */
    public static class ExampleRegistration extends ExtensionRegistration {
        public ExampleRegistration(Context context) {
            super(context);
            // These values are checked in registersTheClassNamedInTheManifest against the name,
            // configurationActivity and iconLargeUri columns of the extension row.
            extensionName = "Example";
            configurationActivity = "com.example.SettingsActivity";
            hostAppIcon = R.drawable.missed_call_application_icn;
            extensionIcon = R.drawable.missed_call_application_icn;
        }

        @Override
        public boolean keepRunningWhenConnected() {
            return false;
        }
    }

    /** A registration that needs the control API, without a control factory. */
    public static class ControlRegistration extends ExampleRegistration {
        public ControlRegistration(Context context) {
            super(context);
            // Target 1 is below required 2, yet the test reads getTargetControlApiVersion back as
            // 2, so the getter reports at least the required version.
            requiredControlApiVersion = 2;
            targetControlApiVersion = 1;
        }

        /** The versions and the key are static: put them back. */
        static void reset() {
            requiredControlApiVersion = 0;
            targetControlApiVersion = 0;
            extensionKey = null;
        }
    }

    @Before
    public void setUp() {
        AppStart.installStandIns();
    }

    /**
     * A null name leaves the key out of the bundle altogether. The names the tests pass start with
     * a dot and resolve against the app's package, as ".InternalLibraryTest$ExampleRegistration"
     * does.
     */
    private BaseExtensionService serviceNamedBy(String registrationClass) {
        Bundle metaData = new Bundle();
        if (registrationClass != null) {
            metaData.putString("ExtensionRegistration", registrationClass);
        }
        // The whole meta-data bundle is replaced on each call, so a class name from an earlier
        // call cannot linger into the next service.
        shadowOf(AppStart.app().getPackageManager())
                .getInternalMutablePackageInfo(AppStart.app().getPackageName())
                .applicationInfo.metaData = metaData;
        return Robolectric.buildService(BaseExtensionService.class).create().get();
    }

    @Test
    public void registersTheClassNamedInTheManifest() {
        // This first service only puts the manifest entry in place. The registration itself
        // happens in the service started from the forwarded intent below.
        serviceNamedBy(".InternalLibraryTest$ExampleRegistration");
        new ExtensionReceiver().onReceive(AppStart.app(),
                new Intent(ExtensionService.ACTION_REGISTER_REQUEST));
        // The receiver does not register anything itself: it forwards the request as a service
        // start, and the test asserts that BaseExtensionService is the target.
        Intent forwarded = shadowOf(AppStart.app()).getNextStartedService();
        assertEquals(BaseExtensionService.class.getName(), forwarded.getComponent().getClassName());
        // Flags 0 and start id 1 deliver the forwarded intent to onStartCommand, and this is the
        // step that writes the extension row.
        Robolectric.buildService(BaseExtensionService.class, forwarded).create().startCommand(0, 1);

        // Exactly one row means a single request registers the extension once. The large icon URI
        // ends in "/" plus the drawable's id, so it is built from the resource id.
        List<ContentValues> extensions = AppStart.rows(Registration.Extension.URI, null);
        assertEquals(1, extensions.size());
        ContentValues extension = extensions.get(0);
        assertEquals("Example", extension.getAsString("name"));
        assertEquals("com.example.SettingsActivity", extension.getAsString("configurationActivity"));
        assertTrue(extension.getAsString("iconLargeUri").endsWith(
                "/" + R.drawable.missed_call_application_icn));
        assertNotNull(extension.getAsString("extension_key"));
    }

    @Test
    public void rejectsMissingOrWrongRegistrationClass() {
        // Three cases are covered: no meta-data entry, a class that does not exist, and
        // CallExtension, a real class in the app that is still rejected as a registration.
        String[] wrong = {null, ".NoSuchRegistration", ".CallExtension"};
        for (String name : wrong) {
            try {
                // Building the service and asking for a control both sit inside the try, so the
                // test accepts the failure from either step.
                serviceNamedBy(name).createControlExtension(AppStart.HOST);
                fail("accepted " + name);
            } catch (IllegalArgumentException expected) {
                // every failure comes as this one type
            }
        }
    }

    @Test
    public void versionsKeyAndControlFactoryFollowTheRules() {
        // A registration that declares no control API version gives null here instead of throwing.
        assertNull(serviceNamedBy(".InternalLibraryTest$ExampleRegistration")
                .createControlExtension(AppStart.HOST));

        try {
            ControlRegistration control = new ControlRegistration(AppStart.app());
            assertEquals(2, control.getTargetControlApiVersion());
            // Once a control API version is required, the base createControlExtension throws
            // IllegalArgumentException instead of returning null.
            control.createControlExtension(AppStart.HOST);
            fail("a control target needs a factory");
        } catch (IllegalArgumentException expected) {
            // the subclass must implement it
        } finally {
            // This runs even when an assertion above fails, so the versions set by
            // ControlRegistration never leak into the key check or into other tests.
            ControlRegistration.reset();
        }

        // reset sets the key back to null between the two reads, and the second instance still
        // yields an equal key, so a cleared key comes back the same rather than as a fresh value.
        String key = new ExampleRegistration(AppStart.app()).getExtensionKey();
        assertTrue(key.length() > 0);
        ControlRegistration.reset();
        assertEquals(key, new ExampleRegistration(AppStart.app()).getExtensionKey());
    }
}
