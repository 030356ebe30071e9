package handler;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.LocationTarget;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import store.TargetStore;

public class LocationHandler extends AbstractTarget {

  @Override
  public void execute(Command paramCommand) throws Exception {
    LocationTarget manager = getManager();
    ITarget.LocationInfo[] result = manager.getLocations();
    sendTargets(paramCommand, getTargetType(), result);
  }

  @Override
  public void executeAction(Command paramCommand, ActionTargetSet paramActionTargetSet,
      Action paramAction) throws Exception {
    int i = 0;
    TargetStore<ITarget.LocationInfo> manager = getManager();
    ITarget.LocationInfo item = (ITarget.LocationInfo) paramActionTargetSet.getFirstTarget();
    switch (paramAction) {
      default:
        break;
      case add:
        try {
          manager.insert(item);
          sendEmptyResponse(paramCommand, getTargetType());
        } catch (Exception e) {
          getDispatcher().sendException(paramCommand, e);
        }
        return;
      case remove:
      case del:
        if (item == null) {
          i = manager.deleteAll();
          if (i <= 0) {
            sendEmptyResponse(paramCommand, getTargetType());
            return;
          }
        } else {
          i = manager.remove(item);
        }
        if (i > 0) {
          sendTarget(paramCommand, getTargetType(), item);
          return;
        }
        break;
    }

    if (i <= 0) {
      throw new UnsupportedOperationException("set nothing");
    }
    sendEmptyResponse(paramCommand, getTargetType());
  }

  public LocationHandler(Context paramContext) {
    super(paramContext);
  }

  private LocationTarget getManager() {
    return cache.getLocationTarget();
  }

  @Override
  public TargetType getTargetType() {
    return TargetType.location;
  }
}
