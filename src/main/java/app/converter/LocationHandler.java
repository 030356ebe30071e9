package app.converter;

import com.cydalin.mobilego.daemon.target.ITarget;
import app.marshal.ChildRegistry;
import app.marshal.DeserializerContext;
import app.xml.XmlReader;
import app.xml.XmlWriter;

public class LocationHandler
  extends BaseSerializer
{
  /**
   * Subclasses of LocationInfo are accepted too.
   */
  @Override
  public boolean supports(Class<?> paramClass)
  {
    return ITarget.LocationInfo.class.isAssignableFrom(paramClass);
  }
  
  @Override
  public void write(Object paramObject, XmlWriter paramXmlWriter, ChildRegistry paramChildRegistry)
  {
    ITarget.LocationInfo localLocationInfo = (ITarget.LocationInfo)paramObject;
    // The tag names are case-sensitive and must match the ones read() compares against.
    paramXmlWriter.startElement("location");
    BaseSerializer.writeOldId(localLocationInfo, paramXmlWriter);
    writeField("type", localLocationInfo.type, paramXmlWriter);
    writeField("Latitude", localLocationInfo.latitude, paramXmlWriter);
    writeField("Longitude", localLocationInfo.longitude, paramXmlWriter);
    paramXmlWriter.endElement();
  }
  
  @Override
  public Object read(XmlReader paramXmlReader, DeserializerContext paramDeserializerContext)
  {
    // Fields keep their defaults unless a matching child parses successfully.
    ITarget.LocationInfo localLocationInfo = new ITarget.LocationInfo();
    BaseSerializer.readStateInto(paramXmlReader, localLocationInfo);
    while (paramXmlReader.hasNext())
    {
      paramXmlReader.next();
      String str1 = paramXmlReader.getName();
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
      paramXmlReader.advance();
    }
    return localLocationInfo;
  }
}
