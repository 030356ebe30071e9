package handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.cydalin.mobilego.ChangeDefaultSMSActivity;
import com.cydalin.mobilego.DaemonService;
import com.cydalin.mobilego.daemon.DaemonClient;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.android.SmsProvider;
import com.lorrolor.host.HostProviders;
import com.lorrolor.host.SmsRadio;
import com.lorrolor.host.TelephonyHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sms and thread namespaces and the sms/calllog events through a loopback desktop client, with
 * the host's phone (TelephonyHost, SmsRadio) around the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsHandlerTest {

    private Application app;
    private ServiceController<DaemonService> server;
    private DaemonClient client;
    private final ExecutorService reader = Executors.newSingleThreadExecutor();

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostProviders.register(app);
        TelephonyHost.install(app);
        server = DaemonClient.startServer();
        client = new DaemonClient("<session connectmode=\"WiFi\">");
        client.readUntil("<session>");
    }

    @After
    public void stop() throws Exception {
        reader.shutdownNow();
        client.close();
        server.destroy();
    }

    @Test
    public void threadsAreListedWholeAndInPages() throws Exception {
        long first = seed(Telephony.Sms.Inbox.CONTENT_URI, "5550001", "hello", 1000);
        seed(Telephony.Sms.Sent.CONTENT_URI, "5550002", "bye", 2000);

        String all = client.request("1", "<iq type=\"get\" id=\"1\"><query ns=\"thread\"/></iq>");
        assertEquals(List.of("5550002", "5550001"), values(all, "address"));
        assertEquals(List.of("bye", "hello"), values(all, "snippet"));
        assertEquals(List.of("0", "1"), values(all, "unread"));
        String one = client.request("2", "<iq type=\"get\" id=\"2\"><query ns=\"thread\"><thread id=\""
                + threadOf(first) + "\"/></query></iq>");
        assertEquals(List.of("5550001"), values(one, "address"));

        client.send("<iq type=\"get\" id=\"3\"><query ns=\"thread\" param=\"1\"/></iq>");
        assertTrue(next().contains("<response ns=\"thread\" param=\"1,0,2\"><thread"));
        assertTrue(next().contains("<response ns=\"thread\" param=\"1,1,2\"><thread"));
        assertTrue(next().contains("<response ns=\"thread\" param=\"1,0,0\"/>"));
    }

    @Test
    public void messagesAreListedByThreadByTypeAllAndInPages() throws Exception {
        long hello = seed(Telephony.Sms.Inbox.CONTENT_URI, "5550001", "hello", 1000);
        seed(Telephony.Sms.Sent.CONTENT_URI, "5550001", "hi", 2000);
        seed(Telephony.Sms.Draft.CONTENT_URI, "5550002", "draft", 3000);
        long thread = threadOf(hello);
        ContentValues mms = new ContentValues();
        mms.put("thread_id", thread);
        mms.put("msg_box", 1);
        mms.put("sub", "photo");
        mms.put("date", 4);
        long mmsId = ContentUris.parseId(TelephonyHost.asSystem(Uri.parse("content://mms"), mms));
        ContentValues addr = new ContentValues();
        addr.put("address", "5550001");
        addr.put("type", 137);
        TelephonyHost.asSystem(Uri.parse("content://mms/" + mmsId + "/addr"), addr);

        String ofThread = request("<query ns=\"sms\"><thread id=\"" + thread + "\"/></query>");
        assertEquals(List.of("hello", "hi"), values(ofThread, "body"));
        String drafts = request("<query ns=\"sms\"><sms><type>3</type></sms></query>");
        assertEquals(List.of("draft"), values(drafts, "body"));
        String all = request("<query ns=\"sms\"><action>all</action><thread id=\"" + thread + "\"/></query>");
        assertEquals(List.of("hello", "hi"), values(all, "body"));
        assertEquals(List.of("photo"), values(all, "sub"));
        assertEquals(3, values(request("<query ns=\"sms\"/>"), "body").size());

        client.send("<iq type=\"get\" id=\"9\"><query ns=\"sms\" param=\"2\"><thread id=\"" + thread
                + "\"/></query></iq>");
        assertEquals(List.of("hello", "hi"), values(next(), "body"));
        assertTrue(next().contains("param=\"2,0,0\""));
    }

    @Test
    public void lengthCountsTheMessages() throws Exception {
        seed(Telephony.Sms.Inbox.CONTENT_URI, "5550001", "hello", 1000);
        seed(Telephony.Sms.Sent.CONTENT_URI, "5550002", "bye", 2000);

        assertEquals("2", DaemonClient.value(request("<query ns=\"sms\"><action>length</action></query>"), "length"));
    }

    @Test
    public void chatSendsToEachNumberAndPushesTheSentMessages() throws Exception {
        becomeDefaultSmsApp();

        client.send("<msg type=\"chat\" id=\"7\"><body ns=\"sms\" from=\"pc\" to=\"5550001,5550002\">"
                + "<sms><body>on my way</body></sms></body></msg>");
        List<String> pushed = List.of(push("<action>add</action>"), push("<action>add</action>"));

        assertEquals(2, SmsRadio.SENT.size());
        assertEquals("5550001", SmsRadio.SENT.get(0).getDestinationAddress());
        assertEquals("5550002", SmsRadio.SENT.get(1).getDestinationAddress());
        for (int i = 0; i < 2; i++) {
            assertTrue(pushed.get(i), pushed.get(i).startsWith("<msg type=\"notify\" id=\"7\">"));
            assertEquals(String.valueOf(Telephony.Sms.MESSAGE_TYPE_SENT), DaemonClient.value(pushed.get(i), "type"));
            assertEquals("on my way", DaemonClient.value(pushed.get(i), "body"));
        }
        String sent = request("<query ns=\"sms\"/>");
        assertEquals(List.of("5550001", "5550002"), values(sent, "address"));
        assertEquals(List.of("2", "2"), values(sent, "type"));
    }

    @Test
    public void chatAsAnotherAppThanTheDefaultSmsAppPushesTheMessageTheSystemWrote() throws Exception {
        client.send("<msg type=\"chat\" id=\"8\"><body ns=\"sms\" from=\"pc\" to=\"5550003\">"
                + "<sms><body>later</body></sms></body></msg>");
        String pushed = push("<action>add</action>");

        assertEquals(List.of("later"), column(Telephony.Sms.Sent.CONTENT_URI, "body", null));
        assertTrue(pushed, pushed.startsWith("<msg type=\"notify\" id=\"8\">"));
        assertTrue(pushed, pushed.contains("<sms id=\"" + column(Telephony.Sms.CONTENT_URI, "_id", null).get(0) + "\">"));
    }

    @Test
    public void restoreAddsSmsThreadsAndMms() throws Exception {
        becomeDefaultSmsApp();

        String batch = set("batch", "<thread id=\"t1\" state=\"+\"><address>5550001</address></thread>"
                + "<sms id=\"s1\" state=\"+\"><threadid>t1</threadid><address>5550001</address><type>1</type>"
                + "<date>1000</date><read>1</read><body>restored</body></sms>");
        Matcher ids = Pattern.compile("<sms oldid=\"s1\" id=\"(\\d+)\"").matcher(batch);
        assertTrue(batch, ids.find() && batch.contains("<thread oldid=\"t1\" id=\""));
        assertEquals(List.of("restored"), column(Telephony.Sms.CONTENT_URI, "body", "_id = " + ids.group(1)));

        String mms = set("add", "<sms id=\"m1\" state=\"+\"><threadid>" + threadOf(Long.parseLong(ids.group(1)))
                + "</threadid><address>5550001</address><type>1</type><mms><sub>trip</sub><ct_t>"
                + "application/vnd.wap.multipart.related</ct_t></mms><part id=\"p1\"><ct>text/plain</ct>"
                + "<text>see you</text></part></sms>");
        Matcher mmsId = Pattern.compile("<sms oldid=\"m1\" id=\"(\\d+)\"").matcher(mms);
        assertTrue(mms, mmsId.find());
        assertEquals(List.of("trip"), column(Uri.parse("content://mms"), "sub", "_id = " + mmsId.group(1)));
        assertEquals(List.of("see you"), column(Uri.parse("content://mms/part"), "text", "mid = " + mmsId.group(1)));
        assertEquals(List.of("5550001", "insert-address-token"),
                column(Uri.parse("content://mms/" + mmsId.group(1) + "/addr"), "address", null));
    }

    @Test
    public void updateAndDeleteAMessageAThreadAndAll() throws Exception {
        long one = seed(Telephony.Sms.Inbox.CONTENT_URI, "5550001", "one", 1000);
        long two = seed(Telephony.Sms.Inbox.CONTENT_URI, "5550001", "two", 2000);
        long other = seed(Telephony.Sms.Inbox.CONTENT_URI, "5550002", "other", 3000);
        becomeDefaultSmsApp();

        set("update", "<sms id=\"" + one + "\"><read>1</read><body>one!</body></sms>");
        assertEquals(List.of("one!"), column(Telephony.Sms.CONTENT_URI, "body", "_id = " + one));
        set("remove", "<sms id=\"" + two + "\"/>");
        assertEquals(List.of("one!", "other"), column(Telephony.Sms.CONTENT_URI, "body", null));
        set("remove", "<thread id=\"" + threadOf(other) + "\"/>");
        assertEquals(List.of("one!"), column(Telephony.Sms.CONTENT_URI, "body", null));
        String done = set("remove", "");
        assertTrue(done, done.contains("<response ns=\"sms\"/>"));
        assertEquals(List.of(), column(Telephony.Sms.CONTENT_URI, "body", null));
    }

    @Test
    public void removingAnSmsLeavesTheMmsOfTheSameId() throws Exception {
        long sms = seed(Telephony.Sms.Inbox.CONTENT_URI, "5550001", "one", 1000);
        ContentValues mms = new ContentValues();
        mms.put("_id", sms);
        mms.put("msg_box", 1);
        TelephonyHost.asSystem(Uri.parse("content://mms"), mms);
        becomeDefaultSmsApp();

        set("remove", "<sms id=\"" + sms + "\"/>");
        assertEquals(List.of(), column(Telephony.Sms.CONTENT_URI, "body", null));
        assertEquals(List.of(String.valueOf(sms)), column(Uri.parse("content://mms"), "_id", null));
    }

    @Test
    public void aDraftWithoutAddressOrThreadIsListed() throws Exception {
        ContentValues draft = new ContentValues();
        draft.put("body", "note");
        TelephonyHost.asSystem(Telephony.Sms.Draft.CONTENT_URI, draft);

        assertEquals(List.of("note"), values(request("<query ns=\"sms\"><sms><type>3</type></sms></query>"), "body"));
    }

    @Test
    public void aSendThatFailsIsReportedAsFailed() {
        becomeDefaultSmsApp();
        ITarget.SmsEntry sms = new ITarget.SmsEntry();
        sms.address = "";
        sms.body = "hi";

        assertFalse(new SmsProvider(app).sendSms(sms, null));
        assertEquals(List.of(), column(Telephony.Sms.CONTENT_URI, "body", null));
    }

    @Test
    public void restoreAsAnotherAppThanTheDefaultSmsAppAnswersTheError() throws Exception {
        String reply = set("add", "<sms id=\"s1\" state=\"+\"><address>5550001</address><type>1</type>"
                + "<body>restored</body></sms>");

        assertTrue(reply, reply.contains("<error ns=\"sms\" code=\"0\">4.4 system,not set mobilego for default sms app</error>"));
        assertEquals(List.of(), column(Telephony.Sms.CONTENT_URI, "body", null));
    }

    @Test
    public void anIncomingSmsIsPushedAsAdded() throws Exception {
        becomeDefaultSmsApp();
        long contact = contact("Ann", "+15550001");

        TelephonyHost.receiveSms(app, "+15550001", "are you there?");
        String pushed = push("<action>added</action>");

        assertTrue(pushed, pushed.contains("<body ns=\"sms\">"));
        assertEquals("are you there?", DaemonClient.value(pushed, "body"));
        assertEquals("Ann", DaemonClient.value(pushed, "contactname"));
        assertEquals(String.valueOf(contact), DaemonClient.value(pushed, "contactid"));
        assertEquals(List.of("are you there?"), column(Telephony.Sms.Inbox.CONTENT_URI, "body", "read = 0"));
    }

    @Test
    public void aCallRingingAnsweredAndEndedIsPushedOnCalllog() throws Exception {
        contact("Bob", "5550009");

        TelephonyHost.callState(app, TelephonyManager.CALL_STATE_RINGING, "5550009");
        String ringing = push("<action>added</action>");
        TelephonyHost.callState(app, TelephonyManager.CALL_STATE_OFFHOOK, "5550009");
        String answered = push("<action>answering</action>");
        TelephonyHost.callState(app, TelephonyManager.CALL_STATE_IDLE, "5550009");
        String ended = push("<action>remove</action>");

        assertTrue(ringing, ringing.contains("<body ns=\"calllog\">"));
        assertEquals("5550009", DaemonClient.value(ringing, "number"));
        assertEquals("Bob", DaemonClient.value(ringing, "name"));
        // as on Android, the listener hears the number only while the phone rings
        assertTrue(answered + ended, answered.contains("<calllog/>") && ended.contains("<calllog/>"));
    }

    /** The user accepts the request that ChangeDefaultSMSActivity makes. */
    private void becomeDefaultSmsApp() {
        ChangeDefaultSMSActivity activity = Robolectric.buildActivity(ChangeDefaultSMSActivity.class).setup().get();
        assertTrue(TelephonyHost.answerRoleRequest(activity, true));
        assertTrue(activity.isFinishing());
    }

    private String request(String query) throws Exception {
        return client.request("5", "<iq type=\"get\" id=\"5\">" + query + "</iq>");
    }

    private String set(String action, String targets) throws Exception {
        return client.request("6", "<iq type=\"set\" id=\"6\"><query ns=\"sms\"><action>" + action + "</action>"
                + targets + "</query></iq>");
    }

    private String next() throws Exception {
        return client.next().replaceAll(">\\s+<", "><");
    }

    /** The next event that contains text, while the main looper delivers the broadcasts. */
    private String push(String text) throws Exception {
        Future<String> next = reader.submit(() -> {
            String read;
            do {
                read = next();
            } while (!read.contains(text));
            return read;
        });
        while (!next.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return next.get();
    }

    /** A message written as the phone's own messaging app writes it. */
    private long seed(Uri folder, String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        return ContentUris.parseId(TelephonyHost.asSystem(folder, values));
    }

    private long threadOf(long sms) {
        return Long.parseLong(column(Telephony.Sms.CONTENT_URI, "thread_id", "_id = " + sms).get(0));
    }

    private long contact(String name, String number) {
        ContentValues raw = new ContentValues();
        long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        String[][] rows = {{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name},
                {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number}};
        for (String[] row : rows) {
            ContentValues data = new ContentValues();
            data.put("raw_contact_id", id);
            data.put("mimetype", row[0]);
            data.put("data1", row[1]);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
        }
        return id;
    }

    private List<String> column(Uri uri, String column, String where) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{column}, where, null, "_id")) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    private static List<String> values(String xml, String tag) {
        List<String> values = new ArrayList<>();
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        while (m.find()) {
            values.add(m.group(1));
        }
        return values;
    }
}
