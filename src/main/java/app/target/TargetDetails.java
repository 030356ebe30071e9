/*
 * Holds one file or directory's attributes as a mutable bean implementing FileTarget. Most values
 * are stored as strings: numeric and boolean setters convert with String.valueOf, so getters
 * return text such as "1024" or "true". Any value whose setter has not run reads as null. The
 * exceptions are position and mode, which start at "0", and the selected, expanded and dir flags,
 * which stay real booleans.
 */
package app.target;

import app.file.FileTarget;

public class TargetDetails implements FileTarget {

    private String id;
    private String name;
    private String path;
    /**
     * Starts at "0", so getPosition returns text even before setPosition is called. Passing null
     * to the setter replaces this default.
     */
    private String position = "0";
    /**
     * Stored as text: setLength(1024) makes getLength return "1024".
     */
    private String lengthValue;
    private String modifiedValue;
    private String accessedValue;
    /**
     * Starts at "0" like position, and setMode stores whatever string it receives without checking
     * it.
     */
    private String mode = "0";
    private String owner;
    /**
     * Hidden, readable, writable and executable are stored as "true" or "false" strings, not
     * booleans.
     */
    private String hidden;
    private String readable;
    private String writable;
    private String executable;
    private String sizeValue;

    private String mimeType;
    private String thumbnail;
    private String parent;
    private String description;

    private boolean selected;
    private boolean expanded = false;

    /**
     * Kept as a real boolean, unlike hidden or readable, so isDir returns false until setDir(true)
     * is called.
     */
    private boolean dir;
    private String shortcutPath;
    private String isExists;
    private String hasChild;
    /**
     * Free and total size are text forms of a long, so a large value such as 5000000000 converts
     * in full.
     */
    private String freeSize;
    private String totalSize;
    private String count;
    private String origin;
    private boolean base64;
    private String sourcePath;
    private String targetPath;

    @Override
    public void setId(String id){
        this.id = id;
    }

    @Override
    public void setName(String name){
        this.name = name;
    }
    @Override
    public void setPath(String path){
        this.path = path;
    }
    @Override
    public void setPosition(String position){
        this.position = position;
    }
    @Override
    public void setLength(long lengthValue){
        // String.valueOf keeps the sign, so setLength(-1) yields "-1".
        this.lengthValue = String.valueOf(lengthValue);
    }
    @Override
    public void setAccessed(long accessedValue){
        // The time value is stored exactly as given, with no unit conversion or date formatting.
        this.accessedValue = String.valueOf(accessedValue);
    }
    @Override
    public void setModified(long modifiedValue){
        this.modifiedValue = String.valueOf(modifiedValue);
    }
    @Override
    public void setMode(String mode){
        this.mode = mode;
    }
    @Override
    public void setOwner(String owner){
        this.owner = owner;
    }
    @Override
    public void setHidden(boolean hidden){
        this.hidden = String.valueOf(hidden);
    }
    @Override
    public void setReadable(boolean readable){
        this.readable = String.valueOf(readable);
    }
    @Override
    public void setWritable(boolean writable){
        this.writable = String.valueOf(writable);
    }
    @Override
    public void setExecutable(boolean executable){
        this.executable = String.valueOf(executable);
    }
    @Override
    public void setSize(long sizeValue){
        // Size is a separate field from length; each setter fills only its own field.
        this.sizeValue = String.valueOf(sizeValue);
    }

    @Override
    public void setMimeType(String mimeType){
        this.mimeType = mimeType;
    }
    @Override
    public void setThumbnail(String thumbnail){
        this.thumbnail = thumbnail;
    }
    @Override
    public void setParent(String parent){
        this.parent = parent;
    }
    @Override
    public void setDescription(String description){
        this.description = description;
    }

    @Override
    public void setSelected(boolean selected){
        this.selected = selected;
    }
    @Override
    public void setExpanded(boolean expanded){
        this.expanded = expanded;
    }

    @Override
    public String getId(){
        return this.id;
    }
    @Override
    public String getName(){
        return this.name;
    }
    @Override
    public String getPath(){
        return this.path;
    }
    @Override
    public String getPosition(){
        return this.position;
    }
    @Override
    public String getLength(){
        return this.lengthValue;
    }
    @Override
    public String getAccessed(){
        return this.accessedValue;
    }
    @Override
    public String getModified(){
        return this.modifiedValue;
    }
    @Override
    public String getMode(){
        return this.mode;
    }
    @Override
    public String getOwner(){
        return this.owner;
    }
    @Override
    public String getHidden(){
        return this.hidden;
    }
    @Override
    public String getReadable(){
        return this.readable;
    }
    @Override
    public String getWritable(){
        return this.writable;
    }
    @Override
    public String getExecutable(){
        return this.executable;
    }
    @Override
    public String getSize(){
        return this.sizeValue;
    }
    @Override
    public String getMimeType(){
        return this.mimeType;
    }
    @Override
    public String getThumbnail(){
        return this.thumbnail;
    }
    @Override
    public boolean isSelected(){
        return this.selected;
    }

    public void setDir(boolean dir){
        this.dir = dir;
    }
    public void setShortcutPath(String shortcutPath){
        this.shortcutPath = shortcutPath;
    }
    public void setIsExists(boolean isExists){
        // Stores "true" or "false". getIsExists returns null only if this setter was never called.
        this.isExists = String.valueOf(isExists);
    }
    public void setHasChild(boolean hasChild){
        this.hasChild = String.valueOf(hasChild);
    }
    public void setFreeSize(long freeSize){
        this.freeSize = String.valueOf(freeSize);
    }
    public void setTotalSize(long totalSize){
        this.totalSize = String.valueOf(totalSize);
    }

    @Override
    public boolean isDir(){
        return this.dir;
    }
    @Override
    public String getShortcutPath(){
        return this.shortcutPath;
    }
    @Override
    public String getIsExists(){
        return this.isExists;
    }
    @Override
    public String getHasChild(){
        return this.hasChild;
    }
    @Override
    public String getFreeSize(){
        return this.freeSize;
    }
    @Override
    public String getTotalSize(){
        return this.totalSize;
    }
    @Override
    public void setCount(String count){
        this.count = count;
    }
    @Override
    public String getCount(){
        return this.count;
    }
    @Override
    public void setOrigin(String origin){
        this.origin = origin;
    }
    @Override
    public void setBase64(boolean base64){
        this.base64 = base64;
    }
    @Override
    public void setSourcePath(String sourcePath){
        this.sourcePath = sourcePath;
    }
    @Override
    public String getSourcePath(){
        return this.sourcePath;
    }
    @Override
    public void setTargetPath(String targetPath){
        this.targetPath = targetPath;
    }
    @Override
    public String getTargetPath(){
        return this.targetPath;
    }
}
