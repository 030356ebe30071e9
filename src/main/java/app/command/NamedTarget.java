package app.command;

/**
 * This descriptor is identified only by an id and a name.
 */
public class NamedTarget extends TargetDescriptor {

    protected String id;

    protected String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
