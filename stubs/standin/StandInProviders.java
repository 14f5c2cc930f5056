/*
 * Stand-ins for the content providers of the watch's host app and of Android (call log,
 * contacts), written for this project's tests. They are not declared by the app: the
 * tests install them with Robolectric.buildContentProvider(...).create(authority).
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sonyericsson.extras.liveware.aef.notification.Notification;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * In-memory SQLite providers standing in for the host's and Android's providers.
 */
public final class StandInProviders {

    private StandInProviders() {
    }

    /**
     * A provider over an in-memory SQLite database. The first path segment of a uri names the
     * table; content://authority/&lt;table&gt;/&lt;id&gt; selects the row with that _id. A change
     * that touched rows notifies content://authority/&lt;table&gt;.
     */
    public abstract static class SqliteProvider extends ContentProvider {

        /** The provider's database, made in {@link #onCreate()}. */
        protected SQLiteDatabase mDb;

        /**
         * @return The CREATE statements of the provider's tables.
         */
        protected abstract String[] createStatements();

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            for (String statement : createStatements()) {
                mDb.execSQL(statement);
            }
            return true;
        }

        /**
         * @return The table a uri names.
         */
        protected static String table(Uri uri) {
            List<String> segments = uri.getPathSegments();
            if (segments.isEmpty()) {
                throw new IllegalArgumentException("No table in " + uri);
            }
            return segments.get(0);
        }

        /**
         * @return content://authority/&lt;table&gt; of a uri.
         */
        protected static Uri baseUri(Uri uri) {
            return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority())
                    .appendPath(table(uri)).build();
        }

        /**
         * @return The selection, restricted to the row of a /&lt;table&gt;/&lt;id&gt; uri.
         */
        protected static String where(Uri uri, String selection) {
            if (uri.getPathSegments().size() < 2) {
                return selection;
            }
            return DatabaseUtils.concatenateWhere("_id = ?", selection);
        }

        /**
         * @return The selection arguments, led by the id of a /&lt;table&gt;/&lt;id&gt; uri.
         */
        protected static String[] whereArgs(Uri uri, String[] selectionArgs) {
            if (uri.getPathSegments().size() < 2) {
                return selectionArgs;
            }
            String[] id = {
                Long.toString(ContentUris.parseId(uri))
            };
            return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
        }

        /**
         * Notifies the base uri of a changed table.
         */
        protected void notifyChange(Uri uri) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder) {
            Cursor cursor = mDb.query(table(uri), projection, where(uri, selection),
                    whereArgs(uri, selectionArgs), null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), baseUri(uri));
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // This stub always answers null, while Android's call log and contacts providers
            // answer MIME types such as vnd.android.cursor.dir/calls.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = mDb.insertOrThrow(table(uri), null, values);
            notifyChange(baseUri(uri));
            return ContentUris.withAppendedId(baseUri(uri), id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection,
                String[] selectionArgs) {
            int rows = mDb.update(table(uri), values, where(uri, selection),
                    whereArgs(uri, selectionArgs));
            if (rows > 0) {
                notifyChange(baseUri(uri));
            }
            return rows;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int rows = mDb.delete(table(uri), where(uri, selection),
                    whereArgs(uri, selectionArgs));
            if (rows > 0) {
                notifyChange(baseUri(uri));
            }
            return rows;
        }
    }

    /**
     * Android's call log, authority "call_log": content://call_log/calls.
     */
    public static class CallLog extends SqliteProvider {
        @Override
        protected String[] createStatements() {
            // This stub's calls table has only these columns, unlike Android's, which also has
            // columns such as duration and name, so a projection naming any other column fails
            // here.
            return new String[] {
                "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " date INTEGER, type INTEGER, new INTEGER)"
            };
        }
    }

    /**
     * Android's contacts, authority "com.android.contacts": content://com.android.contacts/contacts
     * and content://com.android.contacts/phone_lookup/&lt;number&gt;, which answers the contacts
     * with that number.
     */
    public static class Contacts extends SqliteProvider {
        @Override
        protected String[] createStatements() {
            // This stub keeps number, type and label in the contacts table itself, unlike Android,
            // where ContactsContract.Contacts has no number column and phone numbers live in the
            // data rows.
            return new String[] {
                "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                        + " number TEXT, type INTEGER, label TEXT, photo_id INTEGER)"
            };
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder) {
            if (!"phone_lookup".equals(table(uri))) {
                return super.query(uri, projection, selection, selectionArgs, sortOrder);
            }
            // This stub matches the number as an exact string, unlike Android's PhoneLookup, which
            // compares phone numbers loosely, so a differently formatted number finds no contact
            // here.
            return mDb.query("contacts", projection, "number = ?", new String[] {
                uri.getLastPathSegment()
            }, null, null, sortOrder);
        }
    }

    /**
     * The host's notification provider, authority
     * "com.sonyericsson.extras.liveware.aef.notification": tables source and event. An update
     * of the readStatus of events also notifies Notification.Event.READ_STATUS_URI/&lt;sourceId&gt;
     * for the source of each event it touched.
     */
    public static class HostNotification extends SqliteProvider {
        @Override
        protected String[] createStatements() {
            return new String[] {
                "CREATE TABLE source (_id INTEGER PRIMARY KEY AUTOINCREMENT, enabled INTEGER,"
                        + " name TEXT, extension_specific_id TEXT, textToSpeech TEXT,"
                        + " action_1 TEXT, action_icon_1 TEXT, action_2 TEXT, action_icon_2 TEXT,"
                        + " action_3 TEXT, action_icon_3 TEXT, iconUri1 TEXT, iconUri2 TEXT,"
                        + " iconUriBlackWhite TEXT, updateTime INTEGER, packageName TEXT,"
                        + " color INTEGER)",
                "CREATE TABLE event (_id INTEGER PRIMARY KEY, readStatus INTEGER,"
                        + " display_name TEXT, profile_image_uri TEXT, message TEXT,"
                        + " personal INTEGER, publishedTime INTEGER, sourceId INTEGER,"
                        + " friend_key TEXT, contacts_reference TEXT, title TEXT)"
            };
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection,
                String[] selectionArgs) {
            Set<Long> sources = new LinkedHashSet<Long>();
            if ("event".equals(table(uri)) && values.containsKey("readStatus")) {
                try (Cursor cursor = mDb.query(true, "event", new String[] {
                    "sourceId"
                }, where(uri, selection), whereArgs(uri, selectionArgs), null, null, null,
                        null)) {
                    while (cursor.moveToNext()) {
                        sources.add(cursor.getLong(0));
                    }
                }
            }
            int rows = super.update(uri, values, selection, selectionArgs);
            if (rows > 0) {
                for (long sourceId : sources) {
                    notifyChange(Uri.withAppendedPath(Notification.Event.READ_STATUS_URI,
                            Long.toString(sourceId)));
                }
            }
            return rows;
        }
    }

    /**
     * The host's registration provider, authority
     * "com.sonyericsson.extras.liveware.aef.registration": tables extension and host_app.
     */
    public static class HostRegistration extends SqliteProvider {
        @Override
        protected String[] createStatements() {
            return new String[] {
                "CREATE TABLE extension (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " configurationActivity TEXT, name TEXT, configurationText TEXT,"
                        + " extension_key TEXT, notificationApiVersion INTEGER, packageName TEXT,"
                        + " iconLargeUri TEXT, extensionIconUri TEXT, extension48PxIconUri TEXT,"
                        + " extensionIconUriBlackWhite TEXT, launchMode INTEGER)",
                "CREATE TABLE host_app (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT,"
                        + " controlApiVersion INTEGER, displayWidth INTEGER, displayHeight INTEGER)"
            };
        }
    }
}
