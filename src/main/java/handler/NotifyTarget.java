/*
 * Bridges in-app broadcasts and daemon commands for the notify target. The constructor registers a
 * receiver for three actions. Notification broadcasts are forwarded to the dispatcher as notify
 * targets, and start/stop broadcasts become a ready flag on the deviceinfo target. In the other
 * direction, execute answers commands asking whether the app is running or asking to bring it
 * forward. The receiver stays registered on the construction context until close unregisters it,
 * so close must be called when the target is discarded.
 */
package handler;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.daemon.dispatch.AbstractTarget;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.android.ScreenWakeHelper;
import util.DeviceState;

@SuppressLint("NewApi")
public class NotifyTarget extends AbstractTarget {

    /**
     * The receiver matches these strings case-insensitively, so a broadcast whose action differs
     * only in casing still routes here.
     */
    public static String ACTION_START = "servicestart";
    public static String ACTION_STOP = "servicestop";
    public static String ACTION_NOTIFY = "NotificationFetcherService";


    /**
     * close sets this to null, and its null check keeps a second close from unregistering the
     * receiver twice.
     */
    private NotifyReceiver receiver;
    /**
     * Kept so that close unregisters from the same context the receiver was registered on.
     */
    private Context appContext;

    public NotifyTarget(Context context) {
        super(context);

        this.appContext = context;

        receiver = new NotifyReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction(ACTION_NOTIFY);
        filter.addAction(ACTION_START);
        filter.addAction(ACTION_STOP);

        // The export flag exists from Android 13 on. Without it, apps targeting Android 14 fail to
        // register. Not exported means only broadcasts sent by this app reach the receiver. Before
        // Android 13 the same is had from a signature permission that only this app holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public TargetType getTargetType() {
        return TargetType.notify;
    }

    @Override
    public void execute(Command cmd) throws Exception {
        ActionTargetSet actionSet = (ActionTargetSet) cmd.getTarget();
        CommandParams params = actionSet.getParams();
        // With no params the command gets no reply at all.
        if (params == null)
            return;

        Action action = params.getAction();

        // Any action other than these two falls out of the switch without sending a reply.
        switch (action) {
            case isrunning:

                boolean b = DeviceState.isRunning(appContext);

                // The running flag travels back in the verbose field of the response params.
                replyRunning(cmd, b);
                break;
            case appjump:

                // Wakes the screen before the app is brought forward, then acknowledges with an
                // empty response.
                ScreenWakeHelper.wakeScreen();

                DeviceState.jumpToApp(appContext);
                sendEmptyResponse(cmd, getTargetType());
                break;
        }
    }

    @Override
    public void executeAction(Command c, ActionTargetSet s, Action a) throws Exception {
    }

    private class NotifyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            try {
                String action = intent.getAction();
                // A broadcast with no action throws here, and the catch below absorbs it.
                if (action.equalsIgnoreCase(ACTION_NOTIFY)) {
                    ITarget.TNotify notify = (ITarget.TNotify) intent
                            .getSerializableExtra("NotifyData");

                    if (notify != null) {
                        // A null command makes this an unsolicited push rather than a reply to a
                        // request; a broadcast lacking NotifyData is dropped.
                        getDispatcher().sendTarget(null,
                                TargetType.notify, notify, null);
                    }
                } else if (action.equalsIgnoreCase(ACTION_START)) {
                    // Start maps to ready true and stop to ready false; both are sent to the
                    // deviceinfo target rather than to notify.
                    ITarget.ReadyFlag ready = new ITarget.ReadyFlag();
                    ready.ready = true;

                    getDispatcher().sendTarget(null,
                            TargetType.deviceinfo, ready, null);
                } else if (action.equalsIgnoreCase(ACTION_STOP)) {
                    ITarget.ReadyFlag ready = new ITarget.ReadyFlag();
                    ready.ready = false;

                    getDispatcher().sendTarget(null,
                            TargetType.deviceinfo, ready, null);

                }
            } catch (Exception ex) {
                // Any failure, including a NotifyData extra of the wrong type, is printed and
                // dropped so onReceive still returns normally.
                ex.printStackTrace();
            }
        }

    }


    protected void replyRunning(Command c, boolean on) {
        CommandParams params = new CommandParams();
        params.setVerbose(on);

        getDispatcher().sendResponse(c, null, null, params, null);
    }

    @Override
    public void close() {
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
        super.close();
    }
}
