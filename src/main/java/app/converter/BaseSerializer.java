package app.converter;

import android.text.TextUtils;

import com.cydalin.mobilego.daemon.target.ITarget;
import logging.Logger2;
import model.Identified;

/**
 * 基础转换器
 */
public abstract class BaseSerializer implements t0.a_2 {
    /**
     * Null, empty and whitespace-only strings write nothing. Other values use String.valueOf, so 0
     * is written as "0" while "  " is skipped.
     */
    protected void writeField(String name, Object value, v0.c_2 writer) {
        if (value == null) {
            return;
        }

        try {
            if (value instanceof String) {
                String text = (String) value;
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // trim removes every character up to U+0020, so a tab-only value is skipped too.
                if (!(text.trim().length() > 0)) {
                    return;
                }
                writer.a(name);
                writer.d(text);
                writer.e();
            } else {
                writer.a(name);
                writer.d(String.valueOf(value));
                writer.e();
            }
        } catch (Exception e) {
            // On failure the field is written again with "unknow" as its value. If that also
            // throws, the error is only logged, so writeField never throws an Exception.
            try {
                writer.a(name);
                writer.d("unknow");
                writer.e();
                e.printStackTrace();
                Logger2.log("converter exception:" + e.toString() + " value:" + value);
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger2.log("converter exception:" + ex.toString());
            }

        }
    }

    /**
     * oldid only when present, while id is always passed to writer.c, even when null. writeIds
     * below skips a null id.
     */
    protected static void writeOldId(ITarget.StatefulItem info, v0.c_2 writer) {
        String oldId = info.getOldId();
        if (oldId != null) {
            writer.c("oldid", oldId);
        }
        writer.c("id", info.getId());
    }

    protected static void writeIds(Identified info, v0.c_2 writer) {
        String oldId = info.getOldId();
        if (oldId != null) {
            writer.c("oldid", oldId);
        }
        if (info.getId() != null) {
            writer.c("id", info.getId());
        }
    }

    protected static void writeNamedPair(String id, String value, String name, v0.c_2 writer) {
        if (id != null && value != null) {
            writer.a(name);
            writer.c("id", id);
            writer.d(value);
            writer.e();
        }
    }

    protected static void readIdInto(v0.b_2 reader, Identified info) {
        info.setId(reader.a("id"));
    }

    protected static void readStateInto(v0.b_2 reader, ITarget.StatefulItem info) {
        info.setId(reader.a("id"));
        info.setState(reader.a("state"));
    }

    /**
     * Inverse of writeNamedPair: the "id" value becomes key and the text becomes value.
     */
    protected static ITarget.KeyValue readNamedValue(v0.b_2 reader) {
        ITarget.KeyValue info = new ITarget.KeyValue();
        info.key = reader.a("id");
        info.value = reader.getValue();
        return info;
    }
}
