package com.lorrolor.host;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stands in for Android's own content providers, which the host (Robolectric) lacks: contacts
 * (com.android.contacts: raw_contacts, contacts, data, data/phones, groups, settings), telephony
 * (sms with its folders and conversations, mms with addr and part, mms-sms conversations,
 * canonical-addresses and threadID), call log (call_log/calls), calendar (com.android.calendar:
 * calendars, events, reminders, attendees, calendar_alerts), media store (media/VOLUME/: file,
 * images|audio|video/media, images|video/thumbnails, audio/playlists and their members) and
 * blocked numbers (com.android.blockednumber/blocked). One SQLite database keeps what is
 * inserted, updated and deleted, and queries are answered from it with the joins of the real
 * providers that the app relies on. The tests and the README start register it with
 * HostProviders.register (src/test/java).
 */
public class HostProvider extends ContentProvider {
    public static final String[] AUTHORITIES = {"com.android.contacts", "sms", "mms", "mms-sms",
            "call_log", "com.android.calendar", "media", "com.android.blockednumber"};

    private static final String NAME = StructuredName.CONTENT_ITEM_TYPE;
    /** A raw contact's display name: its name, else nickname, organization, phone, email. */
    private static final String DISPLAY_NAME = "COALESCE(" + nameFrom(NAME) + ", "
            + nameFrom(Nickname.CONTENT_ITEM_TYPE) + ", " + nameFrom(Organization.CONTENT_ITEM_TYPE)
            + ", " + nameFrom(Phone.CONTENT_ITEM_TYPE) + ", " + nameFrom(Email.CONTENT_ITEM_TYPE) + ")";
    /** A structured name's display name joined from prefix, given, middle, family and suffix. */
    private static final String JOINED_NAME = "NULLIF(TRIM(REPLACE(REPLACE(IFNULL(data4, '') || ' '"
            + " || IFNULL(data2, '') || ' ' || IFNULL(data5, '') || ' ' || IFNULL(data3, '') || ' '"
            + " || IFNULL(data6, ''), '   ', ' '), '  ', ' ')), '')";

    private static final String[] SCHEMA = {
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, starred INTEGER DEFAULT 0,"
                    + " custom_ringtone TEXT, account_name TEXT, account_type TEXT, sourceid TEXT,"
                    + " version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0,"
                    + " aggregation_mode INTEGER DEFAULT 0)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                    + " mimetype TEXT NOT NULL, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0,"
                    + " data_version INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT,"
                    + " data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT,"
                    + " data13 TEXT, data14 TEXT, data15 BLOB)",
            // Aggregation is left out: every raw contact not deleted is its own contact.
            "CREATE VIEW view_raw_contacts AS SELECT r.*, CAST(CASE WHEN r.deleted = 0 THEN r._id END AS INTEGER)"
                    + " AS contact_id, " + DISPLAY_NAME + " AS display_name FROM raw_contacts r",
            "CREATE VIEW view_contacts AS SELECT _id, display_name, starred, custom_ringtone,"
                    + " _id AS name_raw_contact_id, EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = v._id"
                    + " AND d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                    + " FROM view_raw_contacts v WHERE deleted = 0",
            "CREATE VIEW view_data AS SELECT d.*, v.contact_id, v.display_name, v.account_name, v.account_type,"
                    + " v.starred FROM data d JOIN view_raw_contacts v ON v._id = d.raw_contact_id",
            "CREATE TABLE contact_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT,"
                    + " system_id TEXT, account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER DEFAULT 1,"
                    + " dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, group_visible INTEGER DEFAULT 0,"
                    + " should_sync INTEGER DEFAULT 1)",
            "CREATE TABLE settings (account_name TEXT, account_type TEXT, should_sync INTEGER DEFAULT 1,"
                    + " ungrouped_visible INTEGER DEFAULT 0)",
            // The accounts that hold raw contacts or groups or have settings.
            "CREATE VIEW view_settings AS SELECT a.account_name, a.account_type, IFNULL(s.should_sync, 1)"
                    + " AS should_sync, IFNULL(s.ungrouped_visible, 0) AS ungrouped_visible FROM (SELECT account_name,"
                    + " account_type FROM raw_contacts UNION SELECT account_name, account_type FROM contact_groups"
                    + " UNION SELECT account_name, account_type FROM settings) a LEFT JOIN settings s"
                    + " ON s.account_name IS a.account_name AND s.account_type IS a.account_type"
                    + " WHERE a.account_name IS NOT NULL",

            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                    + " person INTEGER, date INTEGER, read INTEGER DEFAULT 0, type INTEGER, body TEXT, subject TEXT,"
                    + " locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, status INTEGER DEFAULT -1)",
            "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                    + " read INTEGER DEFAULT 0, locked INTEGER DEFAULT 0, msg_box INTEGER, ct_t TEXT, exp INTEGER,"
                    + " m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER, d_rpt INTEGER,"
                    + " seen INTEGER DEFAULT 0, sub TEXT, sub_cs INTEGER)",
            "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT,"
                    + " type INTEGER, charset INTEGER)",
            "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0,"
                    + " ct TEXT, name TEXT, chset INTEGER, fn TEXT, cid TEXT, cl TEXT, _data TEXT, text TEXT)",
            "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
            "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient_ids TEXT)",
            // SMS and MMS of every thread (MMS dates are in seconds); unread counts inbox messages.
            "CREATE VIEW messages AS SELECT thread_id, date, body AS snippet, 0 AS snippet_cs,"
                    + " (type = 1 AND read = 0) AS unread FROM sms UNION ALL SELECT thread_id, date * 1000, sub,"
                    + " sub_cs, (msg_box = 1 AND read = 0) FROM pdu",
            // Threads are built from their messages: a thread without messages is not listed.
            "CREATE VIEW view_threads AS SELECT t._id, t.recipient_ids, COUNT(*) AS message_count,"
                    + " MAX(m.date) AS date, (SELECT snippet FROM messages WHERE thread_id = t._id ORDER BY date DESC"
                    + " LIMIT 1) AS snippet, (SELECT snippet_cs FROM messages WHERE thread_id = t._id ORDER BY date"
                    + " DESC LIMIT 1) AS snippet_cs, CASE WHEN SUM(m.unread) > 0 THEN 0 ELSE 1 END AS read"
                    + " FROM threads t JOIN messages m ON m.thread_id = t._id GROUP BY t._id",
            "CREATE VIEW sms_conversations AS SELECT thread_id AS _id, thread_id, COUNT(*) AS msg_count,"
                    + " MAX(date) AS date, (SELECT body FROM sms s WHERE s.thread_id = g.thread_id ORDER BY date DESC"
                    + " LIMIT 1) AS snippet FROM sms g WHERE thread_id IS NOT NULL GROUP BY thread_id",

            "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                    + " duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1, name TEXT, is_read INTEGER DEFAULT 0)",
            "CREATE TABLE blocked (_id INTEGER PRIMARY KEY AUTOINCREMENT, original_number TEXT, e164_number TEXT)",

            "CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, calendar_displayName TEXT,"
                    + " account_name TEXT, account_type TEXT, visible INTEGER DEFAULT 1, calendar_access_level INTEGER,"
                    + " canModifyTimeZone INTEGER DEFAULT 1, canOrganizerRespond INTEGER DEFAULT 1,"
                    + " sync_events INTEGER DEFAULT 0, ownerAccount TEXT)",
            "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                    + " eventLocation TEXT, description TEXT, eventStatus INTEGER, dtstart INTEGER, dtend INTEGER,"
                    + " duration TEXT, allDay INTEGER DEFAULT 0, accessLevel INTEGER DEFAULT 0,"
                    + " availability INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0, rrule TEXT, eventTimezone TEXT,"
                    + " _sync_id TEXT, original_id INTEGER, originalInstanceTime INTEGER, dirty INTEGER DEFAULT 0,"
                    + " deleted INTEGER DEFAULT 0)",
            "CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                    + " minutes INTEGER DEFAULT -1, method INTEGER DEFAULT 0)",
            "CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                    + " attendeeName TEXT, attendeeEmail TEXT, attendeeStatus INTEGER DEFAULT 0)",
            "CREATE TABLE calendar_alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                    + " begin INTEGER, end INTEGER, alarmTime INTEGER, creationTime INTEGER, state INTEGER DEFAULT 0)",

            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " _size INTEGER, title TEXT, mime_type TEXT, media_type INTEGER DEFAULT 0, date_added INTEGER,"
                    + " date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                    + " orientation INTEGER DEFAULT 0, width INTEGER, height INTEGER, resolution TEXT, duration INTEGER,"
                    + " artist_id INTEGER, artist TEXT, album_id INTEGER, album TEXT, year INTEGER,"
                    + " is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                    + " is_alarm INTEGER DEFAULT 0)",
            "CREATE VIEW view_files AS SELECT *, LOWER(title) AS title_key FROM files",
            "CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_id INTEGER, _data TEXT,"
                    + " kind INTEGER, width INTEGER, height INTEGER)",
            "CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER, _data TEXT,"
                    + " kind INTEGER, width INTEGER, height INTEGER)",
            "CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                    + " date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER,"
                    + " playlist_id INTEGER, play_order INTEGER)",
            "CREATE VIEW view_members AS SELECT m._id, m.audio_id, m.playlist_id, m.play_order, f._data,"
                    + " f._display_name, f._size, f.title, f.title_key, f.mime_type, f.duration, f.artist_id, f.artist,"
                    + " f.album_id, f.album, f.date_added, f.date_modified FROM audio_playlists_map m"
                    + " JOIN view_files f ON f._id = m.audio_id",
    };

    /** Rows that a delete from outside a sync adapter only marks deleted, unless this column is null. */
    private static final Map<String, String> MARKED_ON_DELETE = new HashMap<>();
    /** Child table and its column that holds the parent's _id: children go with their parent. */
    private static final Map<String, String[]> CHILDREN = new HashMap<>();
    private static final List<Route> ROUTES = new ArrayList<>();

    static {
        MARKED_ON_DELETE.put("raw_contacts", "account_name");
        MARKED_ON_DELETE.put("contact_groups", "account_name");
        MARKED_ON_DELETE.put("events", "_sync_id");
        CHILDREN.put("raw_contacts", new String[]{"data", "raw_contact_id"});
        CHILDREN.put("pdu", new String[]{"addr", "msg_id", "part", "mid"});
        CHILDREN.put("calendars", new String[]{"events", "calendar_id"});
        CHILDREN.put("events", new String[]{"reminders", "event_id", "attendees", "event_id",
                "calendar_alerts", "event_id"});
        CHILDREN.put("files", new String[]{"audio_playlists_map", "audio_id"});
        CHILDREN.put("playlists", new String[]{"audio_playlists_map", "playlist_id"});

        // authority/path ({column} is a parent id, * any volume), table written, view read, fixed column=value
        add("com.android.contacts/raw_contacts", "raw_contacts", "view_raw_contacts", null);
        add("com.android.contacts/contacts", null, "view_contacts", null);
        add("com.android.contacts/data", "data", "view_data", null);
        add("com.android.contacts/data/phones", "data", "view_data", "mimetype=" + Phone.CONTENT_ITEM_TYPE);
        add("com.android.contacts/groups", "contact_groups", null, null);
        add("com.android.contacts/settings", "settings", "view_settings", null);
        add("sms", "sms", null, null);
        String[] folders = {"inbox", "sent", "draft", "outbox", "failed", "queued"};
        for (int i = 0; i < folders.length; i++) {
            add("sms/" + folders[i], "sms", null, "type=" + (i + 1));
        }
        add("sms/conversations", null, "sms_conversations", null);
        add("mms", "pdu", null, null);
        add("mms/{msg_id}/addr", "addr", null, null);
        add("mms/{mid}/part", "part", null, null);
        add("mms/part", "part", null, null);
        add("mms-sms/conversations", null, "view_threads", null);
        add("mms-sms/canonical-addresses", "canonical_addresses", null, null);
        add("mms-sms/threadID", null, null, null);
        add("call_log/calls", "calls", null, null);
        add("com.android.blockednumber/blocked", "blocked", null, null);
        for (String table : new String[]{"calendars", "events", "reminders", "attendees", "calendar_alerts"}) {
            add("com.android.calendar/" + table, table, null, null);
        }
        add("media/*/file", "files", "view_files", null);
        add("media/*/images/media", "files", "view_files", "media_type=1");
        add("media/*/audio/media", "files", "view_files", "media_type=2");
        add("media/*/video/media", "files", "view_files", "media_type=3");
        add("media/*/images/thumbnails", "thumbnails", null, null);
        add("media/*/video/thumbnails", "videothumbnails", null, null);
        add("media/*/audio/playlists", "playlists", null, null);
        add("media/*/audio/playlists/{playlist_id}/members", "audio_playlists_map", "view_members", null);
    }

    private SQLiteOpenHelper helper;
    /** Media rows opened for writing: their size and date follow their file when they are read. */
    private final Set<String> written = Collections.synchronizedSet(new HashSet<>());

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "host_providers.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : SCHEMA) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Match m = match(uri);
        if (m.route.source == null) { // Telephony.Threads.getOrCreateThreadId
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                cursor.addRow(new Object[]{threadFor(uri.getQueryParameters("recipient"))});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return cursor;
        }
        if (m.route.source.equals("view_files") || m.route.source.equals("view_members")) {
            refreshWritten();
        }
        List<String> args = new ArrayList<>();
        String where = where(m, selection, selectionArgs, args);
        String sql = "SELECT " + (projection == null || projection.length == 0 ? "*" : TextUtils.join(", ", projection))
                + " FROM " + m.route.source + (where == null ? "" : " WHERE " + where)
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Match m = match(uri);
        String table = table(m);
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        if (m.route.fixedColumn != null) {
            v.put(m.route.fixedColumn, m.route.fixedValue);
        }
        if (m.parentId != null) {
            v.put(m.route.parentColumn, m.parentId);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        db.beginTransaction();
        try {
            beforeInsert(table, v);
            id = db.insertOrThrow(table, v.size() == 0 ? "_id" : null, v);
            afterWrite(table);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        // SMS rows and MMS parts are addressed as content://sms/ID and content://mms/part/ID.
        Uri base = "sms".equals(table) ? Uri.parse("content://sms")
                : "part".equals(table) ? Uri.parse("content://mms/part") : uri.buildUpon().clearQuery().build();
        return base.buildUpon().appendEncodedPath(String.valueOf(id)).build();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Match m = match(uri);
        String table = table(m);
        List<String> args = new ArrayList<>();
        String where = where(m, selection, selectionArgs, args);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            count = db.update(table, values, where, args.toArray(new String[0]));
            afterWrite(table);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Match m = match(uri);
        String table = table(m);
        List<String> args = new ArrayList<>();
        String where = where(m, selection, selectionArgs, args);
        String[] whereArgs = args.toArray(new String[0]);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            String kept = MARKED_ON_DELETE.get(table);
            if (kept != null && !uri.getBooleanQueryParameter("caller_is_syncadapter", false)) {
                ContentValues mark = new ContentValues();
                mark.put("deleted", 1);
                mark.put("dirty", 1);
                count = db.update(table, mark, and(where, kept + " IS NOT NULL"), whereArgs);
                where = and(where, kept + " IS NULL");
            }
            count += db.delete(table, where == null ? "1" : where, whereArgs);
            deleteChildren(db, table);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        Match m = match(uri);
        if (m.id != null && ("files".equals(m.route.table) || "part".equals(m.route.table))) {
            return stringFor("SELECT " + ("part".equals(m.route.table) ? "ct" : "mime_type") + " FROM "
                    + m.route.table + " WHERE _id = ?", m.id);
        }
        return (m.id == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + m.route.source;
    }

    /** Opens the file of a media row or an MMS part; a part gets a file in the app's parts folder. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Match m = match(uri);
        String table = m.route.table;
        if (m.id == null || !("files".equals(table) || "part".equals(table))) {
            throw new FileNotFoundException(uri.toString());
        }
        String path = stringFor("SELECT IFNULL(_data, '') FROM " + table + " WHERE _id = ?", m.id);
        if ("".equals(path) && "part".equals(table)) {
            path = new File(getContext().getDir("parts", Context.MODE_PRIVATE), "PART_" + m.id).getPath();
            ContentValues data = new ContentValues();
            data.put("_data", path);
            helper.getWritableDatabase().update(table, data, "_id = ?", new String[]{m.id});
        }
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(path);
        if (mode.contains("w") && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
            if ("files".equals(table)) {
                written.add(m.id);
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    private void beforeInsert(String table, ContentValues v) {
        long now = System.currentTimeMillis();
        switch (table) {
            case "sms": {
                if (!v.containsKey("date")) {
                    v.put("date", now);
                }
                Long thread = v.getAsLong("thread_id");
                String address = v.getAsString("address");
                if ((thread == null || thread == 0) && address != null) {
                    v.put("thread_id", threadFor(Arrays.asList(address)));
                } else if (thread != null) {
                    keepThread(thread, address);
                }
                break;
            }
            case "pdu": {
                if (!v.containsKey("date")) {
                    v.put("date", now / 1000);
                }
                Long thread = v.getAsLong("thread_id");
                if (thread != null) {
                    keepThread(thread, null);
                }
                break;
            }
            case "addr": {
                // The message's thread takes its recipient from the first real address.
                String address = v.getAsString("address");
                Long thread = longFor("SELECT thread_id FROM pdu WHERE _id = ?", v.getAsString("msg_id"));
                if (thread != null && address != null && !"insert-address-token".equals(address)) {
                    keepThread(thread, address);
                }
                break;
            }
            case "files":
                fillMedia(v, now / 1000);
                break;
            case "playlists":
                putDefault(v, "date_added", now / 1000);
                putDefault(v, "date_modified", now / 1000);
                break;
            case "audio_playlists_map":
                putDefault(v, "play_order", longFor("SELECT IFNULL(MAX(play_order), 0) + 1"
                        + " FROM audio_playlists_map WHERE playlist_id = ?", v.getAsString("playlist_id")));
                break;
            default:
                break;
        }
    }

    private void afterWrite(String table) {
        if ("data".equals(table)) { // a name given in parts gets its display name (data1)
            helper.getWritableDatabase().execSQL("UPDATE data SET data1 = " + JOINED_NAME
                    + " WHERE mimetype = ? AND data1 IS NULL", new Object[]{NAME});
        }
    }

    private static void deleteChildren(SQLiteDatabase db, String table) {
        String[] children = CHILDREN.get(table);
        for (int i = 0; children != null && i < children.length; i += 2) {
            db.delete(children[i], children[i + 1] + " NOT IN (SELECT _id FROM " + table + ")", null);
            deleteChildren(db, children[i]);
        }
    }

    /** The thread of exactly these recipients, made with their canonical addresses if new. */
    private long threadFor(Collection<String> recipients) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String address : recipients) {
            ids.add(canonicalId(address));
        }
        String key = TextUtils.join(" ", ids);
        Long thread = longFor("SELECT _id FROM threads WHERE recipient_ids = ?", key);
        if (thread == null) {
            ContentValues v = new ContentValues();
            v.put("recipient_ids", key);
            thread = helper.getWritableDatabase().insertOrThrow("threads", null, v);
        }
        return thread;
    }

    /** Keeps a thread row for an id that messages name, with the address as its recipient. */
    private void keepThread(long thread, String address) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT OR IGNORE INTO threads (_id) VALUES (?)", new Object[]{thread});
        if (address != null) {
            db.execSQL("UPDATE threads SET recipient_ids = ? WHERE _id = ? AND recipient_ids IS NULL",
                    new Object[]{String.valueOf(canonicalId(address)), thread});
        }
    }

    private long canonicalId(String address) {
        Long id = longFor("SELECT _id FROM canonical_addresses WHERE address = ?", address);
        if (id == null) {
            ContentValues v = new ContentValues();
            v.put("address", address);
            id = helper.getWritableDatabase().insertOrThrow("canonical_addresses", null, v);
        }
        return id;
    }

    private static final String[] MEDIA_DIRS = {Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES};
    private static final String[] MEDIA_MIME = {null, "image/jpeg", "audio/mpeg", "video/mp4"};
    private static final String[] MEDIA_EXT = {"", ".jpg", ".mp3", ".mp4"};

    /**
     * What the media store derives for a new row: name, title, MIME type, media type, a file in
     * the external storage's folder for its type when no _data is given, bucket, size and dates.
     */
    private void fillMedia(ContentValues v, long seconds) {
        String data = v.getAsString("_data");
        String name = v.getAsString("_display_name");
        if (name == null) {
            name = data != null ? new File(data).getName() : v.getAsString("title");
        }
        String mime = v.getAsString("mime_type");
        if (mime == null && name != null) {
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime == null) {
                mime = URLConnection.guessContentTypeFromName(name);
            }
        }
        Integer type = v.getAsInteger("media_type");
        if (type == null || type == 0) {
            type = mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2
                    : mime.startsWith("video/") ? 3 : 0;
        }
        int kind = type >= 0 && type < MEDIA_DIRS.length ? type : 0;
        v.put("media_type", type);
        putDefault(v, "mime_type", mime != null ? mime : MEDIA_MIME[kind]);
        if (name != null) {
            int dot = name.lastIndexOf('.');
            String title = dot > 0 ? name.substring(0, dot) : name;
            putDefault(v, "title", title);
            if (data == null && dot < 0 && mime == null) { // named after its type's default MIME type
                name += MEDIA_EXT[kind];
            }
            putDefault(v, "_display_name", name);
            if (data == null) {
                File dir = Environment.getExternalStoragePublicDirectory(MEDIA_DIRS[kind]);
                File file = new File(dir, name);
                for (int n = 1; file.exists() || longFor("SELECT COUNT(*) FROM files WHERE _data = ?",
                        file.getPath()) > 0; n++) {
                    file = new File(dir, title + " (" + n + ")" + name.substring(title.length()));
                }
                data = file.getPath();
                v.put("_data", data);
            }
        }
        if (data != null) {
            File file = new File(data);
            File dir = file.getParentFile();
            if (dir != null) {
                putDefault(v, "bucket_id", dir.getPath().toLowerCase().hashCode());
                putDefault(v, "bucket_display_name", dir.getName());
            }
            if (file.exists()) {
                putDefault(v, "_size", file.length());
            }
            putDefault(v, "date_modified", file.exists() ? file.lastModified() / 1000 : seconds);
        }
        putDefault(v, "date_added", seconds);
        if (type == 2 && !v.containsKey("is_music")) { // music is audio that is no ringtone, notification or alarm
            v.put("is_music", isSet(v, "is_ringtone") || isSet(v, "is_notification") || isSet(v, "is_alarm") ? 0 : 1);
        }
    }

    private void refreshWritten() {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String id : written.toArray(new String[0])) {
            String path = stringFor("SELECT _data FROM files WHERE _id = ?", id);
            File file = new File(path == null ? "" : path);
            if (path == null) {
                written.remove(id);
            } else if (file.exists()) {
                ContentValues v = new ContentValues();
                v.put("_size", file.length());
                v.put("date_modified", file.lastModified() / 1000);
                db.update("files", v, "_id = ?", new String[]{id});
            }
        }
    }

    private static boolean isSet(ContentValues v, String key) {
        Boolean value = v.getAsBoolean(key);
        return value != null && value;
    }

    private static void putDefault(ContentValues v, String key, Object value) {
        if (!v.containsKey(key) && value != null) {
            v.putObject(key, value);
        }
    }

    private Long longFor(String sql, String arg) {
        String value = stringFor(sql, arg);
        return value == null ? null : Long.valueOf(value);
    }

    private String stringFor(String sql, String arg) {
        Cursor c = helper.getReadableDatabase().rawQuery(sql, new String[]{arg});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private static String table(Match m) {
        if (m.route.table == null) {
            throw new UnsupportedOperationException("read-only: " + m.uri);
        }
        return m.route.table;
    }

    private static String and(String where, String condition) {
        return where == null ? condition : "(" + where + ") AND " + condition;
    }

    /** The route's fixed value, the caller's selection, the parent id and the row id, in this order. */
    private static String where(Match m, String selection, String[] selectionArgs, List<String> args) {
        String where = null;
        if (m.route.fixedColumn != null) {
            where = m.route.fixedColumn + " = ?";
            args.add(m.route.fixedValue);
        }
        if (!TextUtils.isEmpty(selection)) {
            where = and(where, "(" + selection + ")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        if (m.parentId != null) {
            where = and(where, m.route.parentColumn + " = ?");
            args.add(m.parentId);
        }
        if (m.id != null) {
            where = and(where, "_id = ?");
            args.add(m.id);
        }
        return where;
    }

    private static void add(String path, String table, String view, String fixed) {
        ROUTES.add(new Route(path, table, view, fixed, false));
        ROUTES.add(new Route(path + "/#", table, view, fixed, true));
    }

    /** Finds the route of a URI; an authority may carry a user id ("0@media"). */
    private static Match match(Uri uri) {
        String authority = uri.getAuthority() == null ? "" : uri.getAuthority();
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        segments.add(0, authority.substring(authority.indexOf('@') + 1));
        for (Route route : ROUTES) {
            boolean matches = route.segments.length == segments.size();
            for (int i = 0; matches && i < route.segments.length; i++) {
                String pattern = route.segments[i];
                String segment = segments.get(i);
                matches = pattern.equals("*") || pattern.equals(segment)
                        || ((pattern.equals("#") || pattern.startsWith("{")) && TextUtils.isDigitsOnly(segment));
            }
            if (matches) {
                Match m = new Match();
                m.uri = uri;
                m.route = route;
                m.id = route.item ? segments.get(segments.size() - 1) : null;
                m.parentId = route.parentIndex >= 0 ? segments.get(route.parentIndex) : null;
                return m;
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static String nameFrom(String mimetype) {
        return "(SELECT d.data1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '" + mimetype
                + "' AND d.data1 <> '' ORDER BY d.is_primary DESC, d._id LIMIT 1)";
    }

    private static final class Route {
        final String[] segments;
        final String table;
        final String source;
        final String fixedColumn;
        final String fixedValue;
        final boolean item;
        String parentColumn;
        int parentIndex = -1;

        Route(String path, String table, String view, String fixed, boolean item) {
            this.segments = path.split("/");
            this.table = table;
            this.source = view != null ? view : table;
            this.fixedColumn = fixed == null ? null : fixed.substring(0, fixed.indexOf('='));
            this.fixedValue = fixed == null ? null : fixed.substring(fixed.indexOf('=') + 1);
            this.item = item;
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].startsWith("{")) {
                    parentIndex = i;
                    parentColumn = segments[i].substring(1, segments[i].length() - 1);
                }
            }
        }
    }

    private static final class Match {
        Uri uri;
        Route route;
        String id;
        String parentId;
    }
}
