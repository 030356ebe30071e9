/*
 * Reads and writes data members through the cache's DataMemberStore. A read needs a first target.
 * With a name it runs a cut query through a CutCallback with marker matching off; without one it
 * looks the member up and sends it. Every miss throws an UnsupportedOperationException. An action
 * applies each target's changes in order and sends back the built results.
 */
package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.DataMemberStore;
import com.cydalin.mobilego.daemon.target.ITarget;

import java.util.ArrayList;

public class DataMemberHandler extends AbstractTarget {
  private DataMemberStore getTargetManager() {
    return cache.dataMemberStore();
  }
  
  @Override
  public TargetType getTargetType() {
    return TargetType.datamember;
  }
  
 
  public DataMemberHandler(final Context context) {
    super(context);
  }
  
  @Override
  public void execute(Command command) throws Exception {
	  ActionTargetSet actionTarget = (ActionTargetSet)command.getTarget();
  	  ITarget.DataMember t = (ITarget.DataMember) actionTarget.getFirstTarget();
  	  if(t != null)
	  {
	      DataMemberStore targetManager = getTargetManager();
	      String name = actionTarget.getName();
	      if (name != null) {
	          CutParam param = CutParam.parse(name);
	          // A CutParam with no positive one-count skips the cut and reaches the final throw
	          // below.
	          if(param.getOneCount() > 0) {
	            CutCallback callback = new CutCallback(command, param);
	            callback.needMatchMarker = false;
	            // A true result ends the read with no send from this method; false throws.
	            if (targetManager.cut(t,callback))
	            {
	              return;
	            }else{
	                    throw new UnsupportedOperationException("get nothing");
	            }
	           }
	      }else{
	            ITarget.DataMember foundMember = targetManager.find(t);
	            if(foundMember!=null)
	            {
	                sendTarget(command, getTargetType(), foundMember);
					return;
	            }else{
	            		 throw new UnsupportedOperationException("get nothing");
	            }
	      }
      }
  	 throw new UnsupportedOperationException("get nothing");
 }
  
  @Override
  public void executeAction(Command command, ActionTargetSet actionTarget, Action action) throws Exception {
    ITarget[] targets = actionTarget.getTargets();
    // An empty or missing target array is refused before any change is applied.
    if (targets == null || targets.length <= 0) {
      throw new UnsupportedOperationException("set nothing");
    }
    
    ArrayList<ITarget.DataMember> arrayList = new ArrayList<>(targets.length);
    
    DataMemberStore targetManager = getTargetManager();
    for (ITarget target : targets) {
      ITarget.DataMember dataMember = (ITarget.DataMember) target;
      
      targetManager.applyChanges(dataMember);
      
      ITarget.DataMember result = dataMember.build();
      // Targets whose build returns null are left out; if all are, sendTargets gets null rather
      // than an empty array.
      if (result != null) {
    	  arrayList.add(result);
      }
    }
    
    ITarget.DataMember[] results = null;
    if (arrayList.size() > 0) {
      results = arrayList.toArray(new ITarget.DataMember[0]);
    }
    
    sendTargets(command, getTargetType(), results);
  }
}
