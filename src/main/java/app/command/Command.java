package app.command;

import com.cydalin.mobilego.daemon.cmd.impl.CmdType;

/**
 * A command exposes its type, id, target and payload only through getters.
 */
public interface Command {

    TargetDescriptor getTarget();

    String getId();

    CmdType getType();

    Object getPayload();
}
