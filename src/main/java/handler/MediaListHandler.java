package handler;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.MediaTarget;

import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.daemon.dispatch.AbstractTarget;

public abstract class MediaListHandler extends AbstractTarget {

  @Override
  public void execute(Command paramCommand) {
    MediaTarget manager = getManager();
    ActionTargetSet ts = (ActionTargetSet) paramCommand.getTarget();
    CommandParams param = ts.getParams();

    if (param != null && param.getAction() == Action.length) {
      ITarget.MediaCount result = manager.getCount();
      sendSizeResponse(paramCommand, getTargetType(), result.count, result.size);
      return;
    }

    String cmdText = ts.getName();
    if (cmdText != null) {
      CutParam cut = CutParam.parse(cmdText);
      if (cut.getOneCount() > 0) {
        manager.listPaged(new CutCallback(paramCommand, cut));
        return;
      }

      throw new RuntimeException("lose CutParam");
    }

    ITarget.MediaItem[] mediaItems = manager.listAll();
    sendTargets(paramCommand, getTargetType(), mediaItems);
  }

  @Override
  public void executeAction(Command paramCommand, ActionTargetSet paramActionTargetSet,
      Action paramAction) throws Exception {

    int i = 1;
    MediaTarget manager = getManager();
    ITarget.MediaItem mediaItem = (ITarget.MediaItem) paramActionTargetSet.getFirstTarget();

    switch (paramAction) {
      default:
        i = 0;
        break;
      case remove:
        if (mediaItem != null) {
          i = manager.deleteItem(mediaItem);
          break;
        }
        ITarget.MediaCount count = manager.getCount();
        if (count.count > 0) {
          i = manager.deleteAll();
        }
        break;
      case update:
        i = manager.update(mediaItem);
        break;
    }

    if (i <= 0) {
      throw new UnsupportedOperationException("set nothing");
    }
    sendEmptyResponse(paramCommand, getTargetType());
  }

  public MediaListHandler(Context paramContext) {
    super(paramContext);
  }

  protected abstract MediaTarget getManager();

  public static class ImageListHandler extends MediaListHandler {

    public ImageListHandler(Context paramContext) {
      super(paramContext);
    }

    @Override
    public TargetType getTargetType() {
      return TargetType.image;
    }

    @Override
    protected MediaTarget getManager() {
      return cache.getImageTarget();
    }
  }

  public static class AudioListHandler extends MediaListHandler {

    public AudioListHandler(Context paramContext) {
      super(paramContext);
    }

    @Override
    public TargetType getTargetType() {
      return TargetType.audio;
    }

    @Override
    protected MediaTarget getManager() {
      return cache.getAudioTarget();
    }
  }

  public static class VideoListHandler extends MediaListHandler {

    public VideoListHandler(Context paramContext) {
      super(paramContext);
    }

    @Override
    public TargetType getTargetType() {
      return TargetType.video;
    }

    @Override
    protected MediaTarget getManager() {
      return cache.getVideoTarget();
    }
  }
}
