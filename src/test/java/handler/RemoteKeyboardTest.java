package handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cydalin.mirrorgo.service.MobileHubIME;
import com.cydalin.mobilego.DaemonService;
import com.cydalin.mobilego.daemon.DaemonClient;
import com.lorrolor.host.HostInputMethods;
import com.lorrolor.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/**
 * The mobilegoime namespace: the desktop types into the focused field of an open screen through
 * the app's keyboard (MobileHubIME, with MainService carrying the desktop's events to it).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeyboardTest {

    private Application app;
    private ServiceController<DaemonService> server;
    private DaemonClient client;
    private final ExecutorService reader = Executors.newSingleThreadExecutor();
    private final List<ServiceController<? extends Service>> started = new ArrayList<>();

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = DaemonClient.startServer();
        client = new DaemonClient("<session connectmode=\"USB\">");
        client.readUntil("<session>");
    }

    @After
    public void stop() throws Exception {
        HostInputMethods.disable(app);
        for (ServiceController<? extends Service> service : started) {
            service.destroy();
        }
        client.close();
        server.destroy();
        reader.shutdownNow();
    }

    /** Keeps the main looper turning (as Android does) until the client's call returns. */
    private <T> T whileLooping(Callable<T> call) throws Exception {
        Future<T> result = reader.submit(call);
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return result.get();
    }

    private String ime(String id, String type, String action, String body) throws Exception {
        return whileLooping(() -> flat(client.request(id, "<iq type=\"" + type + "\" id=\"" + id
                + "\"><query ns=\"mobilegoime\"><action>" + action + "</action>" + body + "</query></iq>")));
    }

    /** The next event of namespace ns (events of others are skipped), the main looper turning. */
    private String event(String ns) throws Exception {
        return whileLooping(() -> {
            String event;
            do {
                event = flat(client.next());
            } while (!event.contains("<body ns=\"" + ns + "\">"));
            return event;
        });
    }

    private String flat(String xml) {
        return xml.replaceAll(">\\s+<", "><");
    }

    private void until(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the services the app started, as Android would. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            started.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
        }
    }

    @Test
    public void textFromTheDesktopIsTypedIntoTheFocusedField() throws Exception {
        assertEquals("notime", DaemonClient.value(ime("1", "set", "update", "<ime><id>7</id><content>x</content></ime>"), "result"));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(screen);
        int[] editorAction = {-1};
        field.setOnEditorActionListener((view, actionId, event) -> {
            editorAction[0] = actionId;
            return true;
        });
        screen.setContentView(field);
        InputMethodService keyboard = HostInputMethods.enable(app);
        runStartedServices();
        HostInputMethods.focus(field);
        assertNotNull(keyboard.getWindow().getWindow().getDecorView().findViewById(R.id.switch_ime_label));
        String focus = event("mobilegoime");
        assertTrue(focus, focus.contains("<body ns=\"mobilegoime\"><ime><focus>true</focus></ime></body>"));

        String current = ime("2", "get", "getcurime", "");
        assertEquals(app.getPackageName() + "/" + MobileHubIME.class.getName(), DaemonClient.value(current, "getcurime"));

        String typed = ime("3", "set", "update", "<ime><id>8</id><content>hello</content></ime>");
        assertEquals("8", DaemonClient.value(typed, "id"));
        assertEquals("success", DaemonClient.value(typed, "result"));
        until(() -> "hello".equals(field.getText().toString()));

        ime("4", "set", "selectall", "");
        assertEquals("hello", DaemonClient.value(ime("5", "get", "getselecttext", ""), "getselecttext"));
        ime("6", "set", "cancelselect", "");
        assertNull(DaemonClient.value(ime("7", "get", "getselecttext", ""), "getselecttext"));
        ime("8", "set", "sendentrykey", "");
        until(() -> editorAction[0] == EditorInfo.IME_ACTION_SEND);

        HostInputMethods.disable(app);
        String unfocused = event("mobilegoime");
        assertTrue(unfocused, unfocused.contains("<ime><focus>false</focus></ime>"));
        String unused = event("mobilegoime_usestatus");
        assertTrue(unused, unused.contains("<body ns=\"mobilegoime_usestatus\"><ime><use>false</use></ime></body>"));
    }
}
