package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.daemon.dispatch.AbstractTarget;
import service.FtpManager;

import com.cydalin.mobilego.daemon.MobileHubGlobal;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.util.SDCardNotFoundException;

/**
 * Start FTP Cmd
 * 
 * 
 */
public class FtpCmdManager extends AbstractTarget {
	private final String logTag = "FtpCmdManager";
	
	public FtpCmdManager(Context context) {
		super(context);
	}
	
	protected void sendPath(Command command, TargetType type,String path) {
		CommandParams params = new CommandParams();
		params.setNewName(path);
		getDispatcher().sendResponse(command, type, null, params, null);
	}
	
	private FtpManager getFtpManager() {
		return cache.getFtpManager();
	}
	
	@Override
	public void execute(Command command) throws Exception {
		FtpManager mgr = getFtpManager();
		ITarget.FtpInfo entry = new ITarget.FtpInfo();
		entry.enabled = String.valueOf(mgr.isRunning()?1:0);
		sendTarget(command, getTargetType(), entry);
	}
	
	@Override
	public void executeAction(Command command,ActionTargetSet actionSet, Action action) throws Exception {
		try {
			switch (action) {
			case add:
			case create:
				ITarget.FtpInfo entry = (ITarget.FtpInfo)actionSet.getFirstTarget();
				int cmdPort = Integer.valueOf(entry.cmdPort);
				int dataPort = Integer.valueOf(entry.dataPort);
				FtpManager mgr = getFtpManager();
				if (!mgr.isSdCardReady()) {
					throw new SDCardNotFoundException();
				}
				boolean started = mgr.start(cmdPort, dataPort,entry.charset);
				if (!started) {
					throw new UnsupportedOperationException("FTP already start");
				}
				mgr.setUsbMode(MobileHubGlobal.isUsbMode());
				// Send the address to the host side.
				String address = mgr.getAddress();
				if (address != null){
					sendPath(command, getTargetType(), address);
					return;
				}
				break;
			case terminate:
			case remove:
				mgr = getFtpManager();
				mgr.stop();
				break;
			default:
				throw new UnsupportedOperationException("set nothing");
			}
		} catch (Exception e) {
			throw e;
		}
		sendEmptyResponse(command, getTargetType());
	}
	
	@Override
	public TargetType getTargetType() {
		return TargetType.ftp;
	}
}
