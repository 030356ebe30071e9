/*
 * Serves contact reads and edits against the ContactStore held in the inherited cache. A read
 * first checks the target type and action parameters: account targets return the account list, a
 * length action returns the count, and sync keeps the auto-match marker. Then one given contact is
 * fetched, or a name is parsed as a CutParam for a query that goes through a CutCallback, or all
 * contacts are listed. Actions insert, update or remove rows and reply with the diff or an empty
 * response.
 */
package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ContactStore;
import com.cydalin.mobilego.daemon.target.ITarget;
import logging.Logger2;
import store.TargetStore;

import java.util.ArrayList;
import java.util.List;

public class ContactHandler extends AbstractTarget {
    private ContactStore getTargetManager() {
        return cache.contactStore();
      }
      
      @Override
      public TargetType getTargetType() {
        return TargetType.contact;
      }
      
     
    public ContactHandler(final Context context) {
        super(context);
    }
    
    @Override
    public void execute(Command command)  {
      ContactStore targetManager = getTargetManager();
      
      ActionTargetSet actionTarget = (ActionTargetSet)command.getTarget();
      
      TargetType targetType = actionTarget.getType();
      if (targetType == TargetType.account) {
        sendTargets(command, TargetType.account, targetManager.getAccounts());
        return;
      }    
      // Passed to queryCut and listAll; only a sync action turns it off, while every other action
      // or a missing params object keeps it true.
      boolean cancelAutoMatchMarker = true;
      
      CommandParams params = actionTarget.getParams();
      if (params != null) {
        Action action = params.getAction();
        if (action != null) {
          switch (action) {
          case sync:
            cancelAutoMatchMarker = false;
            break;
          case length: {
            // Length answers with the count alone and skips all contact lookup.
            int size = targetManager.getCount();
            sendSize(command, getTargetType(), size);
            return;
          }
          default:
          }
        }
      }
     
      ITarget.RawContact contact = (ITarget.RawContact)actionTarget.getFirstTarget(); 
      Logger2.log("contact != null:"+ (contact != null));
      if (contact != null) {          
        ITarget.StatefulItem item = contact;
        // A target that has an id and status -99 (state="-99") is refreshed: its photo alone.
        // Every other target goes through fetch.
        if (item != null && item.getId() != null && item.getStatus() == -99L) {
          contact = targetManager.fetchPhoto(contact);        
        }else{
          contact = targetManager.fetch(contact);
        }        
        sendTarget(command, getTargetType(), contact);        
      } else {
        String name = actionTarget.getName();
        if (name != null) {
          CutParam param = CutParam.parse(name);
          Logger2.log("param:"+param.toString());
          // A name whose CutParam has no positive one-count is rejected rather than listing
          // everything.
          if(param.getOneCount() <= 0) {
            throw new RuntimeException("lose CutParam");
          }
          CutCallback callback = new CutCallback(command, param);
          // No reply is sent from this method on this path; the command and param travel to
          // queryCut inside the callback.
          targetManager.queryCut(callback, cancelAutoMatchMarker);
          return;
        }
        ITarget.RawContact[] contacts = targetManager.listAll(cancelAutoMatchMarker);
        sendTargets(command, getTargetType(), contacts);
      }
    }

    @Override
    public void executeAction(Command command, ActionTargetSet actionTarget, Action action) throws Exception {
      int rowCount = 0;      
      TargetStore targetManager = getTargetManager();
      
      ITarget.RawContact contact = (ITarget.RawContact)actionTarget.getFirstTarget();
      switch (action) {
      case add:
        rowCount = targetManager.insert(contact);
        if (rowCount > 0) {
          contact = contact.buildDiff();
          sendTarget(command, getTargetType(), contact);
          return;
        }
        break;
      case update:
        rowCount = targetManager.update(contact);
        // If the update touched rows but buildDiff yields null, control falls through to the empty
        // response instead.
        if (rowCount > 0) {
          contact = contact.buildDiff();
          if (contact != null) {
            sendTarget(command, getTargetType(), contact);
            return;
          }
        }
        break;
      case remove: {
          ITarget[] iTarget = actionTarget.getTargets();
          List<ITarget.RawContact> contactList = new ArrayList<ITarget.RawContact>();
          // Each target is cast to RawContact, so a target of another type fails with
          // ClassCastException.
          if (iTarget != null) {
             for(ITarget r:iTarget)
             {
             contactList.add((ITarget.RawContact) r);
             } 
          }
          ITarget.RawContact[] removedContacts = contactList.toArray(new ITarget.RawContact [0]);   
          
          // A null target array means delete every contact; an empty array goes to removeAll with
          // no entries.
          if (iTarget == null) {
            rowCount = targetManager.deleteAll();
          } else {
              rowCount = targetManager.removeAll(removedContacts);
          }
        } 
        break;
      default:
        break;
      }
      
      // Add with no inserted row, and update or remove touching nothing, all end here.
      if (rowCount <= 0) {
        throw new UnsupportedOperationException("set nothing");
      }
      sendEmptyResponse(command, getTargetType());
    }
}
