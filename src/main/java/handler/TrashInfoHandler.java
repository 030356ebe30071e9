package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.TrashRecoveryTarget;

/**
 * Serves the trashinfo target: a query scans for deleted files and answers the counts per kind
 * (trashed, and found by the scan alone); with trash_image, trash_video, trash_audio or
 * trash_file it sends the last scan's files of that kind, in pages when a cut parameter asks.
 */
public class TrashInfoHandler extends AbstractTarget {

    public TrashInfoHandler(Context context) {
        super(context);
    }

    @Override
    public TargetType getTargetType() {
        return TargetType.trashinfo;
    }

    private TrashRecoveryTarget getTargetManager() {
        return cache.getTrashRecoveryTarget();
    }

    @Override
    public void execute(Command command) {
        TrashRecoveryTarget targetManager = getTargetManager();
        ActionTargetSet actionTarget = (ActionTargetSet) command.getTarget();
        CommandParams params = actionTarget.getParams();
        Action action = params == null ? null : params.getAction();
        if (action == null) {
            sendTargets(command, getTargetType(), targetManager.scanTrash());
            return;
        }
        CutCallback callback = new CutCallback(command, CutParam.parse(actionTarget.getName()));
        // The desktop's file kind is what the scanner calls other.
        switch (action) {
            case trash_image:
                targetManager.sendImageEntries(callback);
                break;
            case trash_video:
                targetManager.sendVideoEntries(callback);
                break;
            case trash_audio:
                targetManager.sendAudioEntries(callback);
                break;
            case trash_file:
                targetManager.sendOtherEntries(callback);
                break;
            default:
                throw new UnsupportedOperationException("unsupported action");
        }
    }

    @Override
    public void executeAction(Command command, ActionTargetSet actionTarget, Action action) throws Exception {
        throw new UnsupportedOperationException("set nothing");
    }
}
