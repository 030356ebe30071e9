package app.command;

import com.cydalin.mobilego.daemon.cmd.impl.CmdType;

public class BaseCommand implements Command {

    protected CmdType type;

    protected String rawType;

    protected String id;

    protected Object payload;

    protected TargetDescriptor target;

    public void setType(CmdType type) {
        this.type = type;
        // Setting a known type clears any earlier unrecognized name.
        this.rawType = null;
    }

    /**
     * A name that is not exactly a CmdType constant is kept in rawType, and type keeps its
     * previous value. A null name changes nothing.
     */
    public void setTypeName(String rawType) {
        if (rawType != null) {
            try {
                setType(CmdType.valueOf(rawType));
            } catch (RuntimeException e) {
                this.rawType = rawType;
            }
        }
    }

    @Override
    public Object getPayload() {
        return payload;
    }

    @Override
    public TargetDescriptor getTarget() {
        return target;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public CmdType getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTarget(TargetDescriptor target) {
        this.target = target;
    }
}
