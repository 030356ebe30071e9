package com.lorrolor.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.provider.Telephony;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostProviderTest {
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HostProviders.register(app);
        resolver = app.getContentResolver();
    }

    @Test
    public void contactsKeepRawContactsAndJoinTheirDataRows() {
        long ada = insertContact(null, "Ada", "Lovelace", "555");
        long bob = insertContact("bob@example.com", "Bob", null, "777");

        // data rows carry their raw contact's contact id and display name
        assertEquals(List.of(List.of("Ada Lovelace", String.valueOf(ada))), rows(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.CONTACT_ID}, "data1 = ?", new String[]{"555"}, null));
        assertEquals(List.of(List.of(StructuredName.CONTENT_ITEM_TYPE, "Ada Lovelace"), List.of(Phone.CONTENT_ITEM_TYPE, "555")),
                rows(Data.CONTENT_URI, new String[]{Data.MIMETYPE, Data.DATA1}, "raw_contact_id = ?",
                        new String[]{String.valueOf(ada)}, Data._ID));
        assertEquals(List.of(List.of("Ada Lovelace", "1"), List.of("Bob", "1")), rows(ContactsContract.Contacts.CONTENT_URI,
                new String[]{"display_name", "has_phone_number"}, null, null, "_id"));

        ContentValues starred = new ContentValues();
        starred.put(RawContacts.STARRED, 1);
        assertEquals(1, resolver.update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, ada), starred, null, null));
        assertEquals(List.of(List.of(String.valueOf(ada))), rows(RawContacts.CONTENT_URI, new String[]{"_id"},
                "starred = 1", null, null));

        // an account's raw contact is only marked deleted, unless a sync adapter deletes it
        String deleted = "deleted <> 1";
        assertEquals(2, resolver.delete(RawContacts.CONTENT_URI, "_id > 0", null));
        assertEquals(List.of(List.of(String.valueOf(bob), "1")), rows(RawContacts.CONTENT_URI,
                new String[]{"_id", "dirty"}, null, null, null));
        assertEquals(List.of(), rows(RawContacts.CONTENT_URI, null, deleted, null, null));
        assertEquals(List.of(), rows(ContactsContract.Contacts.CONTENT_URI, null, null, null, null));
        assertEquals(List.of(List.of("bob@example.com", "1")), rows(ContactsContract.Settings.CONTENT_URI,
                new String[]{"account_name", "should_sync"}, null, null, null));
        Uri asSyncAdapter = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        assertEquals(1, resolver.delete(asSyncAdapter, "_id > 0", null));
        assertEquals(List.of(), rows(Data.CONTENT_URI, null, null, null, null));
    }

    @Test
    public void smsThreadsAreBuiltFromTheirMessages() {
        Uri sent = insertSms(Telephony.Sms.Sent.CONTENT_URI, "111", "hello", 1000);
        insertSms(Telephony.Sms.Inbox.CONTENT_URI, "111", "hi back", 3000);
        insertSms(Telephony.Sms.Inbox.CONTENT_URI, "222", "other", 2000);
        assertEquals("content://sms/" + ContentUris.parseId(sent), sent.toString());
        long thread = Telephony.Threads.getOrCreateThreadId(app, "111");

        Uri threads = Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        String[] columns = {"_id", "message_count", "snippet", "date", "read"};
        List<List<String>> listed = rows(threads, columns, "_id > 0", null, "date DESC");
        assertEquals(List.of(String.valueOf(thread), "2", "hi back", "3000", "0"), listed.get(0));
        assertEquals(2, listed.size());
        String recipient = rows(threads, new String[]{"recipient_ids"}, "_id = ?",
                new String[]{String.valueOf(thread)}, null).get(0).get(0);
        assertEquals(List.of(List.of("111")), rows(Uri.parse("content://mms-sms/canonical-addresses"),
                new String[]{"address"}, "_id = ?", new String[]{recipient}, null));
        assertEquals(List.of(List.of("2", "hello"), List.of("1", "hi back")), rows(Telephony.Sms.CONTENT_URI,
                new String[]{"type", "body"}, "thread_id = ?", new String[]{String.valueOf(thread)}, "date ASC"));

        ContentValues read = new ContentValues();
        read.put("read", 1);
        assertEquals(1, resolver.update(Telephony.Sms.CONTENT_URI, read, "thread_id = ? AND type = 1",
                new String[]{String.valueOf(thread)}));
        assertEquals("1", rows(threads, columns, "_id = ?", new String[]{String.valueOf(thread)}, null).get(0).get(4));
        assertEquals(2, resolver.delete(Telephony.Sms.CONTENT_URI, "thread_id = ?", new String[]{String.valueOf(thread)}));
        assertEquals(1, rows(threads, columns, null, null, null).size());
    }

    @Test
    public void mmsKeepsAddressesAndPartFiles() throws Exception {
        ContentValues pdu = new ContentValues();
        pdu.put("thread_id", 7);
        pdu.put("msg_box", 1);
        pdu.put("sub", "photo");
        long mms = ContentUris.parseId(resolver.insert(Uri.parse("content://mms"), pdu));
        ContentValues addr = new ContentValues();
        addr.put("address", "333");
        addr.put("type", 151);
        resolver.insert(Uri.parse("content://mms/" + mms + "/addr"), addr);
        ContentValues part = new ContentValues();
        part.put("mid", "image/png"); // the part's message is the one in the URI
        part.put("ct", "image/png");
        Uri partUri = resolver.insert(Uri.parse("content://mms/" + mms + "/part"), part);
        assertEquals("content://mms/part/" + ContentUris.parseId(partUri), partUri.toString());

        try (OutputStream out = resolver.openOutputStream(partUri)) {
            out.write(new byte[]{1, 2, 3});
        }
        try (InputStream in = resolver.openInputStream(partUri)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
        assertEquals(List.of(List.of(String.valueOf(mms), "image/png")), rows(Uri.parse("content://mms/part"),
                new String[]{"mid", "ct"}, "mid = ?", new String[]{String.valueOf(mms)}, null));
        Uri threads = Uri.parse("content://mms-sms/conversations?simple=true");
        assertEquals(List.of(List.of("7", "1", "photo")), rows(threads,
                new String[]{"_id", "message_count", "snippet"}, null, null, null));

        assertEquals(1, resolver.delete(ContentUris.withAppendedId(Uri.parse("content://mms"), mms), null, null));
        assertEquals(List.of(), rows(Uri.parse("content://mms/part"), null, null, null, null));
        assertEquals(List.of(), rows(threads, null, null, null, null));
    }

    @Test
    public void calendarEventsKeepRemindersUntilDeleted() {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me");
        long calendarId = ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build(), calendar));
        long early = insertEvent(calendarId, "Early", 1000);
        long late = insertEvent(calendarId, "Late", 5000);
        for (int minutes : new int[]{10, 30}) {
            ContentValues reminder = new ContentValues();
            reminder.put("event_id", late);
            reminder.put("minutes", minutes);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }

        assertEquals(List.of(List.of("Late"), List.of("Early")), rows(CalendarContract.Events.CONTENT_URI,
                new String[]{"title"}, "deleted=0 AND calendar_id = ?", new String[]{String.valueOf(calendarId)}, "dtstart DESC"));
        ContentValues title = new ContentValues();
        title.put("title", "Later");
        assertEquals(1, resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, late), title, null, null));
        assertEquals(List.of(List.of("Later")), rows(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, late),
                new String[]{"title"}, null, null, null));
        assertEquals(List.of(List.of("10"), List.of("30")), rows(CalendarContract.Reminders.CONTENT_URI,
                new String[]{"minutes"}, "event_id = ?", new String[]{String.valueOf(late)}, "minutes"));

        assertEquals(1, resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, late), null, null));
        assertEquals(List.of(), rows(CalendarContract.Reminders.CONTENT_URI, null, null, null, null));
        assertEquals(1, resolver.delete(CalendarContract.Calendars.CONTENT_URI, "_id = ?", new String[]{String.valueOf(calendarId)}));
        assertEquals(List.of(), rows(CalendarContract.Events.CONTENT_URI, null, "_id = ?", new String[]{String.valueOf(early)}, null));
    }

    @Test
    public void mediaRowsKeepTheirFilesAndPlaylists() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        File song = new File(music, "Song.mp3");
        try (OutputStream out = new FileOutputStream(song)) {
            out.write(new byte[]{9, 8, 7, 6});
        }
        ContentValues audio = new ContentValues();
        audio.put(MediaStore.MediaColumns.DATA, song.getPath());
        Uri songUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        assertEquals(List.of(List.of("Song", "Song.mp3", "4", "audio/mpeg", "Music", "1")),
                rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"title", "_display_name", "_size",
                        "mime_type", "bucket_display_name", "is_music"}, "is_music=1", null, "title_key"));

        // a row without a file gets one, named after it, beside the first
        ContentValues ringtone = new ContentValues();
        ringtone.put(MediaStore.MediaColumns.TITLE, "Song.mp3");
        ringtone.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri copy = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ringtone);
        try (OutputStream out = resolver.openOutputStream(copy)) {
            out.write(new byte[]{1});
        }
        assertEquals(List.of(List.of(new File(music, "Song (1).mp3").getPath(), "1", "0")), rows(copy,
                new String[]{"_data", "_size", "is_music"}, null, null, null));
        Uri ofUser = Uri.parse(copy.toString().replace("content://media", "content://0@media"));
        assertEquals("audio/mpeg", resolver.getType(ofUser));
        try (InputStream in = resolver.openInputStream(ofUser)) {
            assertArrayEquals(new byte[]{1}, in.readAllBytes());
        }

        ContentValues playlist = new ContentValues();
        playlist.put("name", "Mix");
        long mix = ContentUris.parseId(resolver.insert(Uri.parse("content://media/external/audio/playlists"), playlist));
        Uri members = Uri.parse("content://media/external/audio/playlists/" + mix + "/members");
        for (Uri member : new Uri[]{copy, songUri}) {
            ContentValues values = new ContentValues();
            values.put("audio_id", ContentUris.parseId(member));
            resolver.insert(members, values);
        }
        assertEquals(List.of(List.of("Song.mp3", "1"), List.of("Song", "2")), rows(members,
                new String[]{"title", "play_order"}, null, null, "play_order"));

        assertEquals(1, resolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{song.getPath()}));
        assertEquals(1, rows(members, null, null, null, null).size());
        assertEquals(List.of(), rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null));
    }

    @Test
    public void callLogAndBlockedNumbersRoundTrip() {
        for (int type : new int[]{CallLog.Calls.INCOMING_TYPE, CallLog.Calls.OUTGOING_TYPE, CallLog.Calls.INCOMING_TYPE}) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, "555");
            call.put(CallLog.Calls.TYPE, type);
            resolver.insert(CallLog.Calls.CONTENT_URI, call);
        }
        ContentValues named = new ContentValues();
        named.put(CallLog.Calls.CACHED_NAME, "Ada");
        assertEquals(1, resolver.update(CallLog.Calls.CONTENT_URI, named, "type = ?", new String[]{"2"}));
        assertEquals(List.of(Arrays.asList("1", null), Arrays.asList("1", null), List.of("2", "Ada")), rows(CallLog.Calls.CONTENT_URI,
                new String[]{"type", "name"}, "number = ?", new String[]{"555"}, "type, _id"));
        assertEquals(2, resolver.delete(CallLog.Calls.CONTENT_URI, "type = ?", new String[]{"1"}));

        ContentValues blocked = new ContentValues();
        blocked.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, "123");
        Uri row = resolver.insert(BlockedNumbers.CONTENT_URI, blocked);
        assertEquals(List.of(List.of("123")), rows(BlockedNumbers.CONTENT_URI,
                new String[]{BlockedNumbers.COLUMN_ORIGINAL_NUMBER}, null, null, null));
        assertEquals(1, resolver.delete(row, null, null));
    }

    private long insertContact(String account, String given, String family, String phone) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_NAME, account);
        long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, id);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.GIVEN_NAME, given);
        name.put(StructuredName.FAMILY_NAME, family);
        resolver.insert(Data.CONTENT_URI, name);
        ContentValues number = new ContentValues();
        number.put(Data.RAW_CONTACT_ID, id);
        number.put(Phone.NUMBER, phone);
        resolver.insert(Phone.CONTENT_URI, number);
        return id;
    }

    private Uri insertSms(Uri folder, String address, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        sms.put("date", date);
        return resolver.insert(folder, sms);
    }

    private long insertEvent(long calendarId, String title, long start) {
        ContentValues event = new ContentValues();
        event.put("calendar_id", calendarId);
        event.put("title", title);
        event.put("dtstart", start);
        return ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event));
    }

    private List<List<String>> rows(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<List<String>> rows = new ArrayList<>();
        try (Cursor c = resolver.query(uri, projection, selection, args, sort)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "blob" : c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
