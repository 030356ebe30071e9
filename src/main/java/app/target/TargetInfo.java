/*
 * Holds a target's descriptive fields as plain strings for api.ITargetInfo. setId keeps the id it
 * replaces: after setId("a") then setId("b"), getId returns "b" and getPreviousId returns "a". No
 * setter parses or validates its input.
 */
package app.target;

public class TargetInfo implements api.ITargetInfo {

    private String id;
    /**
     * Null until setId has been called twice. Only one earlier id is kept, so a third setId
     * discards the first.
     */
    private String previousId;
    private String name;
    private String description;
    private String type;
    /**
     * Size and modified time are kept as text, so any numeric meaning is up to the caller.
     */
    private String size;
    private String modifiedTime;
    private String permissions;
    private String owner;
    private String md5;
    private String checksum;

    // Keeps the former id before replacing it
    @Override
    public void setId(String id){
        this.previousId = this.id;
        this.id = id;
    }
    @Override
    public String getPreviousId(){
        return this.previousId;
    }
    @Override
    public void setName(String name){
        this.name = name;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return this.description;
    }

    @Override
    public void setType(String type){
        this.type = type;
    }

    @Override
    public void setSize(String size){
        this.size = size;
    }

    @Override
    public void setModifiedTime(String modifiedTime){
        this.modifiedTime = modifiedTime;
    }

    @Override
    public void setPermissions(String permissions){
        this.permissions = permissions;
    }

    @Override
    public String getPermissions(){
        return this.permissions;
    }

    @Override
    public void setOwner(String owner){
        this.owner = owner;
    }

    public String getOwner(){
        return this.owner;
    }

    /**
     * md5 and checksum are independent fields; setting one does not change the other.
     */
    @Override
    public void setMd5(String md5){
        this.md5 = md5;
    }

    public String getMd5(){
        return this.md5;
    }

    @Override
    public void setChecksum(String checksum){
        this.checksum = checksum;
    }

    public String getChecksum(){
        return this.checksum;
    }

    @Override
    public String getId(){
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String getType(){
        return this.type;
    }

    @Override
    public String getSize() {
        return this.size;
    }

    @Override
    public String getModifiedTime() {
        return this.modifiedTime;
    }

}
