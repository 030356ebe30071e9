/*
 * Answers contact-group commands from the inherited cache's ContactGroupStore. A read command
 * sends every stored group back as one list. An action command applies add, update or remove to
 * the first target of its set. It replies with the changed group or an empty response, and throws
 * when no row was affected.
 */
package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ContactGroupStore;
import com.cydalin.mobilego.daemon.target.ITarget;
import store.TargetStore;

/**
 * Serves contact groups, which are carried as ContactGroupInfo targets.
 */
public class ContactGroupHandler extends AbstractTarget{
	private ContactGroupStore getTargetManager() {
        return cache.contactGroupStore();
       }
      
      @Override
      public TargetType getTargetType() {
        return TargetType.contactgroup;
       }

      
      public ContactGroupHandler(final Context context) {
        super(context);
      }
       
	@Override
	public void execute(Command command) throws Exception {
		 ContactGroupStore targetManager = getTargetManager();
		      
		 ITarget.ContactGroupInfo[] allGroups = targetManager.getAll();
		       
		 sendTargets(command, getTargetType(), allGroups);
	}
	
	@Override
    public void executeAction(Command command, ActionTargetSet actionTarget, Action action) throws Exception {
      // Stays 0 for any action other than add, update or remove, which makes the final check
      // throw.
      int rowCount = 0;
      
      
      TargetStore targetManager = getTargetManager();
     
      ITarget.ContactGroupInfo contactgroup = (ITarget.ContactGroupInfo)actionTarget.getFirstTarget();
      switch (action) {
        case add:
          rowCount = targetManager.insert(contactgroup);
	       if (rowCount > 0) {
	         // A successful insert replies with the group's buildDiff result instead of the empty
	         // response.
	         contactgroup = contactgroup.buildDiff();
	         sendTarget(command, getTargetType(), contactgroup);
	         return;
	       }
	       break;
		case update:
			rowCount = targetManager.update(contactgroup);
			break;
		case remove:

			// With no target given, remove clears all groups.
			if (contactgroup == null) {
				rowCount = targetManager.deleteAll();
			} else {
				rowCount = targetManager.remove(contactgroup);
			}

			break;
		default:
			break;
      }
      
      // Also reached by a failed add, whose break skips the early return.
      if (rowCount <= 0) {
        throw new UnsupportedOperationException("set nothing");
      }
      sendEmptyResponse(command, getTargetType());
    }

  

 }
