package handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.cydalin.mobilego.DaemonService;
import com.cydalin.mobilego.daemon.DaemonClient;
import com.lorrolor.host.HostProviders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.xpath.XPathFactory;

/**
 * Contacts, accounts and contact groups (ns contact, account, contactgroup) through the command
 * server on loopback, kept by the host's contacts provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactHandlerTest {

    private static final String ANN = "<contact id=\"c1\" state=\"+\"><givenname>Ann</givenname><familyname>Lee</familyname>"
            + "<number><item id=\"n1\" state=\"+\" name=\"2\" primary=\"1\">5550001</item>"
            + "<item id=\"n2\" state=\"+\" name=\"Work line\">5550002</item></number>"
            + "<email><item id=\"e1\" state=\"+\" name=\"1\">ann@example.com</item></email>"
            + "<address><item id=\"a1\" state=\"+\" name=\"1\"><street>1 Main St</street><city>Springfield</city>"
            + "<province>IL</province><pobox>PO 7</pobox></item></address></contact>";

    private Application app;
    private ServiceController<DaemonService> server;
    private DaemonClient client;
    private int ids;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostProviders.register(app);
        server = DaemonClient.startServer();
        client = new DaemonClient("<session connectmode=\"WiFi\">");
        client.readUntil("<session>");
    }

    @After
    public void stop() throws Exception {
        client.close();
        server.destroy();
    }

    @Test
    public void addWritesIdsBackAndReadsBackFieldByField() throws Exception {
        String added = set("contact", "add", ANN);
        String id = x(added, "//contact/@id");
        assertEquals("c1", x(added, "//contact/@oldid"));
        assertEquals("n2", x(added, "//number/item[2]/@oldid"));
        assertTrue(x(added, "//number/item[2]/@id").matches("\\d+"));

        String read = get("contact", null, "<contact id=\"" + id + "\"/>");
        assertEquals("Ann", x(read, "//givenname"));
        assertEquals("Lee", x(read, "//familyname"));
        assertEquals("Ann Lee", x(read, "//contact/name"));
        assertEquals("5550001|2|1", item(read, "number", 1));
        // the second number takes none of the first one's values (type label, primary flag)
        assertEquals("5550002|Work line|0", item(read, "number", 2));
        assertEquals("ann@example.com|1|0", item(read, "email", 1));
        assertEquals("1 Main St|Springfield|IL|PO 7", x(read, "concat(//address/item/street, '|', "
                + "//address/item/city, '|', //address/item/province, '|', //address/item/pobox)"));
        assertEquals("1", count());
    }

    @Test
    public void listsAllAndInPagesWithAQuickScan() throws Exception {
        set("contact", "add", ANN);
        set("contact", "add", "<contact id=\"c2\" state=\"+\"><givenname>Bob</givenname>"
                + "<number><item id=\"n\" state=\"+\" name=\"2\">5550003</item></number></contact>");
        set("contact", "add", "<contact id=\"c3\" state=\"+\"><givenname>Cy</givenname></contact>");
        assertEquals("3", count());

        String all = get("contact", null, "");
        assertEquals("3", x(all, "count(//contact)"));
        // a quick scan keeps the first primary number and leaves addresses out
        assertEquals("1", x(all, "count(//contact[givenname='Ann']/number/item)"));
        assertEquals("0", x(all, "count(//address)"));
        String sync = get("contact", null, "<action>sync</action>");
        assertEquals("2", x(sync, "count(//contact[givenname='Ann']/number/item)"));
        assertEquals("1", x(sync, "count(//address)"));

        String first = get("contact", "2", "");
        String second = client.next();
        assertEquals("2,0,2", x(first, "//response/@param"));
        assertEquals("Ann Bob", x(first, "concat(//contact[1]/givenname, ' ', //contact[2]/givenname)"));
        assertEquals("2,1,2", x(second, "//response/@param"));
        assertEquals("Cy", x(second, "//contact/givenname"));
    }

    @Test
    public void readsAContactsPhotoAlone() throws Exception {
        String added = set("contact", "add", "<contact id=\"c1\" state=\"+\"><givenname>Pic</givenname>"
                + "<icondata>AQIDBA==</icondata></contact>");
        String id = x(added, "//contact/@id");
        String icon = x(added, "//contact/icon");

        String listed = get("contact", null, "");
        assertEquals(icon, x(listed, "//contact/icon"));
        assertEquals("0", x(listed, "count(//icondata)"));
        String photo = get("contact", null, "<contact id=\"" + id + "\" state=\"-99\"/>");
        assertEquals(icon, x(photo, "//contact/icon"));
        assertEquals("AQIDBA==", x(photo, "normalize-space(//contact/icondata)"));
        assertEquals("0", x(photo, "count(//givenname)"));
    }

    @Test
    public void updatesItemByItem() throws Exception {
        String added = set("contact", "add", ANN);
        String id = x(added, "//contact/@id");
        String first = x(added, "//number/item[1]/@id");
        String second = x(added, "//number/item[2]/@id");

        String updated = set("contact", "update", "<contact id=\"" + id + "\" state=\"=\"><stared>1</stared>"
                + "<number><item id=\"" + first + "\" state=\"-\"/><item id=\"" + second + "\" state=\"=\" name=\"3\">5550009</item></number>"
                + "<email><item id=\"e2\" state=\"+\" name=\"2\">lee@example.com</item></email></contact>");
        assertEquals(id, x(updated, "//contact/@id"));
        assertEquals("Ann Lee", x(updated, "//contact/name"));
        assertEquals("e2", x(updated, "//email/item/@oldid"));

        String read = get("contact", null, "<contact id=\"" + id + "\"/>");
        assertEquals("1", x(read, "//stared"));
        assertEquals("1", x(read, "count(//number/item)"));
        assertEquals("5550009|3|0", item(read, "number", 1));
        assertEquals("lee@example.com|2|0", item(read, "email", 2));
    }

    @Test
    public void deletesSomeOrAllAndAnswersAnUnknownIdWithAnError() throws Exception {
        String ann = x(set("contact", "add", ANN), "//contact/@id");
        set("contact", "add", "<contact id=\"c2\" state=\"+\"><givenname>Bob</givenname></contact>");
        set("contact", "add", "<contact id=\"c3\" state=\"+\"><givenname>Cy</givenname>"
                + "<accountname>cy@example.com</accountname><accounttype>com.example</accounttype></contact>");

        set("contact", "remove", "<contact id=\"" + ann + "\"/>");
        assertEquals("2", count());
        String unknown = client.request("9", "<iq type=\"set\" id=\"9\"><query ns=\"contact\"><action>remove</action>"
                + "<contact id=\"999\"/></query></iq>");
        assertTrue(unknown, unknown.contains("<error ns=\"contact\" code=\"-1\">set nothing</error>"));

        set("contact", "remove", "");
        assertEquals("0", count());
        // deleted as the sync adapter: an account's contact is gone, not only marked deleted
        Cursor left = app.getContentResolver().query(RawContacts.CONTENT_URI, null, null, null, null);
        assertEquals(0, left.getCount());
        left.close();
    }

    @Test
    public void listsTheContactAccounts() throws Exception {
        set("contact", "add", "<contact id=\"c1\" state=\"+\"><givenname>Cy</givenname>"
                + "<accountname>cy@example.com</accountname><accounttype>com.example</accounttype></contact>");
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@gmail.com", "com.google"));

        String accounts = get("account", null, "");
        assertEquals("cy@example.com|com.example|1", x(accounts, "concat(//account[1]/name, '|', "
                + "//account[1]/type, '|', //account[1]/sync)"));
        assertEquals("me@gmail.com|com.google|0", x(accounts, "concat(//account[2]/name, '|', "
                + "//account[2]/type, '|', //account[2]/sync)"));
    }

    @Test
    public void contactGroupsAreListedAddedUpdatedAndDeleted() throws Exception {
        String added = set("contactgroup", "add", "<contactgroup id=\"g1\" state=\"+\"><name>Friends</name>"
                + "<note>close ones</note></contactgroup>");
        String id = x(added, "//contactgroup/@id");
        assertEquals("g1", x(added, "//contactgroup/@oldid"));
        set("contactgroup", "add", "<contactgroup id=\"g2\" state=\"+\"><name>Work</name></contactgroup>");
        String member = x(set("contact", "add", "<contact id=\"c1\" state=\"+\"><givenname>Ann</givenname>"
                + "<groups><item id=\"m\" state=\"+\">" + id + "</item></groups></contact>"), "//contact/@id");

        assertEquals("Friends|close ones", x(get("contactgroup", null, ""),
                "concat(//contactgroup[@id='" + id + "']/name, '|', //contactgroup[1]/note)"));
        set("contactgroup", "update", "<contactgroup id=\"" + id + "\" state=\"=\"><name>Family</name></contactgroup>");
        assertEquals("Family", x(get("contactgroup", null, ""), "//contactgroup[@id='" + id + "']/name"));
        assertEquals(id, x(get("contact", null, "<contact id=\"" + member + "\"/>"), "//groups/item"));

        set("contactgroup", "remove", "<contactgroup id=\"" + id + "\"/>");
        assertEquals("Work", x(get("contactgroup", null, ""), "//contactgroup/name"));
        // a contact's membership of a deleted group is no longer read
        assertEquals("0", x(get("contact", null, "<contact id=\"" + member + "\"/>"), "count(//groups)"));
    }

    private String count() throws Exception {
        return x(get("contact", null, "<action>length</action>"), "//response/length");
    }

    private String get(String ns, String param, String body) throws Exception {
        return command("get", ns, param, body);
    }

    /** A set command; its reply must be a response. */
    private String set(String ns, String action, String body) throws Exception {
        String reply = command("set", ns, null, "<action>" + action + "</action>" + body);
        assertTrue(reply, reply.startsWith("<iq type=\"response\""));
        return reply;
    }

    private String command(String type, String ns, String param, String body) throws Exception {
        String id = String.valueOf(++ids);
        return client.request(id, "<iq type=\"" + type + "\" id=\"" + id + "\"><query ns=\"" + ns + "\""
                + (param == null ? "" : " param=\"" + param + "\"") + ">" + body + "</query></iq>");
    }

    /** value|name|primary of the n-th item of a list. */
    private static String item(String xml, String list, int n) throws Exception {
        String item = "//" + list + "/item[" + n + "]";
        return x(xml, "concat(" + item + ", '|', " + item + "/@name, '|', " + item + "/@primary)");
    }

    private static String x(String xml, String path) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(path, new InputSource(new StringReader(xml)));
    }
}
