package app.command;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * This descriptor carries one target with a path and a name; the path can be set but not read
 * here.
 */
public class TargetInfo extends TargetDescriptor {

    protected ITarget target;

    protected String path;

    protected String name;

    public ITarget getTarget() {
        return target;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTarget(ITarget target) {
        this.target = target;
    }

    public void setName(String name) {
        this.name = name;
    }
}
