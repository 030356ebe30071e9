package app.command;

import com.cydalin.mobilego.daemon.cmd.target.TargetType;

public class TargetDescriptor {

    protected String typeName;

    protected TargetType type;

    public void setType(TargetType type) {
        this.type = type;
        // Setting a known type clears any earlier unrecognized name.
        this.typeName = null;
    }

    public void setNamespace(String name) {
        // An unknown name is kept in typeName while type keeps its previous value. A null name
        // changes nothing.
        if (name != null) {
            try {
                setType(TargetType.valueOf(name));
            } catch (RuntimeException e) {
                this.typeName = name;
            }
        }
    }

    public TargetType getType() {
        return type;
    }
}
