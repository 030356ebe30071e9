package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.CalendarEventTarget;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * Serves the event target: a query counts (length), lists in pages (a cut parameter) or lists all
 * events with their reminders, attendees and alarms; add, update and remove change them.
 */
public class CalendarEventHandler extends AbstractTarget {

    public CalendarEventHandler(Context context) {
        super(context);
    }

    @Override
    public TargetType getTargetType() {
        return TargetType.event;
    }

    private CalendarEventTarget getTargetManager() {
        return cache.getCalendarEventTarget();
    }

    @Override
    public void execute(Command command) {
        CalendarEventTarget targetManager = getTargetManager();
        ActionTargetSet actionTarget = (ActionTargetSet) command.getTarget();
        CommandParams params = actionTarget.getParams();
        if (params != null && params.getAction() == Action.length) {
            sendSize(command, getTargetType(), targetManager.getCount());
            return;
        }
        String name = actionTarget.getName();
        if (name != null) {
            CutParam param = CutParam.parse(name);
            if (param.getOneCount() <= 0) {
                throw new RuntimeException("lose CutParam");
            }
            CutCallback callback = new CutCallback(command, param);
            // No event gives no page: the empty end of the list answers the command.
            if (!targetManager.readEventsInPages(callback)) {
                callback.onBatch(0, 0, null);
            }
            return;
        }
        sendTargets(command, getTargetType(), targetManager.queryEvents());
    }

    @Override
    public void executeAction(Command command, ActionTargetSet actionTarget, Action action) throws Exception {
        // Each call returns a count of rows. Zero or less ends in "set nothing".
        int count = 0;
        CalendarEventTarget targetManager = getTargetManager();
        ITarget.CalendarInfo event = (ITarget.CalendarInfo) actionTarget.getFirstTarget();
        switch (action) {
            case add:
            case update:
                count = action == Action.add ? targetManager.insertEvent(event) : targetManager.updateEvent(event);
                if (count > 0) {
                    // the ids given to what was inserted, paired with the desktop's ids
                    ITarget.CalendarInfo diff = event.buildDiff();
                    if (diff != null) {
                        sendTarget(command, getTargetType(), diff);
                        return;
                    }
                }
                break;
            case remove: {
                ITarget[] targets = actionTarget.getTargets();
                if (targets == null) {
                    count = targetManager.deleteAll();
                } else {
                    for (ITarget target : targets) {
                        count += targetManager.deleteEvent((ITarget.CalendarInfo) target);
                    }
                }
                break;
            }
            default:
                break;
        }
        if (count <= 0) {
            throw new UnsupportedOperationException("set nothing");
        }
        sendEmptyResponse(command, getTargetType());
    }
}
