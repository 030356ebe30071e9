/*
 * Answers a read command with the EnabledFlag read from the cache's daemon-root store, sent under
 * the daemonroot target type; the action entry point has an empty body, so actions change nothing
 * and get no response.
 */
package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;

public class DaemonRootHandler extends AbstractTarget {
      @Override
      public TargetType getTargetType() 
      {
        return TargetType.daemonroot;
      }
      
      @Override
      public void executeAction(Command command, ActionTargetSet actionTarget, Action action) throws Exception 
       {
             
      }
     
      public DaemonRootHandler(final Context context) 
      {
        super(context);
        
       }

	@Override
	public void execute(Command command) throws Exception {
         // Read fresh on each command rather than kept in a field.
         ITarget.EnabledFlag title = cache.daemonRootStore().read();
         sendTarget(command, getTargetType(), title);
	}
}
