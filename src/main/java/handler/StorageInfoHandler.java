package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;

/**
 * The storageinfo namespace: get answers the memory and storage sizes; there is nothing to set.
 */
public class StorageInfoHandler extends AbstractTarget {

    public StorageInfoHandler(Context context) {
        super(context);
    }

    @Override
    public TargetType getTargetType() {
        return TargetType.storageinfo;
    }

    @Override
    public void execute(Command command) throws Exception {
        sendTarget(command, getTargetType(), cache.getStorageInfoProvider().getStorageInfo());
    }

    @Override
    public void executeAction(Command command, ActionTargetSet actionSet, Action action) throws Exception {
        throw new UnsupportedOperationException("set nothing");
    }
}
