package app.command;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * Same fields as ActionTargetSet but without the action lookup or first-target helper. Any getter
 * may return null if never set.
 */
public class ParamTargetSet extends TargetDescriptor {

    protected ITarget[] targets;

    protected CommandParams params;

    protected String name;

    public CommandParams getParams() {
        return params;
    }

    public String getName() {
        return name;
    }

    public ITarget[] getTargets() {
        return targets;
    }

    public void setParams(CommandParams params) {
        this.params = params;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTargets(ITarget[] targets) {
        this.targets = targets;
    }
}
