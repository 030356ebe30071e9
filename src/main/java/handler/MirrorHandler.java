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
			this.context.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	    ScreenControl screenControl = getManager();
	    if (screenControl != null) {
	        screenControl.setBrightnessAdjust(false);
	        screenControl.setAlwaysLight(false);
	    }
		super.close();
	}

	public TargetType getTargetType() {
		return TargetType.mirror;
	}

	public MirrorHandler(Context paramContext){
		super(paramContext);
		this.receiver = new UsbStateReceiver();
		IntentFilter usbFilter = new IntentFilter();
		usbFilter.addAction("android.hardware.usb.action.USB_STATE");
		this.context.registerReceiver(this.receiver, usbFilter);
	}

	public void executeAction(Command paramCommand, ActionTargetSet targetSet, Action paramAction)
	throws Exception
	{
		ITarget.MirrorInfo mi = (ITarget.MirrorInfo)targetSet.getFirstTarget();
		ScreenControl screenControl = getManager();
		if (paramAction == Action.set_screen_always_light)
		{
			screenControl.setAlwaysLight(mi.isAlwaysLight());
		    sendEmptyResponse(paramCommand, getTargetType());
		   
		}else if(paramAction == Action.adjust_screen_brightness){
			screenControl.setBrightnessAdjust(mi.isBrightnessAdjust());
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
	    		ScreenControl screenControl = MirrorHandler.this.getManager();
	    		if (screenControl == null)
	    			return;
	    		screenControl.setBrightnessAdjust(false);
	    		screenControl.setAlwaysLight(false);
	    	}
	    }
	  }
}
