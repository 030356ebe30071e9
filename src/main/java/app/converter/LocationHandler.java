package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

public class LocationHandler
  extends BaseSerializer
{
  /**
   * Subclasses of LocationInfo are accepted too.
   */
  @Override
  public boolean canConvert(Class paramClass)
  {
    return ITarget.LocationInfo.class.isAssignableFrom(paramClass);
  }
  
  @Override
  public void marshal(Object paramObject, HierarchicalStreamWriter paramXmlWriter, MarshallingContext paramChildRegistry)
  {
    ITarget.LocationInfo localLocationInfo = (ITarget.LocationInfo)paramObject;
    // The tag names are case-sensitive and must match the ones read() compares against.
    paramXmlWriter.startNode("location");
    BaseSerializer.writeOldId(localLocationInfo, paramXmlWriter);
    writeField("type", localLocationInfo.type, paramXmlWriter);
    writeField("Latitude", localLocationInfo.latitude, paramXmlWriter);
    writeField("Longitude", localLocationInfo.longitude, paramXmlWriter);
    paramXmlWriter.endNode();
  }
  
  @Override
  public Object unmarshal(HierarchicalStreamReader paramXmlReader, UnmarshallingContext paramDeserializerContext)
  {
    // Fields keep their defaults unless a matching child parses successfully.
    ITarget.LocationInfo localLocationInfo = new ITarget.LocationInfo();
    BaseSerializer.readStateInto(paramXmlReader, localLocationInfo);
    while (paramXmlReader.hasMoreChildren())
    {
      paramXmlReader.moveDown();
      String str1 = paramXmlReader.getNodeName();
      String str2 = paramXmlReader.getValue();
      try
      {
        // Each field parses independently. A type of "12.5" fails parseInt and keeps the previous
        // value, while Latitude and Longitude are still read.
        if ("type".equals(str1)) {
          localLocationInfo.type = Integer.parseInt(str2);
        }
        if ("Latitude".equals(str1)) {
          localLocationInfo.latitude = Double.parseDouble(str2);
        }
        if ("Longitude".equals(str1)) {
          localLocationInfo.longitude = Double.parseDouble(str2);
        }
      }
      // malformed values are skipped
      catch (Exception localException) {}
      paramXmlReader.moveUp();
    }
    return localLocationInfo;
  }
}
