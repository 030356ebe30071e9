package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;


public class WallpaperSerializer extends BaseSerializer {
    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
        ITarget.WallpaperInfo wallpapers = (ITarget.WallpaperInfo) obj;
        String hwallpaper;
        String lwallpaper;

        // Only non-null fields are written, so the element can be empty.
        writer.startNode("wallpaper");

        hwallpaper = wallpapers.homeScreenWallpaper;
        if (hwallpaper != null) {
            writeField("homescreenwallpaper", hwallpaper, writer);
        }

        lwallpaper = wallpapers.lockScreenWallpaper;
        if (lwallpaper != null) {
            writeField("lockscreenwallpaper", lwallpaper, writer);
        }

        // The two locals are reused for the data fields, each checked for null again before
        // writing.
        hwallpaper = wallpapers.homeScreenData;
        if (hwallpaper != null) {
            writeField("homescreendata", hwallpaper, writer);
        }

        lwallpaper = wallpapers.lockScreenData;
        if (lwallpaper != null) {
            writeField("lockscreendata", lwallpaper, writer);
        }

        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader parser, UnmarshallingContext ctxt) {
        ITarget.WallpaperInfo wallpapers = new ITarget.WallpaperInfo();

        while (parser.hasMoreChildren()) {
            parser.moveDown();

            String type = parser.getNodeName();
            String value = parser.getValue();

            // Only the two wallpaper fields are restored. Each child matches at most one of the
            // two separate ifs.
            if ("homescreenwallpaper".equals(type)) {
                wallpapers.homeScreenWallpaper = value;
            }

            if ("lockscreenwallpaper".equals(type)) {
                wallpapers.lockScreenWallpaper = value;
            }

            parser.moveUp();
        }

        return wallpapers;
    }

    @Override
    public boolean canConvert(Class type) {
        // Also accepts subclasses of WallpaperInfo.
        return ITarget.WallpaperInfo.class.isAssignableFrom(type);
    }
}
