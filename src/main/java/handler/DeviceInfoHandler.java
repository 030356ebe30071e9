/*
 * Reports device state for the deviceinfo target and pushes battery and screen events on its own.
 * The constructor registers two broadcast receivers whose callbacks send unsolicited battery and
 * screen targets through the dispatcher with a null command; close must be called to unregister
 * them. A read command picks its reply by action. Length and maclength get store counts, root gets
 * a fixed value and screen gets the display rotation. Any other action, or any failure, gets the
 * cached device details.
 */
package handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.WindowManager;

import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.daemon.dispatch.AbstractTarget;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.android.ScreenWakeHelper;
import com.cydalin.mobilego.daemon.util.ActionNotFoundException;

public class DeviceInfoHandler extends AbstractTarget {
    /**
     * Holds the last percentage text built by the battery receiver, such as "57%".
     */
    private String batteryText = null;
    private BroadcastReceiver batteryReceiver = null;
    private BroadcastReceiver screenReceiver = null;    
    private WindowManager windowManager;
    
    @Override
    public TargetType getTargetType() {
      return TargetType.deviceinfo;
    }

    public DeviceInfoHandler(final Context context) {
      super(context);
      
      ScreenWakeHelper.setContext(context);
      
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);      
      // 获取电池信息
     batteryReceiver = new BroadcastReceiver() {
       // Starts at 1 so that a first broadcast reporting level 0 becomes 0 rather than being
       // dropped as unchanged.
       private int lastLevel = 1;
         @Override
        public void onReceive(Context context, Intent intent) {
          PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            ITarget.DeviceDetails battery = new ITarget.DeviceDetails();
            if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
              battery.batteryState = ITarget.BatteryState.low;
               } else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
                battery.batteryState = ITarget.BatteryState.ok;
                   } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    battery.batteryState = ITarget.BatteryState.normal;
                   }
            
            // A missing or zero level is treated as one below the last level, clamped at 0; for
            // example lastLevel 40 gives 39, while lastLevel 0 gives -1 and then 0.
            int level = intent.getIntExtra("level", 0);
             if (level == 0) {
                level = lastLevel - 1;
            }
            if (level < 0) {
              level = 0;
             }
            // Broadcasts that leave the level unchanged send nothing, which also drops low or okay
            // intents arriving at the same level.
            if (level == lastLevel) {
                return;
             }
            lastLevel = level;
            
            int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            battery.chargeStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
             // Integer percent of the scale, which defaults to 100: level 57 of scale 100 gives
             // "57%", and level 3 of scale 5 gives "60%".
             DeviceInfoHandler.this.batteryText = String.valueOf(level * 100 / batteryScale) + "%";
             battery.batteryLevel = DeviceInfoHandler.this.batteryText;
            
            // While the charger reports full but the text is below 100%, the update is held back.
            if (battery.chargeStatus == BatteryManager.BATTERY_STATUS_FULL && !batteryText.equals("100%")) {
              return;
             }       
            
            // Any Exception from the send is swallowed inside the receiver.
            try {
                           getDispatcher().sendTarget(null, TargetType.battery, battery, null);                   
             } catch (Exception e) {                
                }
        }
     };
     
     
     // 获取屏幕信息
    screenReceiver = new BroadcastReceiver() {
         @Override
        public void onReceive(Context context, Intent intent) {
          PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Screen state travels in a DeviceDetails. USER_PRESENT is reported as the percent
            // state.
            ITarget.DeviceDetails screen = new ITarget.DeviceDetails();
            // Actions are matched ignoring case; any other action sends nothing.
            if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
              screen.screenState = ITarget.ScreenState.on;
                getDispatcher().sendTarget(null, TargetType.screen, screen, null);
             } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
              screen.screenState = ITarget.ScreenState.off;
                getDispatcher().sendTarget(null, TargetType.screen, screen, null);
             } else if (action.equalsIgnoreCase(Intent.ACTION_USER_PRESENT)) {
                screen.screenState = ITarget.ScreenState.percent;
                getDispatcher().sendTarget(null, TargetType.screen, screen, null);
                   }
         
         }
     };
     
     
    // Both receivers are registered on the constructor's context and stay registered until close
    // unregisters them.
    IntentFilter batteryFilter = new IntentFilter();     
     batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
    batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
     context.registerReceiver(batteryReceiver, batteryFilter);
    
    IntentFilter screenFilter = new IntentFilter();
    screenFilter.addAction(Intent.ACTION_SCREEN_ON);
   screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
     screenFilter.addAction(Intent.ACTION_USER_PRESENT);
     context.registerReceiver(screenReceiver, screenFilter);
  
  }
    
  /**
   * Sends a bare response whose only set parameter is the value as a decimal string in the
   * maxBytes field.
   */
  private void reportValue(final Command command3, TargetType targetType, String stateId, long value) {
    CommandParams response = new CommandParams();
    
    response.setMaxBytes(String.valueOf(value));
    getDispatcher().sendResponse(command3, targetType, stateId, response, null);
  }
  
  @Override
  public void execute(final Command command3) throws Exception {
      try 
       {

        ActionTargetSet actionTarget = (ActionTargetSet)command3.getTarget();
        // A lookup failure is printed and leaves action null, so the command falls through to the
        // device-details reply.
        Action action = null;
         try 
         {
              action = actionTarget.getAction();
         }
          catch (ActionNotFoundException e) 
          {
          e.printStackTrace();
         }
         
         // Length gathers counts from several stores; string-valued counts are converted here,
         // while call, SMS, MMS and note counts are assigned as returned.
         if(action == Action.length)
        {
           ITarget.DataCounts contact = new ITarget.DataCounts();
           contact.contactCount = String.valueOf(this.cache.contactStore().getCount());
            contact.rawContacts = String.valueOf(this.cache.rawContactStore().getCount());
            contact.dirtyRawContacts = String.valueOf(this.cache.rawContactStore().getDirtyCount());
         contact.syncedRawContacts = String.valueOf(this.cache.rawContactStore().getSyncedCount());
           
           contact.eventCount = String.valueOf(this.cache.eventStore().getCount());
           contact.items = String.valueOf(this.cache.itemStore().getCount());
          contact.contactGroupCount = String.valueOf(this.cache.contactGroupStore().getCount());
         contact.incomingCalls = this.cache.callLogStore().countByFlag(true);
          contact.outgoingCalls = this.cache.callLogStore().countByFlag(false);
          // The total is the sum of incoming (flag true) and outgoing (flag false) counts; 3 and 4
          // give "7".
          contact.callLogCount = String.valueOf(contact.incomingCalls + contact.outgoingCalls);
          contact.smsCount = this.cache.smsStore().getCount();
        contact.mmsCount = this.cache.mmsStore().getCount();
        contact.notes = this.cache.noteStore().getCount();
           sendTarget(command3, getTargetType(), contact);
          return;
        }
        // Maclength reports only the call-log, message and note counts, leaving the contact,
        // event, item and group fields unset.
        if(action == Action.maclength)
       {
         ITarget.DataCounts contact = new ITarget.DataCounts();
                contact.incomingCalls = this.cache.callLogStore().countByFlag(true);
                contact.outgoingCalls = this.cache.callLogStore().countByFlag(false);
                contact.callLogCount = String.valueOf(contact.incomingCalls + contact.outgoingCalls);
                contact.smsCount = this.cache.smsStore().getCount();
          contact.mmsCount = this.cache.mmsStore().getCount();
            contact.notes = this.cache.noteStore().getCount();
                sendTarget(command3, getTargetType(), contact);
         return;
       }
         if(action == Action.root)
        {
          
            // The task runs at once on this thread, so root replies with value 1 through
            // reportValue.
            Runnable task = new Runnable() 
            {
              @Override
              public void run() 
              {
                reportValue(command3, getTargetType(), null, 1);
              }
            };
            task.run();
            return;
          }
         if(action == Action.screen)
         {
           // Rotation of the default display as a Surface rotation constant, sent as a CountValue.
           int screenRotation = windowManager.getDefaultDisplay().getRotation();
           ITarget.CountValue count = new ITarget.CountValue();
          count.value = screenRotation;
            sendTarget(command3, getTargetType(), count);
            return;
         }
         
         
  }
     catch (Exception e1)
      {
       // Any exception in the branches above, including one from a send, is printed, and control
       // continues to the device-details reply.
       e1.printStackTrace();
     }
     // Reached for null or unhandled actions and after any caught exception.
     ITarget.DeviceDetails battery = cache.systemInfo().getDeviceInfo();
     sendTarget(command3, getTargetType(), battery);
}
 
  /**
   * Actions on this target change nothing and get no response.
   */
  @Override
  public void executeAction(Command command, ActionTargetSet actionTarget, Action action) throws Exception {
  }
  
  @Override
  public void close() {
    // Each receiver is nulled after unregistering, so a repeated close does not unregister it
    // again.
    if (this.batteryReceiver != null) {
      context.unregisterReceiver(batteryReceiver);
      this.batteryReceiver = null;
    }
    
    if (this.screenReceiver != null) {
      context.unregisterReceiver(screenReceiver);
      this.screenReceiver = null;
    }
    
    // The superclass close runs last, after both receivers are gone.
    super.close();
  }
}
