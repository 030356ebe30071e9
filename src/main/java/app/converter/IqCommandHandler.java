package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import app.command.ActionTargetSet;
import app.command.CommandParams;
import app.command.NamedTarget;
import app.command.ParamTargetSet;
import app.command.SimpleCommand;
import calllog.CallLogEntry;
import app.target.TargetRecord;
import com.cydalin.mobilego.daemon.cmd.impl.CmdType;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import app.file.FileTarget;
import logging.Logger2;

import java.util.ArrayList;

/**
 * Serializes SimpleCommand for both directions: marshal() emits the attributes and body of response
 * and error commands, and unmarshal() turns query children into an ActionTargetSet plus optional
 * CommandParams.
 */
public class IqCommandHandler
  extends BaseSerializer
{
  /**
   * One cache per handler instance, so most target types reuse one serializer across every command
   * this handler processes.
   */
  private SerializerCache serializers = new SerializerCache();
  
  /**
   * Each part is optional: ns comes from the target type, code from the id, and the name becomes
   * the element text.
   */
  private void writeError(NamedTarget paramNamedTarget, HierarchicalStreamWriter paramHierarchicalStreamWriter, MarshallingContext paramMarshallingContext)
  {
    paramHierarchicalStreamWriter.startNode("error");
    TargetType localTargetType = paramNamedTarget.getType();
    if (localTargetType != null) {
      paramHierarchicalStreamWriter.addAttribute("ns", localTargetType.name());
    }
    String str = paramNamedTarget.getId();
    if (str != null) {
      paramHierarchicalStreamWriter.addAttribute("code", str);
    }
    if (paramNamedTarget.getName() != null) {
      paramHierarchicalStreamWriter.setValue(paramNamedTarget.getName());
    }
    paramHierarchicalStreamWriter.endNode();
  }
  
  private void writeParams(CommandParams paramCommandParams, HierarchicalStreamWriter paramHierarchicalStreamWriter)
  {
    if (paramCommandParams.getOffset() >= 0L)
    {
      paramHierarchicalStreamWriter.startNode("length");
      // The attribute goes on before the text, because a streaming writer cannot add attributes
      // once content has started.
      if (paramCommandParams.getLabel() != null) {
        paramHierarchicalStreamWriter.addAttribute("size", String.valueOf(paramCommandParams.getLabel()));
      }
      paramHierarchicalStreamWriter.setValue(String.valueOf(paramCommandParams.getOffset()));
      paramHierarchicalStreamWriter.endNode();
    }
    if (paramCommandParams.getLength() >= 0L)
    {
      paramHierarchicalStreamWriter.startNode("file");
      writeField("process", paramCommandParams.getLength(), paramHierarchicalStreamWriter);
      paramHierarchicalStreamWriter.endNode();
    }
    if (paramCommandParams.getPosition() >= 0L)
    {
      paramHierarchicalStreamWriter.startNode("filestream");
      writeField("count", paramCommandParams.getPosition(), paramHierarchicalStreamWriter);
      paramHierarchicalStreamWriter.endNode();
    }
    if (paramCommandParams.getMaxBytes() >= 0L)
    {
      paramHierarchicalStreamWriter.startNode("deviceinfo");
      writeField("myroot", paramCommandParams.getMaxBytes(), paramHierarchicalStreamWriter);
      paramHierarchicalStreamWriter.endNode();
    }
    writeField("newname", paramCommandParams.getNewName(), paramHierarchicalStreamWriter);
    int i = paramCommandParams.getPort();
    if (i > 0) {
      writeField("port", String.valueOf(i), paramHierarchicalStreamWriter);
    }
    if (paramCommandParams.getSize() >= 0L) {
      writeField("process", paramCommandParams.getSize(), paramHierarchicalStreamWriter);
    }
    if (paramCommandParams.getLimit() >= 0L) {
      writeField("count", paramCommandParams.getLimit(), paramHierarchicalStreamWriter);
    }
    writeField("md5", paramCommandParams.comment, paramHierarchicalStreamWriter);
    writeField("unmarket", paramCommandParams.getText(), paramHierarchicalStreamWriter);
    writeField("isrunning", paramCommandParams.isVerbose(), paramHierarchicalStreamWriter);
    writeField("exist", paramCommandParams.getContent(), paramHierarchicalStreamWriter);
    writeField("retcode", paramCommandParams.title, paramHierarchicalStreamWriter);
  }
  
  private synchronized void writeResponse(ParamTargetSet paramParamTargetSet, HierarchicalStreamWriter paramHierarchicalStreamWriter, MarshallingContext paramMarshallingContext)
  {
    try
    {
      paramHierarchicalStreamWriter.startNode("response");
      TargetType localTargetType = paramParamTargetSet.getType();
      // The type must be non-null here. Otherwise the exception is caught below and the element
      // closes without ns.
      paramHierarchicalStreamWriter.addAttribute("ns", localTargetType.name());
      String str = paramParamTargetSet.getName();
      if ((str != null) && (str.length() > 0)) {
        paramHierarchicalStreamWriter.addAttribute("param", str);
      }
      CommandParams localCommandParams = paramParamTargetSet.getParams();
      if (localCommandParams != null) {
        writeParams(localCommandParams, paramHierarchicalStreamWriter);
      }
      ITarget[] arrayOfITarget = paramParamTargetSet.getTargets();
      if ((arrayOfITarget == null) || (arrayOfITarget.length == 0))
      {
        paramHierarchicalStreamWriter.endNode();
        return;
      }
      // these target types get a dedicated serializer for their first target
      if (localTargetType == TargetType.deviceinfo) {
        paramMarshallingContext.convertAnother(arrayOfITarget[0], new DeviceInfoConverter());
      }
      if (localTargetType == TargetType.notify) {
        paramMarshallingContext.convertAnother(arrayOfITarget[0], new NotifySerializer());
      }
      if (localTargetType == TargetType.soundsetting) {
        paramMarshallingContext.convertAnother(arrayOfITarget[0], new SoundSettingSerializer());
      }
      // Types with no case here, including deviceinfo and soundsetting, get nothing beyond the
      // registrations above. ftp, daemon, daemonroot, storageinfo and mediascanner get a fresh
      // serializer per response. The rest reuse the cached one, and sms/thread and event/calendar
      // share one.
      BaseSerializer localBaseSerializer = null;
      switch (localTargetType)
      {
      case contact: 
        localBaseSerializer = this.serializers.getContactSerializer();
        break;
      case contactgroup: 
        localBaseSerializer = this.serializers.getContactGroupSerializer();
        break;
      case account: 
        localBaseSerializer = this.serializers.getAccountSerializer();
        break;
      case sms: 
      case thread: 
        localBaseSerializer = this.serializers.getSmsHandler();
        break;
      case calllog: 
        localBaseSerializer = this.serializers.getCallLogHandler();
        break;
      case call: 
        localBaseSerializer = this.serializers.getCallHandler();
        break;
      case wallpaper: 
        localBaseSerializer = this.serializers.getWallpaperSerializer();
        break;
      case filestream: 
        localBaseSerializer = this.serializers.getFileStreamConverter();
        break;
      case playlist: 
        localBaseSerializer = this.serializers.getPlaylistSerializer();
        break;
      case event: 
      case calendar: 
        localBaseSerializer = this.serializers.getEventHandler();
        break;
      case datamember: 
        localBaseSerializer = this.serializers.getDataMemberConverter();
        break;
      case notify: 
        localBaseSerializer = this.serializers.getNotifySerializer();
        break;
      case installedappinfo: 
        localBaseSerializer = this.serializers.getInstalledAppInfoConverter();
        break;
      case ftp: 
        localBaseSerializer = new FtpConverter();
        break;
      case file: 
        localBaseSerializer = this.serializers.getFileConverter();
        break;
      case image: 
        localBaseSerializer = this.serializers.getImageConverter();
        break;
      case audio: 
        localBaseSerializer = this.serializers.getAudioSerializer();
        break;
      case video: 
        localBaseSerializer = this.serializers.getVideoSerializer();
        break;
      case pcinfo: 
        localBaseSerializer = this.serializers.getPcInfoSerializer();
        break;
      case daemon: 
        localBaseSerializer = new DaemonVersionSerializer();
        break;
      case daemonroot: 
        localBaseSerializer = new DaemonRootSerializer();
        break;
      case storageinfo: 
        localBaseSerializer = new StorageInfoSerializer();
        break;
      case mediascanner: 
        localBaseSerializer = new MediaScannerSerializer();
        break;
      case mobilegoime: 
        localBaseSerializer = this.serializers.getImeTextConverter();
        break;
      case mirror: 
        localBaseSerializer = this.serializers.getScreenSettingsSerializer();
        break;
      case bookmark: 
        localBaseSerializer = this.serializers.getBookmarkHandler();
        break;
      case alarmclock: 
        localBaseSerializer = this.serializers.getAlarmClockSerializer();
        break;
      case blocked: 
        localBaseSerializer = this.serializers.getBlockedSerializer();
        break;
      case location: 
        localBaseSerializer = this.serializers.getLocationHandler();
        break;
      case trashinfo: 
        localBaseSerializer = this.serializers.getMediaFileSerializer();
        break;
      default: 
        break;
      }
      if (localBaseSerializer != null)
      {
        paramMarshallingContext.put(TargetType.class, localTargetType);
        for (int i = 0; i < arrayOfITarget.length; i++) {
          paramMarshallingContext.convertAnother(arrayOfITarget[i], localBaseSerializer);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    paramHierarchicalStreamWriter.endNode();
  }
  
  /**
   * Only the exact SimpleCommand class is claimed. Subclasses are not.
   */
  @Override
  public boolean canConvert(Class paramClass)
  {
    return paramClass == SimpleCommand.class;
  }
  
  @Override
  public void marshal(Object paramObject, HierarchicalStreamWriter paramHierarchicalStreamWriter, MarshallingContext paramMarshallingContext)
  {
    SimpleCommand localSimpleCommand = (SimpleCommand)paramObject;
    // These attributes land on the element already open in the writer, so they must precede any
    // child element. Only response and error commands get a body; other types carry just type and
    // id.
    paramHierarchicalStreamWriter.addAttribute("type", localSimpleCommand.getType().name());
    paramHierarchicalStreamWriter.addAttribute("id", localSimpleCommand.getId());
    if (localSimpleCommand.getType() == CmdType.response)
    {
      // Holds the writer's lock as well as this handler's lock (writeResponse is synchronized), so
      // no other response can be written through the same writer partway through this one.
      synchronized (paramHierarchicalStreamWriter)
      {
        // The target must be a ParamTargetSet for responses and a NamedTarget for errors, or the
        // cast throws.
        writeResponse((ParamTargetSet)localSimpleCommand.getTarget(), paramHierarchicalStreamWriter, paramMarshallingContext);
      }
    }
    if (localSimpleCommand.getType() == CmdType.error) {
      writeError((NamedTarget)localSimpleCommand.getTarget(), paramHierarchicalStreamWriter, paramMarshallingContext);
    }
    // getTarget() must be non-null for every command written, or this log line throws after the
    // output is complete.
    Logger2.log("reponse: iqcmd->id=" + localSimpleCommand.getId() + " ns=" + localSimpleCommand.getTarget().getType());
  }
  
  @Override
  public Object unmarshal(HierarchicalStreamReader paramHierarchicalStreamReader, UnmarshallingContext paramUnmarshallingContext)
  {
    SimpleCommand localSimpleCommand = new SimpleCommand();
    localSimpleCommand.setTypeName(paramHierarchicalStreamReader.getAttribute("type"));
    localSimpleCommand.setId(paramHierarchicalStreamReader.getAttribute("id"));
    // A single target set and params object serve every query child. A later query overwrites ns
    // and param, params accumulate across queries, and a later query with targets replaces earlier
    // targets.
    final ActionTargetSet localActionTargetSet = new ActionTargetSet();
    final CommandParams localCommandParams = new CommandParams();
    while (paramHierarchicalStreamReader.hasMoreChildren())
    {
      paramHierarchicalStreamReader.moveDown();
      if ("query".equals(paramHierarchicalStreamReader.getNodeName()))
      {
        localActionTargetSet.setNamespace(paramHierarchicalStreamReader.getAttribute("ns"));
        Object localObject1 = paramHierarchicalStreamReader.getAttribute("param");
        if (localObject1 != null) {
          localActionTargetSet.setName((String)localObject1);
        }
        // Reset per query. The list is created only when a target is read, so a query without
        // target children leaves the targets unset rather than empty.
        localObject1 = null;
        while (paramHierarchicalStreamReader.hasMoreChildren())
        {
          paramHierarchicalStreamReader.moveDown();
          String str = paramHierarchicalStreamReader.getNodeName();
          if ("action".equals(str))
          {
            localCommandParams.setAction(paramHierarchicalStreamReader.getValue());
          }
          else
          {
            Object childTarget;
            if ("path".equals(str))
            {
              localCommandParams.setPath(paramHierarchicalStreamReader.getValue());
            }
            else if ("length".equals(str))
            {
              localCommandParams.setOffset(paramHierarchicalStreamReader.getValue());
            }
            else if ("port".equals(str))
            {
              localCommandParams.setPort(paramHierarchicalStreamReader.getValue());
            }
            else if ("newname".equals(str))
            {
              localCommandParams.setNewName(paramHierarchicalStreamReader.getValue());
            }
            else if ("isdir".equals(str))
            {
              localCommandParams.setDirectory(paramHierarchicalStreamReader.getValue());
            }
            else if ("operation".equals(str))
            {
              localCommandParams.setAccessType(paramHierarchicalStreamReader.getValue());
            }
            else if ("issystem".equals(str))
            {
              // Boolean.valueOf yields true only for "true" in any case. Any other text, or null,
              // gives false.
              localCommandParams.setSystem(Boolean.valueOf(paramHierarchicalStreamReader.getValue()));
            }
            else if ("haschild".equals(str))
            {
              localCommandParams.setHasChild(paramHierarchicalStreamReader.getValue());
            }
            else if ("searchvalue".equals(str))
            {
              localCommandParams.setSearchValue(paramHierarchicalStreamReader.getValue());
            }
            else if ("uid".equals(str))
            {
              localCommandParams.setUid(paramHierarchicalStreamReader.getValue());
            }
            else if ("option".equals(str))
            {
              localCommandParams.setOption(paramHierarchicalStreamReader.getValue());
            }
            else if ("mediatype".equals(str))
            {
              localCommandParams.setMediaType(paramHierarchicalStreamReader.getValue());
            }
            else if ("mediaid".equals(str))
            {
              localCommandParams.setMediaId(paramHierarchicalStreamReader.getValue());
            }
            else if ("height".equals(str))
            {
              localCommandParams.setHeight(paramHierarchicalStreamReader.getValue());
            }
            else if ("width".equals(str))
            {
              localCommandParams.setWidth(paramHierarchicalStreamReader.getValue());
            }
            else
            {
              if ("contact".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.RawContact.class, this.serializers.getContactSerializer());
              } else if ("contactgroup".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.ContactGroupInfo.class, this.serializers.getContactGroupSerializer());
              } else if ("sms".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.SmsEntry.class, this.serializers.getSmsHandler());
              } else if ("thread".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.ThreadEntry.class, this.serializers.getSmsHandler());
              } else if ("playlist".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.Playlist.class, this.serializers.getPlaylistSerializer());
              } else if ("event".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.CalendarInfo.class, this.serializers.getEventHandler());
              } else if ("calendar".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.CalendarInfo.class, this.serializers.getEventHandler());
              } else if ("datamember".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.DataMember.class, this.serializers.getDataMemberConverter());
              } else if ("notify".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.TNotify.class, this.serializers.getNotifySerializer());
              } else if ("installedappinfo".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.TInstalledAppInfo.class, this.serializers.getInstalledAppInfoConverter());
              } else if ("ftp".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.FtpInfo.class, new FtpConverter());
              } else if ("calllog".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, CallLogEntry.class, this.serializers.getCallLogHandler());
              } else if ("pcinfo".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.PcInfo.class, this.serializers.getPcInfoSerializer());
              } else if ("call".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.CallInfo.class, this.serializers.getCallHandler());
              } else if ("filestream".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, FileTarget.class, this.serializers.getFileStreamConverter());
              } else if ("file".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, FileTarget.class, this.serializers.getFileConverter());
              } else if ("wallpaper".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.WallpaperInfo.class, this.serializers.getWallpaperSerializer());
              } else if ("video".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.VideoItem.class, this.serializers.getVideoSerializer());
              } else if ("audio".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.AudioItem.class, this.serializers.getAudioSerializer());
              } else if ("image".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.ImageItem2.class, this.serializers.getImageConverter());
              } else if ("soundsetting".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.RingtoneSetting.class, new SoundSettingSerializer());
              } else if ("mediascanner".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, TargetRecord.class, new MediaScannerSerializer());
              } else if ("ime".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.ImeInfo.class, this.serializers.getImeTextConverter());
              } else if ("mirror".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.MirrorInfo.class, this.serializers.getScreenSettingsSerializer());
              } else if ("bookmark".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.Bookmark.class, this.serializers.getBookmarkHandler());
              } else if ("alarmclock".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.AlarmClock.class, this.serializers.getAlarmClockSerializer());
              } else if ("blocked".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.BlockedNumber.class, this.serializers.getBlockedSerializer());
              } else if ("location".equals(str)) {
                childTarget = paramUnmarshallingContext.convertAnother(null, ITarget.LocationInfo.class, this.serializers.getLocationHandler());
              } else {
                childTarget = null;
              }
              // Unknown element names and targets read as null are dropped without error.
              if (childTarget != null)
              {
                if (localObject1 == null) {
                  localObject1 = new ArrayList();
                }
                ((ArrayList)localObject1).add((ITarget)childTarget);
              }
            }
          }
          // Every child taken with moveDown() is left with moveUp(), whether or not it was
          // recognised, so the reader stays in step with the XML nesting.
          paramHierarchicalStreamReader.moveUp();
        }
        if (localObject1 != null) {
          localActionTargetSet.setTargets((ITarget[])((ArrayList)localObject1).toArray(new ITarget[0]));
        }
      }
      paramHierarchicalStreamReader.moveUp();
    }
    localSimpleCommand.setTarget(localActionTargetSet);
    // Params are attached only when an action element was present. Fields read without an action
    // are discarded.
    if (localCommandParams.getAction() != null) {
      localActionTargetSet.setParams(localCommandParams);
    }
    // The target was set just above, so it is never null here.
    Logger2.log("receive: iqcmd->id=" + localSimpleCommand.getId() + " ns=" + localSimpleCommand.getTarget().getType());
    return localSimpleCommand;
  }
  
  // Serializers created on first use and reused afterwards
  private class SerializerCache
  {
    private ContactSerializer contactSerializer;
    private ContactGroupSerializer contactGroupSerializer;
    private SmsHandler smsHandler;
    private CallLogHandler callLogHandler;
    private PcInfoSerializer pcInfoSerializer;
    private CallHandler callHandler;
    private WallpaperSerializer wallpaperSerializer;
    private FileConverter fileConverter;
    private FileStreamConverter fileStreamConverter;
    private PlaylistSerializer playlistSerializer;
    private EventHandler eventHandler;
    private DataMemberConverter dataMemberConverter;
    private NotifySerializer notifySerializer;
    private InstalledAppInfoConverter installedAppInfoConverter;
    private AccountSerializer accountSerializer;
    private ImageConverter imageConverter;
    private AudioSerializer audioSerializer;
    private VideoSerializer videoSerializer;
    private ImeTextConverter imeTextConverter;
    private ScreenSettingsSerializer screenSettingsSerializer;
    private BookmarkHandler bookmarkHandler;
    private AlarmClockSerializer alarmClockSerializer;
    private BlockedSerializer blockedSerializer;
    private LocationHandler locationHandler;
    private MediaFileSerializer mediaFileSerializer;
    
    private AccountSerializer getAccountSerializer()
    {
      if (this.accountSerializer == null) {
        this.accountSerializer = new AccountSerializer();
      }
      return this.accountSerializer;
    }
    
    private ImeTextConverter getImeTextConverter()
    {
      if (this.imeTextConverter == null) {
        this.imeTextConverter = new ImeTextConverter();
      }
      return this.imeTextConverter;
    }
    
    private ScreenSettingsSerializer getScreenSettingsSerializer()
    {
      if (this.screenSettingsSerializer == null) {
        this.screenSettingsSerializer = new ScreenSettingsSerializer();
      }
      return this.screenSettingsSerializer;
    }
    
    private BookmarkHandler getBookmarkHandler()
    {
      if (this.bookmarkHandler == null) {
        this.bookmarkHandler = new BookmarkHandler();
      }
      return this.bookmarkHandler;
    }
    
    public AlarmClockSerializer getAlarmClockSerializer()
    {
      if (this.alarmClockSerializer == null) {
        this.alarmClockSerializer = new AlarmClockSerializer();
      }
      return this.alarmClockSerializer;
    }
    
    public BlockedSerializer getBlockedSerializer()
    {
      if (this.blockedSerializer == null) {
        this.blockedSerializer = new BlockedSerializer();
      }
      return this.blockedSerializer;
    }
    
    private ContactSerializer getContactSerializer()
    {
      if (this.contactSerializer == null) {
        this.contactSerializer = new ContactSerializer();
      }
      return this.contactSerializer;
    }
    
    public LocationHandler getLocationHandler()
    {
      if (this.locationHandler == null) {
        this.locationHandler = new LocationHandler();
      }
      return this.locationHandler;
    }
    
    private ContactGroupSerializer getContactGroupSerializer()
    {
      if (this.contactGroupSerializer == null) {
        this.contactGroupSerializer = new ContactGroupSerializer();
      }
      return this.contactGroupSerializer;
    }
    
    public MediaFileSerializer getMediaFileSerializer()
    {
      if (this.mediaFileSerializer == null) {
        this.mediaFileSerializer = new MediaFileSerializer();
      }
      return this.mediaFileSerializer;
    }
    
    private SmsHandler getSmsHandler()
    {
      if (this.smsHandler == null) {
        this.smsHandler = new SmsHandler();
      }
      return this.smsHandler;
    }
    
    private CallLogHandler getCallLogHandler()
    {
      if (this.callLogHandler == null) {
        this.callLogHandler = new CallLogHandler();
      }
      return this.callLogHandler;
    }
    
    private PcInfoSerializer getPcInfoSerializer()
    {
      if (this.pcInfoSerializer == null) {
        this.pcInfoSerializer = new PcInfoSerializer();
      }
      return this.pcInfoSerializer;
    }
    
    private CallHandler getCallHandler()
    {
      if (this.callHandler == null) {
        this.callHandler = new CallHandler();
      }
      return this.callHandler;
    }
    
    private WallpaperSerializer getWallpaperSerializer()
    {
      if (this.wallpaperSerializer == null) {
        this.wallpaperSerializer = new WallpaperSerializer();
      }
      return this.wallpaperSerializer;
    }
    
    private FileConverter getFileConverter()
    {
      if (this.fileConverter == null) {
        this.fileConverter = new FileConverter();
      }
      return this.fileConverter;
    }
    
    private FileStreamConverter getFileStreamConverter()
    {
      if (this.fileStreamConverter == null) {
        this.fileStreamConverter = new FileStreamConverter();
      }
      return this.fileStreamConverter;
    }
    
    private PlaylistSerializer getPlaylistSerializer()
    {
      if (this.playlistSerializer == null) {
        this.playlistSerializer = new PlaylistSerializer();
      }
      return this.playlistSerializer;
    }
    
    private EventHandler getEventHandler()
    {
      if (this.eventHandler == null) {
        this.eventHandler = new EventHandler();
      }
      return this.eventHandler;
    }
    
    private DataMemberConverter getDataMemberConverter()
    {
      if (this.dataMemberConverter == null) {
        this.dataMemberConverter = new DataMemberConverter();
      }
      return this.dataMemberConverter;
    }
    
    private NotifySerializer getNotifySerializer()
    {
      if (this.notifySerializer == null) {
        this.notifySerializer = new NotifySerializer();
      }
      return this.notifySerializer;
    }
    
    private InstalledAppInfoConverter getInstalledAppInfoConverter()
    {
      if (this.installedAppInfoConverter == null) {
        this.installedAppInfoConverter = new InstalledAppInfoConverter();
      }
      return this.installedAppInfoConverter;
    }
    
    private ImageConverter getImageConverter()
    {
      if (this.imageConverter == null) {
        this.imageConverter = new ImageConverter();
      }
      return this.imageConverter;
    }
    
    private AudioSerializer getAudioSerializer()
    {
      if (this.audioSerializer == null) {
        this.audioSerializer = new AudioSerializer();
      }
      return this.audioSerializer;
    }
    
    private VideoSerializer getVideoSerializer()
    {
      if (this.videoSerializer == null) {
        this.videoSerializer = new VideoSerializer();
      }
      return this.videoSerializer;
    }
  }
}
