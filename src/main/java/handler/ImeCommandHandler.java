package handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget.ImeInfo;
import com.cydalin.mobilego.daemon.target.ImeTarget;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;

public class ImeCommandHandler extends AbstractTarget {
	
    //输入法状态消息接收器
  	private ImeStatusReceiver receiver = null;
	@Override
	public void execute(Command cmd) throws Exception {
		ActionTargetSet ts = (ActionTargetSet) cmd.getTarget();
		Action act = ts.getAction();
		ImeTarget manager = getManager();
		if (act == Action.getcurime) {
			String curr = manager.getCurrentIme();
			ImeInfo[] imeResults = new ImeInfo[]{new ImeInfo()};
			imeResults[0].setType(2);
			imeResults[0].setCurrentIme(curr);
			sendTargets(cmd, TargetType.mobilegoime, imeResults);
		} else if (act == Action.getselecttext) {
			String select = manager.getSelectText();
			ImeInfo[] imeResults = new ImeInfo[]{new ImeInfo()};
			imeResults[0].setType(3);
			imeResults[0].setSelectText(select);
			sendTargets(cmd, TargetType.mobilegoime, imeResults);
		}
	}
	
	public void close(){
		//去掉注册的广播
		if(this.receiver != null) {
			context.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
		super.close();
	}
	private class ImeStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			boolean sendBroadcast = false;
			boolean sendUseStatus = false;
			ImeTarget manager = getManager();
			int status = intent.getIntExtra("status", 0);
			if (status == 1) {
				manager.setUsePermission(true);
			} else if (status == 2) {
				manager.setUsePermission(false);
				sendUseStatus = true;
			} else if (status == 3) {
				if (!manager.isImeActive()) {
					manager.setImeActive(true);
					sendBroadcast = true;
				}
			} else if (status == 4 && 
					manager.isImeActive()) {
				manager.setImeActive(false);
				if (manager.hasUsePermission()) {
					sendBroadcast = true;
				}
			}
			if (sendBroadcast) {
				ImeInfo focusStatus = new ImeInfo();
				focusStatus.setImeActive(manager.isImeActive());
				focusStatus.setType(4);
				ImeCommandHandler.this.getDispatcher().sendTarget(null, TargetType.mobilegoime, focusStatus, null);
			}
			if (sendUseStatus) {
				ImeInfo useStatus = new ImeInfo();
				useStatus.setUsePermission(manager.hasUsePermission());
				useStatus.setType(5);
				ImeCommandHandler.this.getDispatcher().sendTarget(null, TargetType.mobilegoime_usestatus, useStatus, null);
			}
		}
	}
	public ImeCommandHandler(Context context) {
		super(context);
		this.receiver = new ImeStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MobileHubImeNotify_BROADCAST");
		// Not exported: only the app's own keyboard sends this; apps targeting Android 14 must say so.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(this.receiver, intentFilter);
		}
	}
	@Override
	public void executeAction(Command cmd, ActionTargetSet ts, Action act)
			throws Exception {
		ImeInfo item = (ImeInfo) ts.getFirstTarget();
		ImeTarget manager = getManager();
		if (act == Action.update) {
			int ret = manager.update(item);
			ImeInfo[] imeResults = new ImeInfo[]{new ImeInfo()};
			imeResults[0].setType(1);
			imeResults[0].setTextId(item.getTextId());
			if (ret == 0) {
				imeResults[0].setResult("success");
			} else if(ret == -1) {
				imeResults[0].setResult("notime");
			} else {
				imeResults[0].setResult("fail");
			}
			getDispatcher().sendResponse(cmd, this.getTargetType(), null, null, imeResults);
		} else if (act == Action.selectall) {
			manager.setSelectAll(true);
			sendEmptyResponse(cmd, getTargetType());
		} else if (act == Action.cancelselect) {
			manager.setSelectAll(false);
			sendEmptyResponse(cmd, getTargetType());
		} else if (act == Action.sendentrykey) {
			manager.sendEnterKey();
			sendEmptyResponse(cmd, getTargetType());
		}
	}
	@Override
	public TargetType getTargetType() {
		return TargetType.mobilegoime;
	}
	protected ImeTarget getManager() {
		return cache.getImeTarget();
	}
}
