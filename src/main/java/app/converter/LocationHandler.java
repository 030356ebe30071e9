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
  public void marshal(Object paramObject, HierarchicalStreamWriter paramHierarchicalStreamWriter, MarshallingContext paramMarshallingContext)
  {
    ITarget.LocationInfo localLocationInfo = (ITarget.LocationInfo)paramObject;
    // The tag names are case-sensitive and must match the ones unmarshal() compares against.
    paramHierarchicalStreamWriter.startNode("location");
    BaseSerializer.writeOldId(localLocationInfo, paramHierarchicalStreamWriter);
    writeField("type", localLocationInfo.type, paramHierarchicalStreamWriter);
    writeField("Latitude", localLocationInfo.latitude, paramHierarchicalStreamWriter);
    writeField("Longitude", localLocationInfo.longitude, paramHierarchicalStreamWriter);
    paramHierarchicalStreamWriter.endNode();
  }
  
  @Override
  public Object unmarshal(HierarchicalStreamReader paramHierarchicalStreamReader, UnmarshallingContext paramUnmarshallingContext)
  {
    // Fields keep their defaults unless a matching child parses successfully.
    ITarget.LocationInfo localLocationInfo = new ITarget.LocationInfo();
    BaseSerializer.readStateInto(paramHierarchicalStreamReader, localLocationInfo);
    while (paramHierarchicalStreamReader.hasMoreChildren())
    {
      paramHierarchicalStreamReader.moveDown();
      String name = paramHierarchicalStreamReader.getNodeName();
      String value = paramHierarchicalStreamReader.getValue();
      try
      {
        // Each field parses independently. A type of "12.5" fails parseInt and keeps the previous
        // value, while Latitude and Longitude are still read.
        if ("type".equals(name)) {
          localLocationInfo.type = Integer.parseInt(value);
        }
        if ("Latitude".equals(name)) {
          localLocationInfo.latitude = Double.parseDouble(value);
        }
        if ("Longitude".equals(name)) {
          localLocationInfo.longitude = Double.parseDouble(value);
        }
      }
      // malformed values are skipped
      catch (Exception localException) {}
      paramHierarchicalStreamReader.moveUp();
    }
    return localLocationInfo;
  }
}
