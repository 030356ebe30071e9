package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ICalendarTarget;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * Serves the calendar target: a query lists the calendars; add, update and remove change them.
 */
public class CalendarHandler extends AbstractTarget {

    public CalendarHandler(Context context) {
        super(context);
    }

    @Override
    public TargetType getTargetType() {
        return TargetType.calendar;
    }

    private ICalendarTarget getTargetManager() {
        return cache.getCalendarTarget();
    }

    @Override
    public void execute(Command command) {
        sendTargets(command, getTargetType(), getTargetManager().queryCalendars());
    }

    @Override
    public void executeAction(Command command, ActionTargetSet actionTarget, Action action) throws Exception {
        // Each call returns a count. Zero or less ends in "set nothing".
        int count = 0;
        ICalendarTarget targetManager = getTargetManager();
        ITarget.CalendarInfo calendar = (ITarget.CalendarInfo) actionTarget.getFirstTarget();
        switch (action) {
            case add:
                count = targetManager.insert(calendar);
                if (count > 0) {
                    // the new calendar's id, with the id the desktop gave it
                    sendTarget(command, getTargetType(), calendar.buildDiff());
                    return;
                }
                break;
            case update:
                count = targetManager.update(calendar);
                break;
            case remove: {
                ITarget[] targets = actionTarget.getTargets();
                if (targets == null) {
                    count = targetManager.deleteAll();
                } else {
                    for (ITarget target : targets) {
                        count += targetManager.delete((ITarget.CalendarInfo) target);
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
