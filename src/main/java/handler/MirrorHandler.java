package handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import device.ScreenControl;

public class MirrorHandler extends AbstractTarget
{
	//Usb状态消息接收器
  	private UsbStateReceiver receiver = null;
	//应用程序上下文对象
    private Context context7;


	public void execute(Command paramCommand) throws Exception
	{
		ActionTargetSet ts = (ActionTargetSet)paramCommand.getTarget();
		Action action = ts.getAction();
		getManager();
	}

	//屏幕控制
	protected ScreenControl getManager()
	{
		if (this.cache == null)
			return null;
		return this.cache.getScreenControl();
	}

	public void close()
	{
		if (this.receiver != null)
		{
			this.context7.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	    ScreenControl localScreenControl = getManager();
	    if (localScreenControl != null) {
	        localScreenControl.setBrightnessAdjust(false);
	        localScreenControl.setAlwaysLight(false);
	    }
		super.close();
	}

	public TargetType getTargetType() {
		return TargetType.mirror;
	}

	public MirrorHandler(Context paramContext){
		super(paramContext);
		this.context7 = paramContext;
		this.receiver = new UsbStateReceiver();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.hardware.usb.action.USB_STATE");
		this.context7.registerReceiver(this.receiver, localIntentFilter);
	}

	public void executeAction(Command paramCommand, ActionTargetSet AtargetSet, Action paramAction)
	throws Exception
	{
		ITarget.MirrorInfo mi = (ITarget.MirrorInfo)AtargetSet.getFirstTarget();
		ScreenControl localScreenControl = getManager();
		if (paramAction == Action.set_screen_always_light)
		{
			localScreenControl.setAlwaysLight(mi.isAlwaysLight());
		    sendEmptyResponse(paramCommand, getTargetType());
		   
		}else if(paramAction == Action.adjust_screen_brightness){
			localScreenControl.setBrightnessAdjust(mi.isBrightnessAdjust());
		    sendEmptyResponse(paramCommand, getTargetType());
		   
		}
	}
	
	private class UsbStateReceiver extends BroadcastReceiver
	{
	    private UsbStateReceiver()
	    {
	    }

	    public void onReceive(Context context, Intent intent)
	    {
	    	PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
	    	if ((intent.getAction().equals("android.hardware.usb.action.USB_STATE")) && (!intent.getExtras().getBoolean("connected"))){
	    		ScreenControl localScreenControl = MirrorHandler.this.getManager();
	    		if (localScreenControl == null)
	    			return;
	    		localScreenControl.setBrightnessAdjust(false);
	    		localScreenControl.setAlwaysLight(false);
	    	}
	    }
	  }
}
