package app.converter;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.mobilego.daemon.target.ITarget;

import java.util.ArrayList;


/**
 * Contact信息处理
 *
 */
public class ContactSerializer extends BaseSerializer {

    /**
     * Reads the items under an address node into a list. Each item opens its own inner child loop,
     * so moveDown and moveUp must stay paired at both levels, or the reader is left on the wrong
     * element. Returns null, not an empty list, when no item is kept; the writers skip null and
     * empty lists alike.
     */
    private ArrayList<ITarget.AddressData> parseAddresses(HierarchicalStreamReader parser) {
        ITarget.AddressData item;
        ArrayList<ITarget.AddressData> list = new ArrayList<>();

        int dataNum;
        while (parser.hasMoreChildren()) {
            parser.moveDown();

            String childName = parser.getNodeName();
            // Children other than item are stepped into and out of without being read.
            if ("item".equals(childName)) {
                // counts the id, the label and every known child; items with nothing in them are dropped
                dataNum = 0;
                item = new ITarget.AddressData();

                readStateInto(parser, item);
                if (item.getId() != null) {
                    dataNum++;
                }

                item.label = parser.getAttribute("name");
                if (item.label != null) {
                    dataNum++;
                }

                while (parser.hasMoreChildren()) {
                    parser.moveDown();
                    String tag = parser.getNodeName();
                    String value = parser.getValue();

                    if ("street".equals(tag)) {
                        item.street = value;
                    } else if ("city".equals(tag)) {
                        item.city = value;
                    } else if ("province".equals(tag)) {
                        item.region = value;
                    } else if ("country".equals(tag)) {
                        item.country = value;
                    } else if ("postcode".equals(tag)) {
                        item.postcode = value;
                    } else if ("address".equals(tag)) {
                        item.formattedAddress = value;
                    } else if ("pobox".equals(tag)) {
                        item.pobox = value;
                    } else if ("neighborhood".equals(tag)) {
                        item.neighborhood = value;
                    } else {
                        // Unknown child: cancels the increment after moveUp, so it does not count
                        // as data.
                        dataNum--;
                    }

                    parser.moveUp();
                    dataNum++;
                }

                // Example: no id, no name and one street child gives 1, so the item is kept. No
                // id, no name and one unknown child gives -1 + 1 = 0, so it is dropped. A known
                // tag counts even when its value is null.
                if (dataNum > 0) {
                    list.add(item);
                }
            }
            parser.moveUp();
        }

        return list.size() == 0 ? null : list;
    }

    /**
     * Same rules as parseAddresses: items with no id, no name and no known child are dropped, and
     * a list with nothing kept comes back as null.
     */
    private ArrayList<ITarget.OrganizationData> parseOrganizations(HierarchicalStreamReader parser) {
        ArrayList<ITarget.OrganizationData> list = new ArrayList<>();

        ITarget.OrganizationData item;
        int dataNum;
        while (parser.hasMoreChildren()) {
            parser.moveDown();

            String name = parser.getNodeName();
            if ("item".equals(name)) {
                dataNum = 0;
                item = new ITarget.OrganizationData();

                readStateInto(parser, item);
                if (item.getId() != null) {
                    dataNum++;
                }

                item.label = parser.getAttribute("name");
                if (item.label != null) {
                    dataNum++;
                }

                while (parser.hasMoreChildren()) {
                    parser.moveDown();

                    String tag = parser.getNodeName();
                    String value = parser.getValue();

                    if ("company".equals(tag)) {
                        item.company = value;
                    } else if ("title".equals(tag)) {
                        item.title = value;
                    } else if ("department".equals(tag)) {
                        item.department = value;
                    } else if ("jobdescription".equals(tag)) {
                        item.jobDescription = value;
                    } else if ("symbol".equals(tag)) {
                        item.symbol = value;
                    } else if ("phoneticname".equals(tag)) {
                        item.phoneticName = value;
                    } else if ("officelocation".equals(tag)) {
                        item.officeLocation = value;
                    } else {
                        // Unknown child: cancels the increment after moveUp, so only known tags
                        // count.
                        dataNum--;
                    }

                    parser.moveUp();
                    dataNum++;
                }

                if (dataNum > 0) {
                    list.add(item);
                }
            }

            parser.moveUp();
        }

        return list.size() == 0 ? null : list;
    }

    /**
     * Every item is kept, even one with a null value. No name attribute is read, matching
     * writeStringList, which writes none.
     */
    private ArrayList<ITarget.SimpleData> parseStringList(HierarchicalStreamReader parser) {
        ArrayList<ITarget.SimpleData> list = new ArrayList<>();
        ITarget.SimpleData info;
        while (parser.hasMoreChildren()) {
            parser.moveDown();

            String name = parser.getNodeName();
            if ("item".equals(name)) {
                info = new ITarget.SimpleData();
                readStateInto(parser, info);
                info.value = parser.getValue();
                list.add(info);
            }
            parser.moveUp();
        }

        return list.size() == 0 ? null : list;
    }

    /**
     * Shared by number, email, im and date. Every item is kept. The name and primary attributes
     * are read before the value, mirroring writeNumbers.
     */
    private ArrayList<ITarget.TypedData> parseNumbers(HierarchicalStreamReader parser) {
        ArrayList<ITarget.TypedData> list = new ArrayList<>();
        ITarget.TypedData item;
        while (parser.hasMoreChildren()) {
            parser.moveDown();

            String name = parser.getNodeName();
            if ("item".equals(name)) {
                item = new ITarget.TypedData();
                readStateInto(parser, item);
                item.label = parser.getAttribute("name");
                item.parsePriority(parser.getAttribute("primary"));
                item.value = parser.getValue();
                list.add(item);
            }
            parser.moveUp();
        }

        return list.size() == 0 ? null : list;
    }

    /**
     * A null or empty list writes nothing, not even the wrapper node, so read leaves the field
     * null. An empty list therefore comes back as null.
     */
    private void writeAddresses(ArrayList<ITarget.AddressData> list, String nodeName, HierarchicalStreamWriter writer) {
        if (list == null || list.size() == 0) {
            return;
        }

        writer.startNode(nodeName);
        for (ITarget.AddressData item : list) {
            writer.startNode("item");

            writeOldId(item, writer);
            if (item.label != null) {
                // The label goes on as the name attribute, which parseAddresses reads with
                // getAttribute rather than as a child.
                writer.addAttribute("name", item.label);
            }
            writeField("street", item.street, writer);
            writeField("city", item.city, writer);
            writeField("province", item.region, writer);
            writeField("country", item.country, writer);
            writeField("postcode", item.postcode, writer);
            writeField("address", item.formattedAddress, writer);
            writeField("pobox", item.pobox, writer);
            writeField("neighborhood", item.neighborhood, writer);

            writer.endNode();
        }

        writer.endNode();
    }

    /**
     * Photo fields are written flat into the contact node, with no wrapper, because read matches
     * icon and icondata among the contact's direct children. icondata is only written when raw
     * data exists.
     */
    private void writePhoto(ITarget.PhotoData photo, String nodeName, HierarchicalStreamWriter writer) {
        if (photo == null) {
            return;
        }

        writeField("icon", photo.getId(), writer);
        if (photo.data != null) {
            writeField("icondata", photo.getBase64(), writer);
        }
    }

    /**
     * Name fields are written flat into the contact node. Any one of them read back makes read
     * keep the name object.
     */
    private void writeName(ITarget.NameData name, String nodeName, HierarchicalStreamWriter writer) {
        if (name == null) {
            return;
        }

        writeField("nameid", name.getId(), writer);
        writeField("familyname", name.familyName, writer);
        writeField("middlename", name.middleName, writer);
        writeField("givenname", name.givenName, writer);
        writeField("prefix", name.prefix, writer);
        writeField("name", name.displayName, writer);
        writeField("suffix", name.suffix, writer);
        writeField("phoneticfamily", name.phoneticFamily, writer);
        writeField("phoneticmiddle", name.phoneticMiddle, writer);
        writeField("phoneticgiven", name.phoneticGiven, writer);
    }

    private void writeOrganizations(ArrayList<ITarget.OrganizationData> list, String nodeName, HierarchicalStreamWriter writer) {
        if (list == null || list.size() == 0) {
            return;
        }

        writer.startNode(nodeName);
        for (ITarget.OrganizationData item : list) {
            writer.startNode("item");

            writeOldId(item, writer);
            if (item.label != null) {
                writer.addAttribute("name", item.label);
            }

            writeField("company", item.company, writer);
            writeField("title", item.title, writer);
            writeField("department", item.department, writer);
            writeField("jobdescription", item.jobDescription, writer);
            writeField("symbol", item.symbol, writer);
            writeField("phoneticname", item.phoneticName, writer);
            writeField("officelocation", item.officeLocation, writer);

            writer.endNode();
        }
        writer.endNode();
    }

    private void writeStringList(ArrayList<ITarget.SimpleData> list, String nodeName, HierarchicalStreamWriter writer) {
        if (list == null || list.size() == 0) {
            return;
        }

        writer.startNode(nodeName);
        for (ITarget.SimpleData item : list) {
            writer.startNode("item");

            writeOldId(item, writer);
            if (item.value != null) {
                writer.setValue(item.value);
            }
            writer.endNode();
        }
        writer.endNode();
    }

    /**
     * Called with the RawContact itself, which is passed where a ContactRecord is expected.
     */
    private void writeAccount(ITarget.ContactRecord account, HierarchicalStreamWriter writer) {
        writeField("accountname", account.accountName, writer);
        writeField("accounttype", account.accountType, writer);
        writeField("sourceid", account.sourceId, writer);
        writeField("version", account.version, writer);
        writeField("dirty", account.dirty, writer);
    }

    /**
     * Same shape as parseNumbers expects: name and primary attributes, with the value as the item
     * text.
     */
    private void writeNumbers(ArrayList<ITarget.TypedData> numbers, String nodeName, HierarchicalStreamWriter writer) {
        if (numbers == null || numbers.size() == 0) {
            return;
        }

        writer.startNode(nodeName);
        for (ITarget.TypedData num : numbers) {
            writer.startNode("item");

            writeOldId(num, writer);
            if (num.label != null) {
                writer.addAttribute("name", num.label);
            }
            String p = num.toPriorityString();
            if (p != null) {
                writer.addAttribute("primary", p);
            }
            if (num.value != null) {
                writer.setValue(num.value);
            }

            writer.endNode();
        }
        writer.endNode();
    }

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (obj == null) {
            return;
        }
        ITarget.RawContact contact = (ITarget.RawContact) obj;

        writer.startNode("contact");

        writeOldId(contact, writer);
        writeAccount(contact, writer);

        writeField("contactid", contact.contactId, writer);
        writeField("stared", contact.starred, writer);
        writeField("ringtone", contact.customRingtone, writer);
        writeName(contact.name, "name", writer);
        writePhoto(contact.photo, "icon", writer);

        writeNumbers(contact.phones, "number", writer);
        writeNumbers(contact.emails, "email", writer);
        writeNumbers(contact.ims, "im", writer);
        writeNumbers(contact.events, "date", writer);
        writeAddresses(contact.addresses, "address", writer);
        writeOrganizations(contact.organizations, "organization", writer);

        writeStringList(contact.sipAddresses, "sip", writer);
        writeStringList(contact.groups, "groups", writer);
        writeStringList(contact.websites, "website", writer);
        writeStringList(contact.nicknames, "nickname", writer);
        writeStringList(contact.notes, "note", writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader parser, UnmarshallingContext ctxt) {
        ITarget.RawContact contact = new ITarget.RawContact();

        readStateInto(parser, contact);
        // Created up front so the field branches can assign without null checks; both are
        // discarded again below if unused.
        contact.name = new ITarget.NameData();
        contact.photo = new ITarget.PhotoData();

        // name and photo are dropped again when none of their fields were read
        boolean namef = false;
        boolean iconf = false;
        while (parser.hasMoreChildren()) {
            parser.moveDown();

            String type = parser.getNodeName();
            String value;

            if ("id".equals(type)) {
                contact.setId(parser.getValue());
            } else if ("stared".equals(type)) {
                contact.starred = parser.getValue();
            } else if ("ringtone".equals(type)) {
                contact.customRingtone = parser.getValue();
            } else if ("accountname".equals(type)) {
                contact.accountName = parser.getValue();
            } else if ("accounttype".equals(type)) {
                contact.accountType = parser.getValue();
            } else if ("sourceid".equals(type)) {
                contact.sourceId = parser.getValue();
            } else if ("version".equals(type)) {
                contact.version = parser.getValue();
            } else if ("dirty".equals(type)) {
                contact.dirty = parser.getValue();
            } else if ("nameid".equals(type)) {
                value = parser.getValue();
                contact.name.setId(value);
                namef = true;
            } else if ("familyname".equals(type)) {
                value = parser.getValue();
                contact.name.familyName = value;
                namef = true;
            } else if ("middlename".equals(type)) {
                value = parser.getValue();
                contact.name.middleName = value;
                namef = true;
            } else if ("givenname".equals(type)) {
                value = parser.getValue();
                contact.name.givenName = value;
                namef = true;
            } else if ("prefix".equals(type)) {
                value = parser.getValue();
                contact.name.prefix = value;
                namef = true;
            } else if ("name".equals(type)) {
                value = parser.getValue();
                contact.name.displayName = value;
                namef = true;
            } else if ("suffix".equals(type)) {
                value = parser.getValue();
                contact.name.suffix = value;
                namef = true;
            } else if ("phoneticfamily".equals(type)) {
                value = parser.getValue();
                contact.name.phoneticFamily = value;
                namef = true;
            } else if ("phoneticmiddle".equals(type)) {
                value = parser.getValue();
                contact.name.phoneticMiddle = value;
                namef = true;
            } else if ("phoneticgiven".equals(type)) {
                value = parser.getValue();
                contact.name.phoneticGiven = value;
                namef = true;
            } else if ("icon".equals(type)) {
                value = parser.getValue();
                contact.photo.setId(value);
                iconf = true;
            } else if ("icondata".equals(type)) {
                value = parser.getValue();
                contact.photo.setBase64(value);
                iconf = true;
            } else if ("number".equals(type)) {
                contact.phones = parseNumbers(parser);
            } else if ("email".equals(type)) {
                contact.emails = parseNumbers(parser);
            } else if ("im".equals(type)) {
                contact.ims = parseNumbers(parser);
            } else if ("date".equals(type)) {
                contact.events = parseNumbers(parser);
            } else if ("address".equals(type)) {
                contact.addresses = parseAddresses(parser);
            } else if ("organization".equals(type)) {
                contact.organizations = parseOrganizations(parser);
            } else if ("sip".equals(type)) {
                contact.sipAddresses = parseStringList(parser);
            } else if ("groups".equals(type)) {
                contact.groups = parseStringList(parser);
            } else if ("website".equals(type)) {
                contact.websites = parseStringList(parser);
            } else if ("nickname".equals(type)) {
                contact.nicknames = parseStringList(parser);
            } else if ("note".equals(type)) {
                contact.notes = parseStringList(parser);
            }

            parser.moveUp();
        }

        if (!namef) {
            contact.name = null;
        }
        if (!iconf) {
            contact.photo = null;
        }

        return contact;
    }

    @Override
    public boolean canConvert(Class type) {
        return ITarget.RawContact.class.isAssignableFrom(type);
    }
}
