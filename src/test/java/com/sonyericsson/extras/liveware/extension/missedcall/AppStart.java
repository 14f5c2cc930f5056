/*
 * Plays host and platform around the app in one JVM. installStandIns must run first in every run:
 * it clears the shared SERVICES cache and the last recorded SMS and installs the providers.
 * driveWatch and addCall then insert rows, and broadcast or settle drive the app until no service
 * intent or looper task is left. Services are created once per class name and reused for later
 * intents within a run, so their fields persist between broadcasts. rows reads any provider back
 * for checks.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.aef.registration.Registration;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInProviders;

/**
 * The start: runs the app under Robolectric and plays the host's and Android's part. It installs
 * the stand-in providers from stubs/, sends the host's registration request to the app's
 * receiver, hands each service intent the app starts to the service the manifest resolves it to,
 * and prints what the host then holds; then it opens the settings screen as the host does and
 * prints its entries. Run: mvn -B -q test -Dtest=AppStart. The tests reuse its pieces.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The host app that drives the watch. */
    static final String HOST = "com.example.host";

    /** In the tests, a second host app, which drives the second-generation watch. */
    static final String HOST_2 = "com.example.host2";

    /**
     * Service instances by class name, shared by all helpers. Only installStandIns clears it, so a
     * run that skips that call reuses the previous run's services.
     */
    private static final Map<String, Service> SERVICES = new HashMap<>();

    @Test
    public void start() {
        // The providers must exist before driveWatch and addCall insert into them.
        installStandIns();
        driveWatch(HOST, 2, 220, 176);
        addCall("+46 46 123 45", CallLog.Calls.MISSED_TYPE, true);
        // broadcast settles fully, so the provider rows printed next already hold what
        // registration wrote.
        broadcast(new Intent(ExtensionService.ACTION_REGISTER_REQUEST));

        print("extension", Registration.Extension.URI);
        print("sources", Notification.Source.URI);
        print("events", Notification.Event.URI);

        // setup() takes the activity through create, start and resume, so the preference screen is
        // built before it is read.
        PreferenceScreen screen = Robolectric.buildActivity(CallPreferenceActivity.class,
                settingsIntent(true, true)).setup().get().getPreferenceScreen();
        System.out.println("settings:");
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference entry = screen.getPreference(i);
            System.out.println("  " + entry.getTitle() + " [" + entry.getKey() + "]");
        }
    }

    /**
     * Android lets an app that targets a platform below 21, as this one does, start services by
     * action alone; Robolectric refuses such intents whatever the target. This shadow puts the
     * platform's rule back. It is named in robolectric.properties.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ImplicitServiceIntents extends ShadowContextImpl {
        @Override
        protected void validateServiceIntent(Intent intent) {
            if (app().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                super.validateServiceIntent(intent);
            }
        }
    }

    /**
     * Stands in for the phone's SMS service, which Robolectric lacks: the default SmsManager asks
     * it for the subscription to send on. Robolectric's own shadow records what is sent.
     */
    @Implements(SmsManager.class)
    public static class SmsService extends ShadowSmsManager {
        @Implementation
        protected int getSubscriptionId() {
            return SubscriptionManager.getDefaultSmsSubscriptionId();
        }
    }

    /**
     * Installs the host's and Android's providers, and forgets the services and the sent SMS of a
     * former run.
     */
    static void installStandIns() {
        SERVICES.clear();
        // Clears the last multipart SMS the shadow recorded, so later checks see only what this
        // run sent.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        Robolectric.buildContentProvider(StandInProviders.CallLog.class).create(CallLog.AUTHORITY);
        Robolectric.buildContentProvider(StandInProviders.Contacts.class)
                .create("com.android.contacts");
        Robolectric.buildContentProvider(StandInProviders.HostNotification.class)
                .create(Notification.AUTHORITY);
        Robolectric.buildContentProvider(StandInProviders.HostRegistration.class)
                .create(Registration.AUTHORITY);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Tells the host stand-in which watch the host app drives. */
    static void driveWatch(String hostPackage, int controlApiVersion, int width, int height) {
        // Each call inserts one more host row; registerWithTwoHosts calls it twice for two hosts.
        ContentValues values = new ContentValues();
        values.put("packageName", hostPackage);
        values.put("controlApiVersion", controlApiVersion);
        values.put("displayWidth", width);
        values.put("displayHeight", height);
        app().getContentResolver().insert(Registration.HostApp.URI, values);
    }

    /**
     * For the tests: installs the stand-ins, with HOST on a first-generation watch and HOST_2 on
     * the second-generation watch, and registers the app.
     */
    static void registerWithTwoHosts() {
        installStandIns();
        driveWatch(HOST, 1, 128, 128);
        driveWatch(HOST_2, 2, 220, 176);
        broadcast(new Intent(ExtensionService.ACTION_REGISTER_REQUEST));
    }

    /** Adds a call to the call log stand-in, as the phone does; returns its id. */
    static long addCall(String number, int type, boolean isNew) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        values.put(CallLog.Calls.TYPE, type);
        // The NEW flag is stored as the integer 1 or 0, not as a boolean.
        values.put(CallLog.Calls.NEW, isNew ? 1 : 0);
        Uri uri = app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        // The inserted row's uri ends in its id; for example, a uri ending in /3 gives 3.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** The intent with which the host opens the settings screen. */
    static Intent settingsIntent(boolean supportsHistory, boolean supportsActions) {
        return new Intent(Intent.ACTION_MAIN)
                .putExtra("aha_package_name", HOST)
                .putExtra(ExtensionUtils.EXTRA_SUPPORTS_HISTORY, supportsHistory)
                .putExtra(ExtensionUtils.EXTRA_SUPPORTS_ACTIONS, supportsActions);
    }

    /** Sends a broadcast, as the host or Android does, and lets the app do its work. */
    static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        settle();
    }

    /**
     * Runs the main looper, with time passing for the observers' delays, and hands every service
     * intent to its service, until nothing is left to do.
     */
    static void settle() {
        // At most 50 rounds, so tasks that keep rescheduling cannot hang the test; after the last
        // round it returns without further waiting.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean started = runStartedServices();
            // Finished when this round started no service and the looper has no task scheduled for
            // later.
            if (!started && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
                return;
            }
            // Advances the clock 4 seconds so delayed tasks come due. A longer delay needs more
            // rounds; for example, a 10-second delay fires during the third round's wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
    }

    /** Hands each started service intent to the service the manifest resolves it to. */
    private static boolean runStartedServices() {
        boolean started = false;
        Intent intent;
        // Drains the queue of started services, including services started by the ones run in this
        // loop.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            started = true;
            // The intent is resolved through the manifest, as on a device; an intent that no
            // service declares stops the test.
            ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
            if (info == null) {
                throw new IllegalStateException("No service for " + intent);
            }
            Service service = SERVICES.computeIfAbsent(info.serviceInfo.name, AppStart::create);
            if (service instanceof IntentService) {
                // The worker thread's part, run here so that the work is done when this returns.
                invoke(service, "onHandleIntent", intent);
            } else {
                // A plain service gets onStartCommand with no flags and a fixed start id.
                service.onStartCommand(intent, 0, 1);
            }
        }
        return started;
    }

    @SuppressWarnings("unchecked")
    private static Service create(String className) {
        try {
            // create() runs the service's onCreate before it gets its first intent.
            return Robolectric.buildService((Class<? extends Service>) Class.forName(className))
                    .create().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void invoke(Service service, String name, Intent intent) {
        try {
            // The method is looked up on IntentService, where onHandleIntent is declared; invoke
            // still dispatches to the subclass override.
            Method method = IntentService.class.getDeclaredMethod(name, Intent.class);
            method.setAccessible(true);
            method.invoke(service, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows a provider holds, each as ContentValues. */
    static List<ContentValues> rows(Uri uri, String selection) {
        List<ContentValues> rows = new ArrayList<>();
        // try-with-resources closes the cursor once all rows are copied; a null selection reads
        // every row.
        try (Cursor cursor = app().getContentResolver().query(uri, null, selection, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    private static void print(String title, Uri uri) {
        System.out.println(title + ":");
        for (ContentValues row : rows(uri, null)) {
            System.out.println("  " + row);
        }
    }
}
