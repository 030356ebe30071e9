package app.daemon.dispatch;

import android.content.Context;

import app.command.Command;
import app.command.CommandParams;
import app.command.TargetHandler;
import app.target.DeviceTargetService;
import batch.BatchCallback;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * Base of the command handlers: keeps the context, the dispatcher that carries the replies and the
 * connection's targets, and sends replies in the forms the handlers use.
 */
public abstract class AbstractTarget implements TargetHandler {

    protected Context context;

    protected CommandDispatcher dispatcher;

    /** The connection's targets. */
    protected DeviceTargetService cache;

    public AbstractTarget(Context context) {
        this.context = context;
    }

    @Override
    public void setCallback(CommandDispatcher callback) {
        this.dispatcher = callback;
        this.cache = callback.getTargetService();
    }

    public CommandDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void close() {
    }

    protected void sendTarget(Command command, TargetType type, ITarget target) {
        sendTargets(command, type, target == null ? null : new ITarget[]{target});
    }

    protected void sendTargets(Command command, TargetType type, ITarget[] targets) {
        dispatcher.sendResponse(command, type, null, null, targets);
    }

    protected void sendEmptyResponse(Command command, TargetType type) {
        dispatcher.sendResponse(command, type, null, null, null);
    }

    /** Replies &lt;length&gt;size&lt;/length&gt;. */
    protected void sendSize(Command command, TargetType type, int size) {
        CommandParams params = new CommandParams();
        params.setOffset(String.valueOf(size));
        dispatcher.sendResponse(command, type, null, params, null);
    }

    /** Replies &lt;length size="bytes"&gt;count&lt;/length&gt;. */
    protected void sendSizeResponse(Command command, TargetType type, int count, long size) {
        CommandParams params = new CommandParams();
        params.setOffset(String.valueOf(count));
        params.setLabel(String.valueOf(size));
        dispatcher.sendResponse(command, type, null, params, null);
    }

    /** An empty reply that tells the desktop the work the command started has ended. */
    protected void sendCompletion(Command command, TargetType type) {
        sendEmptyResponse(command, type);
    }

    /**
     * The paging ("cut") parameter, the param attribute of a query: "oneCount[,timeIndex,timeCount]".
     * oneCount is the page size the desktop asks for (0 or less: no paging); each page's reply
     * carries it back with timeIndex, the page's index, and timeCount, the number of pages.
     */
    public static class CutParam {
        public int oneCount;
        public int timeIndex;
        public int timeCount;

        public static CutParam parse(String text) {
            CutParam param = new CutParam();
            String[] parts = text == null ? new String[0] : text.split(",");
            param.oneCount = parts.length > 0 ? toInt(parts[0]) : 0;
            param.timeIndex = parts.length > 1 ? toInt(parts[1]) : 0;
            param.timeCount = parts.length > 2 ? toInt(parts[2]) : 0;
            return param;
        }

        private static int toInt(String text) {
            try {
                return Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public int getOneCount() {
            return oneCount;
        }

        public String encode() {
            return oneCount + "," + timeIndex + "," + timeCount;
        }

        @Override
        public String toString() {
            return encode();
        }
    }

    /**
     * Sends each batch a store hands over as one reply to the command, with the cut parameter
     * re-encoded for that page. A batch count of 0 without items ends the list: it is sent when
     * no page was sent, and after the pages only when needMatchMarker is set.
     */
    public class CutCallback implements BatchCallback {
        private final Command command;
        private final CutParam param;
        private boolean sent;
        public boolean needMatchMarker = true;

        public CutCallback(Command command, CutParam param) {
            this.command = command;
            this.param = param;
        }

        @Override
        public int getBatchSize() {
            return param.getOneCount() > 0 ? param.getOneCount() : Integer.MAX_VALUE;
        }

        @Override
        public int getBatchCount(int total) {
            return total <= 0 ? 0 : (int) ((total + (long) getBatchSize() - 1) / getBatchSize());
        }

        @Override
        public void onBatch(int index, int count, ITarget[] items) {
            if (count == 0 && items == null && sent && !needMatchMarker) {
                return;
            }
            CutParam page = new CutParam();
            page.oneCount = param.oneCount;
            page.timeIndex = index;
            page.timeCount = count;
            getDispatcher().sendResponse(command, null, page.encode(), null, items);
            sent = true;
        }
    }
}
