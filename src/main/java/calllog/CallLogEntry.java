package calllog;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * One call as the calllog events carry it: the number, and the contact's name and id when a
 * contact has that number.
 */
public class CallLogEntry extends ITarget.StatefulItem {

    public String number;

    public String name;

    public String contactId;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
