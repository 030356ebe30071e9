package app.converter;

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
    public boolean c(Class<?> cls) {
        // Exact class match, unlike the other serializers, so subclasses of ParamCommand are not
        // taken here.
        return cls == ParamCommand.class;
    }

    /**
     * type is always written and id only when set. Only notify commands add a body; every other
     * type writes just these two values.
     */
    @Override
    public void a(Object target, v0.c_2 writer, t0.g_2 creator) {
        // The cast throws ClassCastException for any target that is not a ParamCommand.
        BaseCommand cmd = (ParamCommand) target;
        writer.c("type", cmd.getType().name());
        if (cmd.getId() != null) {
            writer.c("id", cmd.getId());
        }

        switch (cmd.getType()) {
            case notify:
                writeNotifyBody((ActionTarget) cmd.getTarget(), writer, creator);
                break;
            default:

                break;
        }
    }

    @Override
    public Object b(v0.b_2 reader, t0.h_2 resolver) {
        BaseCommand command = new ParamCommand();
        // setTypeName must run before getType so that the switch below sees the incoming type.
        command.setTypeName(reader.a("type"));
        command.setId(reader.a("id"));
        CmdType type = command.getType();
        while (reader.e()) {
            reader.h();
            String name = reader.f();
            if ("body".equals(name)) {
                TargetDescriptor descriptor = null;
                // A chat body needs more than one attribute and any other body at least one. With
                // too few, setTarget still runs with null.
                switch (type) {
                    case chat:
                        if (reader.getAttributeCount() > 1) {
                            descriptor = readChatBody(reader, resolver);
                        }
                        break;
                    default:
                        if (reader.getAttributeCount() > 0) {
                            descriptor = readNotifyBody(reader, resolver);
                        }
                        break;
                }
                command.setTarget(descriptor);
            }
            reader.b();
        }
        return command;
    }

    /**
     * Reads ns, from and to, then resolves only sms children. setTarget runs once per sms child,
     * so the last one is the one passed last.
     */
    protected TargetDescriptor readChatBody(v0.b_2 reader, t0.h_2 resolver) {
        TargetInfo targetInfo = new TargetInfo();
        targetInfo.setNamespace(reader.a("ns"));
        targetInfo.setPath(reader.a("from"));
        targetInfo.setName(reader.a("to"));
        while (reader.e()) {
            reader.h();
            String name = reader.f();
            ITarget target = null;
            if ("sms".equals(name)) {
                target = (ITarget) resolver.b(null, ITarget.SmsEntry.class, new SmsHandler());
            }

            if (target != null) {
                targetInfo.setTarget(target);
            }
            reader.b();
        }
        return targetInfo;
    }

    /**
     * Reads pcinfo fields with the same mapping as PcInfoSerializer. A non-numeric type throws
     * NumberFormatException.
     */
    private TargetDescriptor readNotifyBody(v0.b_2 reader, t0.h_2 resolver) {

        ActionTarget descriptor = new ActionTarget();
        descriptor.setNamespace(reader.a("ns"));
        while (reader.e()) {
            reader.h();
            String name = reader.f();
            if ("pcinfo".equals(name)) {
                ITarget.ContactDetail target = new ITarget.ContactDetail();
                while (reader.e()) {
                    reader.h();
                    name = reader.f();

                    if ("ip".equals(name)) {
                        target.ip = reader.getValue();
                    } else if ("name".equals(name)) {
                        target.name = reader.getValue();
                    } else if ("sys".equals(name)) {
                        target.sys = reader.getValue();
                    } else if ("unique".equals(name)) {
                        target.unique = reader.getValue();
                    } else if ("type".equals(name)) {
                        target.type = Integer.parseInt(reader.getValue());
                    }

                    reader.b();
                }
                descriptor.setTarget(target);
            }
            reader.b();
        }
        return descriptor;
    }

    /**
     * getPayload() must be non-null, since name() is called on it before any check. The action is
     * written only when present.
     */
    private void writeNotifyBody(ActionTarget target, v0.c_2 writer, t0.g_2 cronjob) {
        writer.a("body");
        writer.c("ns", target.getPayload().name());

		/*Action*/
        if (target.getAction() != null) {
            writer.a("action");
            writer.d(target.getAction().name());
            writer.e();
        }

        ITarget child = target.getTarget();
        // A null child, or a payload with no case, leaves the body with only ns and the optional
        // action.
        if (child != null) {
            switch (target.getPayload()) {
                case sms:
                    cronjob.a(child, new SmsHandler());
                    break;
                case calllog:
                    cronjob.a(child, new CallLogHandler());
                    break;

                case storageinfo:
                    cronjob.a(child, new StorageInfoSerializer());
                    break;

                case battery:
                    cronjob.a(child, new BatterySerializer());
                    break;

                case notify:
                    cronjob.a(child, new NotifySerializer());
                    break;

                case deviceinfo:
                    cronjob.a(child, new DeviceInfoConverter());
                    break;

                case screen:
                    cronjob.a(child, new ScreenSerializer());
                    break;

                // packageadd and packageremove share one serializer, which picks its tag from the
                // added flag.
                case packageadd:
                    cronjob.a(child, new PackageSerializer());
                    break;

                case packageremove:
                    cronjob.a(child, new PackageSerializer());
                    break;
                case statistics:
                    cronjob.a(child, new StatisticsSerializer());
                    break;
                case confirmonphone:
                    cronjob.a(child, new ConfirmOnPhoneSerializer());
                    break;
                case mobilegoime:
                    cronjob.a(child, new ImeStateConverter());
                    break;
                case mobilegoime_usestatus:
                    cronjob.a(child, new ImeStateConverter());
                    break;
            }
        }

        // Runs whether or not a child was written, pairing with writer.a("body") above.
        writer.e();
    }

}
