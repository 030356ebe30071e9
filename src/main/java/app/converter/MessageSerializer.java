/*
 * Converts parameter commands to and from XML. Writing puts the command type and id as attributes.
 * For notify commands only, it adds a body element whose ns attribute and nested child come from
 * the action target, with each child written by the converter picked for its type. Reading picks
 * the body parser by command type: chat bodies become a target info holding an SMS entry, and
 * other bodies become an action target that may hold PC information.
 */
package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import app.command.ActionTarget;
import app.command.BaseCommand;
import app.command.ParamCommand;
import app.command.TargetDescriptor;
import app.command.TargetInfo;
import com.cydalin.mobilego.daemon.cmd.impl.CmdType;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * 消息命令转换器
 */
public class MessageSerializer extends BaseSerializer {
    @Override
    public boolean canConvert(Class cls) {
        // This is an exact class match, so subclasses of ParamCommand are not handled here.
        return cls == ParamCommand.class;
    }

    @Override
    public void marshal(Object target, HierarchicalStreamWriter writer, MarshallingContext context) {
        BaseCommand cmd = (ParamCommand) target;
        // Uses the enum constant name as the type attribute, so a notify command gets
        // type="notify". A null type throws here.
        writer.addAttribute("type", cmd.getType().name());
        if (cmd.getId() != null) {
            writer.addAttribute("id", cmd.getId());
        }

        // Only notify commands get a body; every other type writes just the attributes.
        switch (cmd.getType()) {
            case notify:
                writeNotifyBody((ActionTarget) cmd.getTarget(), writer, context);
                break;
            default:

                break;
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        BaseCommand command = new ParamCommand();
        // The type is read once here and reused for every body child below. Switching on a null
        // type throws NullPointerException.
        command.setTypeName(reader.getAttribute("type"));
        command.setId(reader.getAttribute("id"));
        CmdType type = command.getType();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            // Each body child replaces the target set by any earlier body, and other children are
            // skipped.
            if ("body".equals(name)) {
                TargetDescriptor descriptor = null;
                switch (type) {
                    case chat:
                        // A chat body is parsed only when it has more than one attribute, for
                        // example ns and from. With zero or one attribute the target is set to
                        // null.
                        if (reader.getAttributeCount() > 1) {
                            descriptor = readChatBody(reader, context);
                        }
                        break;
                    default:
                        // Other types need at least one attribute, otherwise the target is set to
                        // null.
                        if (reader.getAttributeCount() > 0) {
                            descriptor = readNotifyBody(reader, context);
                        }
                        break;
                }
                command.setTarget(descriptor);
            }
            reader.moveUp();
        }
        return command;
    }

    /**
     * Builds a target info from the ns, from and to attributes, mapping from to path and to to
     * name. Each sms child is then decoded by SmsHandler and passed to setTarget in turn.
     */
    protected TargetDescriptor readChatBody(HierarchicalStreamReader reader, UnmarshallingContext context) {
        TargetInfo targetInfo = new TargetInfo();
        targetInfo.setNamespace(reader.getAttribute("ns"));
        targetInfo.setPath(reader.getAttribute("from"));
        targetInfo.setName(reader.getAttribute("to"));
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            ITarget target = null;
            if ("sms".equals(name)) {
                // convertAnother with a null parent and the SMS entry class runs SmsHandler on the
                // current sms element.
                target = (ITarget) context.convertAnother(null, ITarget.SmsEntry.class, new SmsHandler());
            }

            if (target != null) {
                targetInfo.setTarget(target);
            }
            reader.moveUp();
        }
        return targetInfo;
    }

    /**
     * Builds an action target from the ns attribute. For a pcinfo child, it reads ip, name, sys,
     * unique and type the same way PcInfoSerializer.unmarshal does.
     */
    private TargetDescriptor readNotifyBody(HierarchicalStreamReader reader, UnmarshallingContext context) {

        ActionTarget descriptor = new ActionTarget();
        descriptor.setNamespace(reader.getAttribute("ns"));
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            if ("pcinfo".equals(name)) {
                ITarget.PcInfo target = new ITarget.PcInfo();
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    name = reader.getNodeName();

                    if ("ip".equals(name)) {
                        target.ip = reader.getValue();
                    } else if ("name".equals(name)) {
                        target.name = reader.getValue();
                    } else if ("sys".equals(name)) {
                        target.sys = reader.getValue();
                    } else if ("unique".equals(name)) {
                        target.unique = reader.getValue();
                    } else if ("type".equals(name)) {
                        // A non-numeric type throws NumberFormatException and aborts the whole
                        // command read.
                        target.type = Integer.parseInt(reader.getValue());
                    }

                    reader.moveUp();
                }
                descriptor.setTarget(target);
            }
            reader.moveUp();
        }
        return descriptor;
    }

    /**
     * getType() must be non-null, since name() is called on it before any check. The action is
     * written only when present.
     */
    private void writeNotifyBody(ActionTarget target, HierarchicalStreamWriter writer, MarshallingContext context) {
        writer.startNode("body");
        writer.addAttribute("ns", target.getType().name());

		/*Action*/
        if (target.getAction() != null) {
            writer.startNode("action");
            writer.setValue(target.getAction().name());
            writer.endNode();
        }

        ITarget child = target.getTarget();
        if (child != null) {
            // Each target type picks its converter. packageadd and packageremove share
            // PackageSerializer, which chooses the tag from the item itself. Types with no case
            // write an empty body.
            switch (target.getType()) {
                case sms:
                    // Passing a converter explicitly skips the registry lookup, so the child is
                    // written by exactly that converter inside the open body element.
                    context.convertAnother(child, new SmsHandler());
                    break;
                case calllog:
                    context.convertAnother(child, new CallLogHandler());
                    break;

                case storageinfo:
                    context.convertAnother(child, new StorageInfoSerializer());
                    break;

                case battery:
                    context.convertAnother(child, new BatterySerializer());
                    break;

                case notify:
                    context.convertAnother(child, new NotifySerializer());
                    break;

                case deviceinfo:
                    context.convertAnother(child, new DeviceInfoConverter());
                    break;

                case screen:
                    context.convertAnother(child, new ScreenSerializer());
                    break;

                case packageadd:
                    context.convertAnother(child, new PackageSerializer());
                    break;

                case packageremove:
                    context.convertAnother(child, new PackageSerializer());
                    break;
                case statistics:
                    context.convertAnother(child, new StatisticsSerializer());
                    break;
                case confirmonphone:
                    context.convertAnother(child, new ConfirmOnPhoneSerializer());
                    break;
                case mobilegoime:
                    context.convertAnother(child, new ImeStateConverter());
                    break;
                case mobilegoime_usestatus:
                    context.convertAnother(child, new ImeStateConverter());
                    break;
            }
        }

        // Runs whether or not a child was written, pairing with writer.startNode("body") above.
        writer.endNode();
    }

}
