package api;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * The metadata that app.target.TargetInfo holds. It is an ITarget, so it can travel in a command's
 * target list.
 */
public interface ITargetInfo extends ITarget {

    void setId(String id);

    String getId();

    String getPreviousId();

    void setName(String name);

    void setType(String type);

    String getType();

    void setSize(String size);

    String getSize();

    void setModifiedTime(String modifiedTime);

    String getModifiedTime();

    void setPermissions(String permissions);

    String getPermissions();

    void setOwner(String owner);

    void setMd5(String md5);

    void setChecksum(String checksum);
}
