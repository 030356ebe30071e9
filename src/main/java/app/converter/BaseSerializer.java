/*
 * Abstract XStream converter base that gives subclasses helpers to write a value as a child
 * element, write id and oldid attributes, and write an id-keyed named pair. It also has helpers to
 * read ids, state and named pairs back. Subclasses supply canConvert, marshal and unmarshal, and
 * call these helpers while their own element is open.
 */
package app.converter;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import android.text.TextUtils;

import com.cydalin.mobilego.daemon.target.ITarget;
import logging.Logger2;

/**
 * 基础转换器
 */
public abstract class BaseSerializer implements Converter {
    /**
     * Writes name as a child element holding value, skipping null, empty and whitespace-only
     * strings. Other objects go through String.valueOf, so 5 becomes "5" and true becomes "true".
     */
    protected void writeField(String name, Object value, HierarchicalStreamWriter writer) {
        if (value == null) {
            return;
        }

        try {
            if (value instanceof String) {
                String text = (String) value;
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // After the empty check, this drops strings made only of whitespace, so "  "
                // yields no element.
                if (!(text.trim().length() > 0)) {
                    return;
                }
                writer.startNode(name);
                writer.setValue(text);
                writer.endNode();
            } else {
                writer.startNode(name);
                writer.setValue(String.valueOf(value));
                writer.endNode();
            }
        } catch (Exception e) {
            // If writing failed, a second try emits the same element with the text unknow and logs
            // the error. If that also fails, the exception is only printed and logged.
            try {
                writer.startNode(name);
                writer.setValue("unknow");
                writer.endNode();
                e.printStackTrace();
                Logger2.log("converter exception:" + e.toString() + " value:" + value);
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger2.log("converter exception:" + ex.toString());
            }

        }
    }

    /**
     * oldid only when present, while id is always passed to writer.addAttribute, even when null. writeIds
     * below skips a null id.
     */
    protected static void writeOldId(ITarget.StatefulItem info, HierarchicalStreamWriter writer) {
        String oldId = info.getOldId();
        if (oldId != null) {
            writer.addAttribute("oldid", oldId);
        }
        writer.addAttribute("id", info.getId());
    }

    protected static void writeIds(ITarget.StatefulItem info, HierarchicalStreamWriter writer) {
        String oldId = info.getOldId();
        if (oldId != null) {
            writer.addAttribute("oldid", oldId);
        }
        if (info.getId() != null) {
            writer.addAttribute("id", info.getId());
        }
    }

    /**
     * Writes <name id="id">value</name> only when both id and value are non-null. If either is
     * missing, the whole element is dropped.
     */
    protected static void writeNamedPair(String id, String value, String name, HierarchicalStreamWriter writer) {
        if (id != null && value != null) {
            writer.startNode(name);
            writer.addAttribute("id", id);
            writer.setValue(value);
            writer.endNode();
        }
    }

    protected static void readIdInto(HierarchicalStreamReader reader, ITarget.StatefulItem info) {
        info.setId(reader.getAttribute("id"));
    }

    /**
     * Reads the id and state attributes of the element the reader currently sits on, so call it
     * before moving down into children.
     */
    protected static void readStateInto(HierarchicalStreamReader reader, ITarget.StatefulItem info) {
        info.setId(reader.getAttribute("id"));
        info.parseState(reader.getAttribute("state"));
    }

    protected static ITarget.KeyValue readNamedValue(HierarchicalStreamReader reader) {
        ITarget.KeyValue info = new ITarget.KeyValue();
        info.key = reader.getAttribute("id");
        info.value = reader.getValue();
        return info;
    }
}
