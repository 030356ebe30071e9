package app.daemon.dispatch;

import android.content.Context;

import app.command.ActionTarget;
import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.command.NamedTarget;
import app.command.ParamCommand;
import app.command.ParamTargetSet;
import app.command.SimpleCommand;
import app.command.TargetDescriptor;
import app.command.TargetHandler;
import app.target.DeviceTargetService;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.impl.CmdType;
import com.cydalin.mobilego.daemon.cmd.target.FileStreamCmdManager;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.converter.bean.SessionJson;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.android.ManagerRegistry;
import com.cydalin.mobilego.daemon.util.TargetNotFoundException;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import handler.ContactGroupHandler;
import handler.ContactHandler;
import handler.DaemonHandler;
import handler.DaemonRootHandler;
import handler.DataMemberHandler;
import handler.DeviceInfoHandler;
import handler.InstalledAppHandler;
import handler.MediaListHandler;
import handler.MediaScanHandler;
import handler.PlaylistTarget;
import handler.FileCmdManager;
import handler.FtpCmdManager;
import handler.StorageInfoHandler;
import handler.SmsHandler;
import handler.CalendarEventHandler;
import handler.CalendarHandler;
import handler.SoundSettingHandler;
import handler.TrashInfoHandler;
import handler.WallpaperHandler;
import handler.ImeCommandHandler;
import handler.LocationHandler;
import handler.MirrorHandler;
import handler.NotifyTarget;
import handler.PcInfoTarget;
import logging.Logger2;

/**
 * One per connection: hands each command read from the session to the handler of its namespace
 * (on a worker thread, in order), and turns the handlers' replies and events into commands for the
 * connection to write.
 */
public class CommandDispatcher {

    public interface Listener {
        /** The session ended. */
        void onSessionEnd();

        void onSession(SessionJson session);

        void onLegacySession(String connectMode, String connectType);

        void onResponse(Command command);
    }

    /** Namespaces served by the handler of another namespace. */
    private static final Map<TargetType, TargetType> ALIASES = new EnumMap<>(TargetType.class);

    static {
        ALIASES.put(TargetType.thread, TargetType.sms);
        ALIASES.put(TargetType.account, TargetType.contact);
    }

    private final Context context;
    private final DeviceTargetService targets;
    private final RootManager rootManager;
    private final Map<TargetType, TargetHandler> handlers = new EnumMap<>(TargetType.class);
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Listener listener;

    public CommandDispatcher(Context context) {
        this.context = context;
        this.targets = new ManagerRegistry(context, this);
        this.rootManager = new RootManager(this);
    }

    /** Creates and registers the handlers of this connection. */
    public synchronized void initTargets() {
        register(new DaemonHandler(context));
        register(new DaemonRootHandler(context));
        register(new DeviceInfoHandler(context));
        register(new InstalledAppHandler(context));
        register(new ContactHandler(context));
        register(new ContactGroupHandler(context));
        register(new MediaListHandler.ImageListHandler(context));
        register(new MediaListHandler.AudioListHandler(context));
        register(new MediaListHandler.VideoListHandler(context));
        register(new PlaylistTarget(context));
        register(new MediaScanHandler(context));
        register(new FileCmdManager(context));
        register(new FileStreamCmdManager(context));
        register(new FtpCmdManager(context));
        register(new StorageInfoHandler(context));
        register(new SmsHandler(context));
        register(new SoundSettingHandler(context));
        register(new WallpaperHandler(context));
        register(new CalendarHandler(context));
        register(new CalendarEventHandler(context));
        register(new TrashInfoHandler(context));
        register(new NotifyTarget(context));
        register(new PcInfoTarget(context));
        register(new DataMemberHandler(context));
        register(new ImeCommandHandler(context));
        register(new MirrorHandler(context));
        register(new LocationHandler(context));
    }

    private void register(TargetHandler handler) {
        handler.setCallback(this);
        handlers.put(handler.getTargetType(), handler);
    }

    /** Closes the handlers (their receivers are unregistered) and stops the worker. */
    public synchronized void close() {
        for (TargetHandler handler : handlers.values()) {
            try {
                handler.close();
            } catch (Exception e) {
                Logger2.error("CommandDispatcher close: " + e);
            }
        }
        handlers.clear();
        worker.shutdown();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public DeviceTargetService getTargetService() {
        return targets;
    }

    public RootManager getRootManager() {
        return rootManager;
    }

    // ---- from the session converter

    public void onSession(SessionJson session) {
        if (listener != null) {
            listener.onSession(session);
        }
    }

    public void onLegacySession(String connectMode, String connectType) {
        if (listener != null) {
            listener.onLegacySession(connectMode, connectType);
        }
    }

    public void onSessionEnd() {
        if (listener != null) {
            listener.onSessionEnd();
        }
    }

    /** Queues one command read from the session. */
    public void dispatch(final Command command) {
        if (worker.isShutdown()) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                execute(command);
            }
        });
    }

    private void execute(Command command) {
        TargetDescriptor target = command.getTarget();
        TargetType type = target == null ? null : target.getType();
        // The heartbeat only keeps the connection alive; reading it was enough.
        if (type == TargetType.heart) {
            return;
        }
        try {
            TargetHandler handler = findHandler(type);
            if (handler == null) {
                throw new TargetNotFoundException();
            }
            CmdType cmdType = command.getType();
            if (cmdType == CmdType.set) {
                ActionTargetSet set = (ActionTargetSet) target;
                handler.executeAction(command, set, set.getAction());
            } else if (cmdType == CmdType.get || cmdType == CmdType.chat || cmdType == CmdType.notify) {
                handler.execute(command);
            } else {
                throw new UnsupportedOperationException("unsupported command type");
            }
        } catch (Exception e) {
            Logger2.error("CommandDispatcher: " + e);
            sendException(command, e);
        }
    }

    private synchronized TargetHandler findHandler(TargetType type) {
        if (type == null) {
            return null;
        }
        TargetHandler handler = handlers.get(type);
        if (handler == null && ALIASES.containsKey(type)) {
            handler = handlers.get(ALIASES.get(type));
        }
        return handler;
    }

    // ---- replies

    /** A response to command; a null type is the request's namespace. */
    public void sendResponse(Command command, TargetType type, String param, CommandParams params, ITarget[] targets) {
        SimpleCommand reply = new SimpleCommand();
        reply.setType(CmdType.response);
        reply.setId(command.getId());
        ParamTargetSet set = new ParamTargetSet();
        set.setType(type != null ? type : requestType(command));
        set.setName(param);
        set.setParams(params);
        set.setTargets(targets);
        reply.setTarget(set);
        send(reply);
    }

    public void sendError(Command command, int code, String message) {
        SimpleCommand reply = new SimpleCommand();
        reply.setType(CmdType.error);
        reply.setId(command.getId());
        NamedTarget error = new NamedTarget();
        error.setType(requestType(command));
        error.setId(String.valueOf(code));
        error.setName(message);
        reply.setTarget(error);
        send(reply);
    }

    public void sendException(Command command, Exception e) {
        sendError(command, -1, e.getMessage() != null ? e.getMessage() : e.toString());
    }

    /** An event pushed to the desktop: &lt;msg type="notify"&gt; with the action and the target. */
    public void pushEvent(Action action, TargetType type, ITarget target, String requestId) {
        ParamCommand event = new ParamCommand();
        event.setType(CmdType.notify);
        event.setId(requestId);
        ActionTarget body = new ActionTarget();
        body.setType(type);
        body.setAction(action);
        body.setTarget(target);
        event.setTarget(body);
        send(event);
    }

    /** One target: the response to command, or an event when command is null. */
    public void sendTarget(Command command, TargetType type, ITarget target, String id) {
        if (command != null) {
            sendResponse(command, type, null, null, target == null ? null : new ITarget[]{target});
        } else {
            pushEvent(null, type, target, id);
        }
    }

    private static TargetType requestType(Command command) {
        TargetDescriptor target = command.getTarget();
        return target == null ? null : target.getType();
    }

    private void send(Command command) {
        if (listener != null) {
            listener.onResponse(command);
        }
    }
}
