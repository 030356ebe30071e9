package handler;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import logging.Logger2;
import app.target.TargetRecord;

import java.util.HashMap;

public class MediaScanHandler extends AbstractTarget
{
  
  private void handleScannedUri(TargetRecord paramTargetRecord, Uri paramUri)
  {
    if (paramUri == null) {
      return;
    }

    paramTargetRecord.setMediaId(ContentUris.parseId(paramUri));
    String[] path = paramUri.getPath().split("/");
    if (path.length > 3)
    {
      paramTargetRecord.setMediaType(path[2]);

      if ("audio".equalsIgnoreCase(paramTargetRecord.getMediaType()))
      {
        ITarget.AudioItem audio = cache.getAudioTarget().getAudioItem(paramUri);
        if (audio != null) {
          paramTargetRecord.setAudio(audio);
        }
      }
      else if (paramTargetRecord.getMediaType().equalsIgnoreCase("video"))
      {
        ITarget.VideoItem video = cache.getVideoTarget().getVideoItem(paramUri);
        if (video != null) {
          paramTargetRecord.setVideo(video);
        }

      }
      else if (paramTargetRecord.getMediaType().equalsIgnoreCase("images"))
      {
        ITarget.ImageItem2 image = cache.getImageTarget().getImageItem(paramUri);
        if (image != null) {
          paramTargetRecord.setImage(image);
        }
      }

    }

    paramTargetRecord.setPath(null);
    sendTarget(paramTargetRecord.getCommand(), getTargetType(), paramTargetRecord);
  }

  public void execute(Command paramCommand)
      throws Exception {
    ActionTargetSet ts = (ActionTargetSet) paramCommand.getTarget();
    ITarget[] targets = ts.getTargets();
    if (targets != null) {
      final HashMap<String, TargetRecord> map = new HashMap();
      for (int i = 0; i < targets.length; i++) {
        TargetRecord target = (TargetRecord) targets[i];
        target.setCommand(paramCommand);
        if (!map.containsKey(target.getPath())) {
          map.put(target.getPath(), target);
        }
      }
      Logger2.log("MediaScannerCmdManager", "MediaScannerConnection=" + map.keySet().toString());
      try {
        final String[] filePaths = map.keySet().toArray(new String[0]);
        class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
          int index = 0;
          String[] paths;

          public ScanCompletedListener(String[] scanPaths){
            paths = scanPaths;
          }

          public void onScanCompleted(String path, Uri uri) {
            try {

              TargetRecord record = map.get(path);
              if(record == null) {
                record = map.get(paths[index]);
              }
              if (record != null) {
                if(uri == null) {
                  MediaScanHandler.this.sendCompletion(record.getCommand(), MediaScanHandler.this.getTargetType());
                } else {
                  MediaScanHandler.this.handleScannedUri(record, uri);
                }
              }
            } catch (Exception e) {
              Logger2.error("MediaScaner:" + e.toString());
            } finally{
              index++;
            }
          }
        }
        MediaScannerConnection.scanFile(context, filePaths, null, new ScanCompletedListener(filePaths));
      }catch(Exception e){
        Logger2.error("FileCmdManager:" + e.toString());
      }
    }
  }

  /**
   * @功能:MediaScanHandler构造函数
   */
  public MediaScanHandler(Context context) {
    super(context);
  }

  public TargetType getTargetType() {
    return TargetType.mediascanner;
  }

  public void executeAction(Command paramCommand, ActionTargetSet TargetSet, Action paramAction)
      throws Exception {

  }
}
