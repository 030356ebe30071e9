package app.command;

import app.daemon.dispatch.CommandDispatcher;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;

/**
 * Each handler serves the single TargetType it reports.
 */
public interface TargetHandler {

    TargetType getTargetType();

    void execute(Command command) throws Exception;

    void close();

    void setCallback(CommandDispatcher callback);

    void executeAction(Command cmd, ActionTargetSet targetSet, Action action) throws Exception;

}
