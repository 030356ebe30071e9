/*
 * Reports the daemon's version, read from the cache's daemon store, in reply to a read command;
 * action commands are accepted but do nothing and send no reply.
 */
package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;

public class DaemonHandler extends AbstractTarget {
      @Override
      public TargetType getTargetType() 
      {
        return TargetType.daemon;
      }
      
     
      public DaemonHandler(final Context context) {
        super(context);
       }
      
      /**
       * Empty body: no store change and no response for any action.
       */
      @Override
      public void executeAction(Command command, ActionTargetSet actionTarget, Action action) throws Exception 
       {
      }
      
	@Override
	public void execute(Command command) throws Exception {
		ITarget.DaemonVersion title = cache.daemonStore().read();
		sendTarget(command, getTargetType(), title);
	}

}
