/*
 * Reads and writes the device's contacts through the platform contacts provider, turning raw
 * contact rows and their typed data rows into RawContact objects and back. Reads load raw contacts
 * sorted by _id and walk one data cursor, sorted by raw contact id, in step with them. For each
 * data row, applyDataRow picks a per-kind handler by MIME type, and that handler turns the cursor
 * columns into an item. Writes go the other way: handlers turn items into ContentValues and
 * insert, update or delete single data rows according to each item's state, then write new ids and
 * states back onto the items. All handlers share the outer contentResolver field and the column
 * positions of dataColumns. Group membership reads need openGroupCursor called before them and
 * closeGroupCursor after.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.text.TextUtils;

import batch.BatchCallback;

import com.cydalin.mobilego.daemon.target.ContactStore;
import com.cydalin.mobilego.daemon.target.ITarget.AccountData;
import com.cydalin.mobilego.daemon.target.ITarget.AddressData;
import com.cydalin.mobilego.daemon.target.ITarget.EIState;
import com.cydalin.mobilego.daemon.target.ITarget.NameData;
import com.cydalin.mobilego.daemon.target.ITarget.OrganizationData;
import com.cydalin.mobilego.daemon.target.ITarget.PhotoData;
import com.cydalin.mobilego.daemon.target.ITarget.RawContact;
import com.cydalin.mobilego.daemon.target.ITarget.SimpleData;
import com.cydalin.mobilego.daemon.target.ITarget.SortableItem;
import com.cydalin.mobilego.daemon.target.ITarget.StatefulItem;
import com.cydalin.mobilego.daemon.target.ITarget.TypedData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Device differences are decided from Build fields in three places: the constructor picks the raw
 * contact selection, insert reshapes names for one model, and the event handler picks a date
 * converter. The shared field SysSDK gates the SIP handler.
 */
public class ContactManager extends ContactsBase implements ContactStore {
    /**
     * These columns are read by index, 0 _id through 8 dirty. Reordering this array shifts every
     * c.getString(n) in loadRawContacts and fetch.
     */
    private final String[] rawContactColumns = new String[]{ "_id",
            RawContacts.CONTACT_ID, RawContacts.STARRED, RawContacts.CUSTOM_RINGTONE,
            RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE, RawContacts.SOURCE_ID,
            RawContacts.VERSION, RawContacts.DIRTY };
    /**
     * Read by index in applyDataRow and in every handler: 0 _id, 1 to 10 DATA1 to DATA10, 11 raw
     * contact id, 12 MIME type, 13 is_primary, 14 is_super_primary, 15 the DATA15 blob. Inserting
     * or reordering a column shifts all of these, including the flag and blob reads.
     */
    private final String[] dataColumns = new String[]{ "_id",
            Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7,
            Data.DATA8, Data.DATA9, Data.DATA10, Data.RAW_CONTACT_ID, Data.MIMETYPE,
            Data.IS_PRIMARY, Data.IS_SUPER_PRIMARY, Data.DATA15 };
    /**
     * refresh reads these by position: 0 _id, 1 blob, 2 is_primary, 3 is_super_primary.
     * readPrimaryFlags expects columns 13 and 14, so it must not be used on this cursor.
     */
    private final String[] photoColumns = new String[]{ "_id", Data.DATA15, Data.IS_PRIMARY,
            Data.IS_SUPER_PRIMARY };
    /**
     * WHERE clause set once in the constructor and shared by loadRawContacts and getCount, so the
     * listed raw contacts and the reported count use the same filter.
     */
    private String rawContactSelection;

    /**
     * One handler per data kind, created in the constructor and reused by every read and write;
     * each one converts between a data row and its item type for its own MIME type.
     */
    private NameHandler nameHandler;
    private PhotoHandler photoHandler;
    private PhoneHandler phoneHandler;
    private EmailHandler emailHandler;
    private ImHandler imHandler;
    private EventHandler eventHandler;
    private PostalAddressHandler postalAddressHandler;
    private OrganizationHandler organizationHandler;
    private GroupMembershipHandler groupHandler;
    private WebsiteHandler websiteHandler;
    private NicknameHandler nicknameHandler;
    private NoteHandler noteHandler;
    /**
     * Left null below Gingerbread, so applyDataRow, insert and update all test it before use, and
     * SIP rows are then ignored.
     */
    private SipAddressHandler sipAddressHandler;

    public ContactManager(Context context) {
        super(context);
        String manufactory = android.os.Build.MANUFACTURER;
        // Skip the device-local default raw contact on these vendors.
        if (manufactory.equalsIgnoreCase("HTC")) {
            // Example: a raw contact with _id 1 in this vendor's device-only account type is
            // hidden, while _id 1 in another account, or _id 2 in that account, still shows. Rows
            // flagged deleted are hidden in every case.
            rawContactSelection =
                    "NOT (" + RawContacts._ID + "=1 AND " + RawContacts.ACCOUNT_TYPE + "='"
                            + "DeviceOnly" + "') AND " + RawContacts.DELETED
                            + "<>1";
        }
        else if (manufactory.equalsIgnoreCase("Sony Ericsson")) {
            rawContactSelection =
                    "NOT (" + RawContacts._ID + "=1 AND " + RawContacts.ACCOUNT_TYPE + "='"
                            + "com.sonyericsson.localcontacts" + "') AND " + RawContacts.DELETED
                            + "<>1";

        } else {
            // All other devices drop only raw contacts whose DELETED column is 1.
            rawContactSelection = RawContacts.DELETED + "<>1";
        }
        nameHandler = new NameHandler();
        photoHandler = new PhotoHandler();
        phoneHandler = new PhoneHandler();
        emailHandler = new EmailHandler();
        imHandler = new ImHandler();
        eventHandler = new EventHandler();
        postalAddressHandler = new PostalAddressHandler();
        organizationHandler = new OrganizationHandler();
        groupHandler = new GroupMembershipHandler();
        websiteHandler = new WebsiteHandler();
        nicknameHandler = new NicknameHandler();
        noteHandler = new NoteHandler();
        // SysSDK is compared with the Gingerbread API level, the level at which the provider
        // gained the SIP address data kind.
        if(SysSDK >= Build.VERSION_CODES.GINGERBREAD)
            sipAddressHandler = new SipAddressHandler();
    }

    /**
     * Used only on quick scans, for phones and emails. It decides from the list's first entry
     * alone whether a new row is appended, and a null list counts as empty.
     */
    private <T extends SortableItem> boolean isNotYetAdded(ArrayList<T> src, T itemPlus) {
        // True if the list is empty or its first entry sorts before the new one.
        return (src == null) || (src.size() <= 0) || (SortableItem.compare(src.get(0), itemPlus) < 0);
    }

    /**
     * Routes one data row to the handler for its MIME type and stores the result on the contact;
     * the cursor must sit on a row laid out as dataColumns. Name and photo keep a single item and
     * replace the current one when SortableItem.compare of current and new is below zero. Group
     * memberships are read in both modes. A quick scan skips IMs, addresses, organizations,
     * websites, notes and SIP addresses entirely.
     */
    private void applyDataRow(Cursor c, RawContact contact, String mime, boolean quickScan) {
        long id;
        // A row without a MIME type cannot be routed and is ignored.
        if (mime == null)
            return;

        // Column 0 is the data row's own _id. The handlers store it as the item id, even though
        // their parameter is named rawContactId, and updateOne, deleteOne and the photo methods
        // rely on it to address that data row.
        id = c.getLong(0);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
            NameData it = nameHandler.fromCursor(c, id);
            if ((contact.name == null) || (SortableItem.compare(contact.name, it) < 0))
                contact.name = it;
        } else if (Photo.CONTENT_ITEM_TYPE.equals(mime)) {
            PhotoData it = new PhotoData();
            it.replaceId(id);
            // sortKey and sortSecondary are filled from columns 13 and 14 before the comparison
            // below.
            readPrimaryFlags(c, it);
            if ((contact.photo == null) || (SortableItem.compare(contact.photo, it) < 0)) {
                // The photo blob is skipped on a quick scan.
                if (!quickScan)
                    it.data = c.getBlob(15);
                contact.photo = it;
            }
        } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mime)) {
            // Returns null for rows without a group id or for groups missing from the open group
            // cursor, and those memberships are dropped.
            SimpleData sd = groupHandler.readGroupMembership(c, id);
            if (sd != null)
                contact.groups = contact.append(contact.groups, sd);
        } else if (quickScan) {
            TypedData it;
            SimpleData sd;
            if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                it = phoneHandler.fromCursor(c, id);
                if (isNotYetAdded(contact.phones, it)) {
                    contact.phones = contact.append(contact.phones, it);
                }
            } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                it = emailHandler.fromCursor(c, id);
                if (isNotYetAdded(contact.emails, it)) {
                    contact.emails = contact.append(contact.emails, it);
                }
            } else if (Event.CONTENT_ITEM_TYPE.equals(mime)) {
                it = eventHandler.readEvent(c, id);
                // isAnniversary is true only when the label maps back to Event.TYPE_BIRTHDAY. A
                // later such row overwrites element 0 instead of adding another, so the last one
                // read wins.
                if (eventHandler.isAnniversary(it)) {
                    if ((contact.events != null) && (contact.events.size() > 0))
                        contact.events.set(0, it);
                    else
                        contact.events = contact.append(contact.events, it);
                }
            } else if (Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
                // Only the first nickname row seen is kept; later ones are not even read from the
                // cursor.
                if ((contact.nicknames == null) || (contact.nicknames.size() == 0)) {
                    sd = nicknameHandler.fromCursor(c, id);
                    contact.nicknames = contact.append(contact.nicknames, sd);
                }
            }
        } else {
            // A full scan appends every row of every supported kind in cursor order, with no
            // ranking; rows of other MIME types match no branch and are ignored.
            TypedData it;
            SimpleData sd;
            if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                it = phoneHandler.fromCursor(c, id);
                contact.phones = contact.append(contact.phones, it);
            } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                it = emailHandler.fromCursor(c, id);
                contact.emails = contact.append(contact.emails, it);
            } else if (Im.CONTENT_ITEM_TYPE.equals(mime)) {
                it = imHandler.fromCursor(c, id);
                contact.ims = contact.append(contact.ims, it);
            } else if (Event.CONTENT_ITEM_TYPE.equals(mime)) {
                it = eventHandler.readEvent(c, id);
                contact.events = contact.append(contact.events, it);
            } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
                AddressData ad = postalAddressHandler.fromCursor(c, id);
                contact.addresses = contact.append(contact.addresses, ad);
            } else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
                OrganizationData od = organizationHandler.fromCursor(c, id);
                contact.organizations = contact.append(contact.organizations, od);
            } else if (Website.CONTENT_ITEM_TYPE.equals(mime)) {
                sd = websiteHandler.fromCursor(c, id);
                contact.websites = contact.append(contact.websites, sd);
            } else if (Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
                sd = nicknameHandler.fromCursor(c, id);
                contact.nicknames = contact.append(contact.nicknames, sd);
            } else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
                sd = noteHandler.fromCursor(c, id);
                contact.notes = contact.append(contact.notes, sd);
            } else if (sipAddressHandler != null && sipAddressHandler.getMimeType().equals(mime)) {
                sd = sipAddressHandler.fromCursor(c, id);
                contact.sipAddresses = contact.append(contact.sipAddresses, sd);
            }
        }
    }

    /**
     * Copies is_primary into sortKey and is_super_primary into sortSecondary. Valid only for
     * cursors laid out as dataColumns, where these are columns 13 and 14.
     */
    private void readPrimaryFlags(Cursor c, SortableItem it) {
        it.sortKey = c.getInt(13);
        it.sortSecondary = c.getInt(14);
    }

    /**
     * Inverse of readPrimaryFlags, but only flags that are set are written. An item with null
     * flags therefore leaves the stored flags untouched on update, and on insert those columns are
     * not supplied at all.
     */
    private void putPrimaryFlags(SortableItem it, ContentValues cvs) {
        if (it.sortKey != null)
            cvs.put(Data.IS_PRIMARY, it.sortKey);
        if (it.sortSecondary != null)
            cvs.put(Data.IS_SUPER_PRIMARY, it.sortSecondary);
    }

    /**
     * Returns raw contacts ordered by _id with only the raw contact columns filled, or null when
     * none match. listAll and queryCut rely on this _id order to merge in the data rows.
     */
    private ArrayList<RawContact> loadRawContacts() {
        // SELECT [rawColumns] FROM rawContacts
        // WHERE [rawContactSelection]
        // ORDER BY _id

        long id;
        int cnt;
        RawContact contact;
        ArrayList<RawContact> contacts = null;

        // Sorting by _id here is the ordering half of the merge; the data query in the callers
        // supplies the other half, sorted by raw contact id.
        Cursor c =
                contentResolver.query(RawContacts.CONTENT_URI, rawContactColumns,
                        rawContactSelection, null, RawContacts._ID);
        if ((c != null) && (c.moveToFirst())) {
            cnt = c.getCount();
            // The capacity comes from the cursor count, so the list is sized once for all rows.
            contacts = new ArrayList<RawContact>(cnt);

            do {
                id = c.getLong(0);

                contact = new RawContact();
                // The _id in column 0 becomes the item id. The remaining columns are copied as
                // strings, including numeric ones such as starred, version and dirty.
                contact.replaceId(id);
                contact.contactId = c.getString(1);
                contact.starred = c.getString(2);
                contact.customRingtone = c.getString(3);
                contact.accountName = c.getString(4);
                contact.accountType = c.getString(5);
                contact.sourceId = c.getString(6);
                contact.version = c.getString(7);
                contact.dirty = c.getString(8);

                contacts.add(contact);
            } while (c.moveToNext());
            c.close();
        } else if (c != null) {
            c.close();
        }
        return contacts;
    }

    // Reads all raw contacts with their data rows and hands them to the callback in batches.
    @Override
    public void queryCut(BatchCallback callback, boolean quickScan) {
        logging.Logger2.info("isQuick:" + quickScan);
        int batchingSize, batchCount, stIdx, cnt = 0;
        long cId, dCId;
        RawContact contact;
        ArrayList<RawContact> contacts;
        ArrayList<RawContact> all = null;
        Cursor c;

        // Refreshes the shared resolver from context first; the handlers and the group cursor
        // query through the same field.
        contentResolver = context.getContentResolver();
        all = loadRawContacts();
        if (all != null)
            cnt = all.size();

        if (cnt > 0) {
            // The callback decides the number and size of batches, and this method only counts
            // against batchCount. Example: with 25 raw contacts, a batch size of 10 and a
            // batchCount of 3, indexes 0 and 1 carry 10 contacts each and the last 5 go out as
            // index 2.
            batchCount = callback.getBatchCount(cnt);
            batchingSize = callback.getBatchSize();
            // There is no selection, so every data row on the device is read, including rows of
            // raw contacts that rawContactSelection left out; the merge steps past those.
            c =
                    contentResolver.query(Data.CONTENT_URI, dataColumns, null, null,
                            Data.RAW_CONTACT_ID);
            if ((c != null) && c.moveToFirst()) {
                // Data columns contains photo blob.
                int dataCount = c.getCount();

                stIdx = 0;
                // Must be open before the first applyDataRow call so memberships can be checked
                // against existing groups; it is closed again after the merge.
                groupHandler.openGroupCursor();
                contacts = new ArrayList<RawContact>(batchingSize);

                // Data rows are sorted by raw contact id, so one pass fills all raw contacts.
                loop_raw_contacts: while (all.size() > 0) {
                    // Raw contacts are taken from the front of all, which is sorted by _id, so cId
                    // only grows from one pass to the next.
                    contact = all.get(0);
                    cId = contact.getIdAsLong();

                    // The position reaches dataCount only after the last moveToNext fails, so once
                    // data rows run out each remaining raw contact is emitted with no data.
                    // Example: raw ids 3 and 5 against data raw ids 3, 3, 4, 5. Contact 3 takes
                    // two rows and stops on the row for 4. Contact 5 then steps past that row,
                    // since 5 is not below 4, and takes the last row.
                    while (c.getPosition() < dataCount) {
                        // Column 11 is the raw contact id and column 12 the MIME type in
                        // dataColumns.
                        dCId = c.getLong(11);
                        // Data and raw contact id match each other.
                        if (cId == dCId) {
                            applyDataRow(c, contact, c.getString(12), quickScan);
                        } else if (cId < dCId)
                            break; // this row is for a later raw contact.

                        if (!c.moveToNext()) {
                            break; // data rows are done.
                        }
                    }

                    contacts.add(contact); // new contact added to collection.
                    all.remove(0); // saved contact removed from all contacts.

                    // Callback when collection is full.
                    if (contacts.size() >= batchingSize) {
                        RawContact[] tcs =
                                contacts
                                        .toArray(new RawContact[0]);
                        // The batch index is stIdx, starting at 0. The list is copied to an array
                        // before being cleared, so clearing does not empty the array just handed
                        // over.
                        callback.onBatch(stIdx, batchCount, tcs);

                        contacts.clear();
                        stIdx++;
                        // Once batchCount full batches have gone out the merge ends, and any raw
                        // contacts still in all are not sent.
                        if (stIdx >= batchCount) {
                            break loop_raw_contacts; // all batches are done.
                        } else
                            continue loop_raw_contacts; // this loop is for the
                        // next raw contact.
                    }
                }
                c.close();
                groupHandler.closeGroupCursor();
                // Callback the last fractional part of contacts.
                if (contacts.size() > 0) {
                    // The remainder is always reported as index batchCount - 1, however many full
                    // batches came before it.
                    callback.onBatch(batchCount - 1, batchCount,
                            contacts.toArray(new RawContact[0]));

                    contacts.clear();
                }
                return;
            }
            // Reached when the data cursor is null or empty; the code below then sends either the
            // single raw contact without data or an empty batch.
            if (c != null)
                c.close();
        }

        // No raw contact or no data rows were found.
        if (cnt == 1)
            callback.onBatch(0, 1, new RawContact[]{ all.get(0) });
        else
            callback.onBatch(0, 0, null);
    }

    /**
     * Same merge as queryCut, but everything is returned in one array, or null when there
     * are no raw contacts.
     */
    @Override
    public RawContact[] listAll(boolean quickScan) {
        int cnt = 0;
        long cId, dCId;
        RawContact contact;
        ArrayList<RawContact> contacts;
        ArrayList<RawContact> all = null;
        Cursor c;

        // Refreshed for the same reason as in queryCut: the handlers and the group cursor use this
        // field.
        contentResolver = context.getContentResolver();
        all = loadRawContacts();
        if (all != null)
            cnt = all.size();

        if (cnt > 0) {
            c =
                    contentResolver.query(Data.CONTENT_URI, dataColumns, null, null,
                            Data.RAW_CONTACT_ID);
            // Same forward walk as in queryCut. Data rows whose raw contact id is below the
            // current raw contact are stepped past, equal ones are applied, and a higher one ends
            // that contact and stays current for the next.
            if ((c != null) && c.moveToFirst()) {
                groupHandler.openGroupCursor();
                // Sized to the raw contact count because every raw contact ends up in this one
                // list.
                contacts = new ArrayList<RawContact>(cnt);
                int dataCount = c.getCount();

                while (all.size() > 0) {
                    contact = all.get(0);
                    cId = contact.getIdAsLong();

                    while (c.getPosition() < dataCount) {
                        dCId = c.getLong(11);
                        if (cId == dCId) {
                            applyDataRow(c, contact, c.getString(12), quickScan);
                        } else if (cId < dCId)
                            break; // this row is for a later raw contact.

                        if (!c.moveToNext())
                            break; // data rows are done.
                    }

                    contacts.add(contact);
                    all.remove(0);
                }
                c.close();
                groupHandler.closeGroupCursor();
                if (contacts.size() > 0) {
                    RawContact[] tcs = contacts.toArray(new RawContact[0]);
                    contacts.clear();
                    return tcs;
                }
                return null;
            }
            // With no data rows a single raw contact is still returned without data, while two or
            // more give null.
            if (c != null)
                c.close();
        }

        if (cnt == 1)
            return new RawContact[]{ all.get(0) };
        return null;
    }

    @Override
    public int removeAll(RawContact[] cs) {
        int i;
        String ids, where;
        Uri uri;

        // Null or empty input deletes nothing and returns 0 before an empty IN list could be
        // built.
        if (cs == null || cs.length == 0)
            return 0;

        contentResolver = context.getContentResolver();
        // Builds a comma-separated id list and then drops the trailing comma: ids 3 and 7 give
        // "3,7," and then the clause _id in (3,7).
        for (ids = "", i = 0; i < cs.length; i++)
            ids += String.valueOf(cs[i].getIdAsLong()) + ",";
        where = RawContacts._ID + " in (" + ids.substring(0, ids.length() - 1) + ")";
        uri = RawContacts.CONTENT_URI;

        // This plain call carries no sync adapter parameter, unlike deleteAll, so the provider may
        // only flag raw contacts as deleted; the read selection already excludes rows flagged that
        // way. The return value is the provider's count.
        return contentResolver.delete(uri, where, null);
    }

    @Override
    public int remove(RawContact contact) {
        // Returns 0 or whatever count removeAll reports for the one-element array.
        return removeAll(new RawContact[]{ contact });
    }

    @Override
    public int insert(RawContact contact) {
        int insertCnt = 0;

        long id;
        Uri uri = null;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ArrayList<Object> items = new ArrayList<Object>();

        // The raw contact row is written first and outside the batch, because every data row below
        // needs its new id.
        ContentValues cvs = new ContentValues();
        ContactsBase.updateColumn(cvs, RawContacts.STARRED, contact.starred);
        ContactsBase.updateColumn(cvs, RawContacts.CUSTOM_RINGTONE, contact.customRingtone);
        updateContactSyncColumns(contact, cvs);

        // Disabling aggregation keeps the provider from joining this raw contact with others into
        // one contact.
        cvs.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);

        contentResolver = context.getContentResolver();
        // If this insert fails, no operations are queued, the empty batch below still runs, and
        // the method returns 0.
        uri = contentResolver.insert(RawContacts.CONTENT_URI, cvs);
        if (uri != null) {
            id = ContentUris.parseId(uri);
            contact.replaceId(id);
            // A name with neither given nor family name, as hasNoNames judges it, is not written
            // at all.
            if ((contact.name != null) && !nameHandler.hasNoNames(contact.name)) {

                // This model gets all name parts joined into the given name.
                if (Build.MODEL.equalsIgnoreCase("GT-S5570")) {
                    // Example: family "A", middle "B" and given "C" become given name "A B C",
                    // with family and middle set to null. The caller's NameData is changed in
                    // place and keeps this merged form.
                    String target = "";
                    if (contact.name.familyName != null)
                        target = contact.name.familyName + " ";
                    if (contact.name.middleName != null)
                        target += contact.name.middleName + " ";
                    if (contact.name.givenName != null)
                        target += contact.name.givenName;

                    contact.name.familyName = null;
                    contact.name.middleName = null;
                    contact.name.givenName = target;
                }

                // Each handler call appends operations and the matching items in step, so ops and
                // items stay index-aligned; the loop after applyBatch depends on that.
                nameHandler.addInsertOperation(id, contact.name, cvs, ops, items);
            }
            phoneHandler.addInsertOperations(id, contact.phones, ops, items);
            emailHandler.addInsertOperations(id, contact.emails, ops, items);
            imHandler.addInsertOperations(id, contact.ims, ops, items);
            eventHandler.addInsertOperations(id, contact.events, ops, items);
            postalAddressHandler.addInsertOperations(id, contact.addresses, ops, items);
            organizationHandler.addInsertOperations(id, contact.organizations, ops, items);
            groupHandler.addInsertOperations(id, contact.groups, ops, items);
            websiteHandler.addInsertOperations(id, contact.websites, ops, items);
            nicknameHandler.addInsertOperations(id, contact.nicknames, ops, items);
            noteHandler.addInsertOperations(id, contact.notes, ops, items);
            if (sipAddressHandler != null)
                sipAddressHandler.addInsertOperations(id, contact.sipAddresses, ops, items);
            // A photo is inserted only when it has blob data. It is written as super primary, and
            // its item is queued at the same position as its operation.
            if ((contact.photo != null) && (contact.photo.data != null)) {
                items.add(contact.photo);
                contact.photo.state = EIState.insert;
                cvs.clear();
                cvs.put(Data.RAW_CONTACT_ID, id);
                cvs.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                cvs.put(Data.IS_SUPER_PRIMARY, 1);
                cvs.put(Data.DATA15, contact.photo.data);
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI).withValues(cvs).build());
            }
            // insertCnt counts the raw contact only; data rows do not add to it.
            insertCnt = 1;
            contact.state = EIState.insert; // to indicate adding operation.
        }

        try {
            // Apply all insert operations on session of content resolver at
            // one time.
            ContentProviderResult[] results = contentResolver.applyBatch("com.android.contacts", ops);
            // Initialize each new item with its new id.
            for (int i = 0; i < results.length; i++) {
                // Result i belongs to items.get(i), so each data item receives the _id parsed from
                // the URI of its new row.
                id = ContentUris.parseId(results[i].uri);
                ((StatefulItem) items.get(i)).replaceId(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            insertCnt = 0; // applying failed.
        }

        return insertCnt;
    }

    @Override
    public int update(RawContact contact) {
        int updateCnt;
        long rId;
        Uri uri;
        ContentValues cvs;

        updateCnt = 0;

        // All steps run inside one try. An exception stops the remaining steps and is printed, and
        // the count reached so far is returned without setting the contact's state.
        try {
            rId = contact.getIdAsLong();
            contentResolver = context.getContentResolver();
            cvs = new ContentValues();

            ContactsBase.updateColumn(cvs, RawContacts.STARRED, contact.starred);

            // A non-empty ringtone that does not already contain the external audio media URI is
            // appended to it: "42" becomes that URI string followed by "/42". An empty string
            // passes on unchanged.
            String ringtone = contact.customRingtone;
            if (ringtone != null) {
                logging.Logger2.debug("ContactManager:update, custom_ringtone: " + ringtone);
                Uri stdRingtoneUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                if (ringtone.length() > 0 && !ringtone.contains(stdRingtoneUri.toString()))
                    ringtone = stdRingtoneUri.toString() + "/" + ringtone; // standard
                // uri
                ContactsBase.updateColumn(cvs, RawContacts.CUSTOM_RINGTONE, ringtone);
            }
            updateContactAccount(contact, cvs);
            // The raw contact row is updated only when at least one column was collected, and
            // updateCnt adds the provider's row count.
            if (cvs.size() > 0) {
                uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rId);
                updateCnt += contentResolver.update(uri, cvs, null, null);
            }

            // The name follows its own rules rather than item state. A name without given and
            // family parts is deleted. An id of null or "0" means insert, and any other id updates
            // that data row.
            if (contact.name != null) {
                if (nameHandler.hasNoNames(contact.name)) {
                    updateCnt += nameHandler.deleteOne(contact.name);
                } else {
                    String nId = contact.name.getId();
                    if ((nId == null) || nId.equals("0")) {
                        if (nameHandler.insertOne(rId, contact.name, cvs) != null)
                            updateCnt++;
                    } else {
                        updateCnt += nameHandler.updateOne(contact.name, cvs);
                    }
                }
            }

            // Each list is applied according to the state stored on its items, and items in any
            // other state are left alone. The handlers clear and refill the same cvs for every
            // row.
            updateCnt += phoneHandler.applyChanges(rId, contact.phones, cvs);
            updateCnt += emailHandler.applyChanges(rId, contact.emails, cvs);
            updateCnt += imHandler.applyChanges(rId, contact.ims, cvs);
            updateCnt += eventHandler.applyChanges(rId, contact.events, cvs);
            updateCnt += postalAddressHandler.applyChanges(rId, contact.addresses, cvs);
            updateCnt += organizationHandler.applyChanges(rId, contact.organizations, cvs);
            updateCnt += groupHandler.applyChanges(rId, contact.groups, cvs);
            updateCnt += websiteHandler.applyChanges(rId, contact.websites, cvs);
            updateCnt += nicknameHandler.applyChanges(rId, contact.nicknames, cvs);
            updateCnt += noteHandler.applyChanges(rId, contact.notes, cvs);
            if (sipAddressHandler != null)
                updateCnt += sipAddressHandler.applyChanges(rId, contact.sipAddresses, cvs);

            // A photo with null data is deleted. Otherwise a photo without an id is inserted and
            // one with an id is updated.
            if (contact.photo != null) {
                if (contact.photo.data == null) {
                    updateCnt += photoHandler.deletePhoto(contact.photo);
                } else {
                    if (contact.photo.getId() == null) {
                        if (photoHandler.insertPhoto(rId, contact.photo, cvs) != null)
                            updateCnt++;
                    } else {
                        int t;
                        // If no photo row was updated, insert one instead.
                        t = photoHandler.updatePhoto(contact.photo, cvs);
                        // t becomes 1 when the fallback insert succeeds, so a replaced photo
                        // counts once whichever path wrote it.
                        if ((t == 0) && (photoHandler.insertPhoto(rId, contact.photo, cvs) != null))
                            t = 1;
                        updateCnt += t;
                    }
                }
            }

            // After all writes the display name is read back from DATA1 of the name's data row,
            // which for a structured name is its display name column.
            if (contact.name != null) {
                uri =
                        ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
                                contact.name.getIdAsLong());
                Cursor c = contentResolver.query(uri, dataColumns, null, null, null);
                if ((c != null) && (c.moveToFirst())) {
                    String name = c.getString(1); // Data.DATA1 in second
                    // position.
                    contact.name.displayName = name;
                }
                if (c != null)
                    c.close();
            } else {
                String where = Data.RAW_CONTACT_ID + " = " + contact.getIdAsLong();
                Cursor c =
                        contentResolver.query(ContactsContract.Data.CONTENT_URI, dataColumns,
                                where, null, null);
                if ((c != null) && (c.moveToFirst())) {
                    String name = c.getString(1); // Data.DATA1 in second
                    // position.
                    contact.name = new NameData();
                    contact.name.displayName = name;
                }
                if (c != null)
                    c.close();
            }

            // The state is set only after every step above has run without an exception.
            contact.state = EIState.update;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCnt;
    }

    /**
     * Shared row logic for one data kind. Subclasses supply the MIME type and fillValues, which
     * copies item fields into ContentValues and returns whether the item holds enough to write.
     * Rows are addressed by the item id, which the read path sets to the data row's _id. The
     * methods that take a ContentValues clear it before filling, so callers can pass one instance
     * to every call.
     */
    protected abstract class DataHandler<T extends StatefulItem> {
        protected abstract String getMimeType();

        protected abstract boolean fillValues(T it, ContentValues cvs);

        private boolean isMotorola() {
            return (android.os.Build.MANUFACTURER.equalsIgnoreCase("motorola"));
        }

        /**
         * Queues one insert and registers the item only when fillValues accepts it, so a rejected
         * item adds nothing to either list and the two stay aligned.
         */
        public void addInsertOperation(long rawId, T it, ContentValues cvs,
                ArrayList<ContentProviderOperation> ops, ArrayList<Object> objects) {
            cvs.clear();
            cvs.put(Data.RAW_CONTACT_ID, rawId);
            cvs.put(Data.MIMETYPE, getMimeType());
            isMotorola();
            if (!fillValues(it, cvs))
                return;

            objects.add(it);
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValues(cvs).build());
        }

        /**
         * Unlike addInsertOperation, this ignores the result of fillValues. Every item gets an
         * operation and a matching entry in objects, even one with an empty value.
         */
        public void addInsertOperations(long rawId, ArrayList<T> src,
                ArrayList<ContentProviderOperation> ops, ArrayList<Object> objects) {
            if ((src != null) && (src.size() > 0)) {
                ContentProviderOperation op;
                // One ContentValues is cleared and refilled with raw contact id, MIME type and
                // fields for each item.
                ContentValues cvs = new ContentValues();

                String type = getMimeType();
                for (int i = 0; i < src.size(); i++) {
                    T it = src.get(i);
                    objects.add(it);
                    cvs.clear();
                    cvs.put(Data.RAW_CONTACT_ID, rawId);
                    cvs.put(Data.MIMETYPE, type);
                    fillValues(it, cvs);

                    op =
                            ContentProviderOperation
                                    .newInsert(ContactsContract.Data.CONTENT_URI).withValues(cvs)
                                    .build();
                    ops.add(op);
                }
            }
        }

        /**
         * Returns null without touching the provider when fillValues rejects the item. On success,
         * the new row id and the insert state are written back to the item.
         */
        public Uri insertOne(long rawId, T it, ContentValues cvs) {
            Uri uri;

            cvs.clear();
            cvs.put(Data.RAW_CONTACT_ID, rawId);
            cvs.put(Data.MIMETYPE, getMimeType());
            isMotorola();
            if (!fillValues(it, cvs))
                return null;

            uri = contentResolver.insert(ContactsContract.Data.CONTENT_URI, cvs);
            if (uri != null) {
                long id = ContentUris.parseId(uri);
                it.replaceId(id);
                it.state = EIState.insert; // to indicate adding
                // operation.
            }

            return uri;
        }

        /**
         * Only the kind's own columns are written, not the raw contact id or the MIME type, so the
         * row stays attached to its raw contact. The result of fillValues is not checked here.
         */
        public int updateOne(T it, ContentValues cvs) {
            Uri uri;
            int ret = 0;

            cvs.clear();
            fillValues(it, cvs);
            uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, it.getIdAsLong());

            // The state becomes update only when at least one row changed.
            ret = contentResolver.update(uri, cvs, null, null);
            if (ret > 0) {
                it.state = EIState.update;
            }

            return ret;
        }

        /**
         * An item without an id is skipped and counts as 0.
         */
        public int deleteOne(T it) {
            Uri uri;
            int ret = 0;

            if (it.getId() != null) {
                uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, it.getIdAsLong());
                ret = contentResolver.delete(uri, null, null);
                if (ret > 0) {
                    it.state = EIState.delete;
                }
            }
            return ret;
        }

        /**
         * Returns how many rows changed: each successful insert counts 1, while updates and
         * deletes add the provider's counts. Example: a successful insert, an update touching one
         * row and an item in another state give 2.
         */
        public int applyChanges(long rawId, ArrayList<T> src, ContentValues cvs) {
            int ret = 0;

            if ((src != null) && (src.size() > 0)) {
                T it;

                for (int i = 0; i < src.size(); i++) {
                    it = src.get(i);
                    cvs.clear();
                    // Each item carries the operation to apply.
                    switch (it.state) {
                        case insert:
                            if (insertOne(rawId, it, cvs) != null)
                                ret++;
                            break;
                        case update:
                            ret += updateOne(it, cvs);
                            break;
                        case delete:
                            ret += deleteOne(it);
                            break;
                        default:
                    }
                }
            }
            return ret;
        }

        /**
         * Reverse lookup from label to type code by linear search. The handlers build labels from
         * the decimal codes themselves, so "2" finds key 2, while free text returns null and the
         * caller stores it as a custom label.
         */
        protected Map.Entry<Integer, String> findEntry(HashMap<Integer, String> typeLabels,
                String target) {
            Set<Map.Entry<Integer, String>> m = typeLabels.entrySet();
            for (Map.Entry<Integer, String> entry : m) {
                if (entry.getValue().equals(target))
                    return entry;
            }
            return null;
        }
    }

    /**
     * Notes, nicknames, websites and SIP addresses share one shape: DATA1 holds the value, and
     * fillValues rejects a null or empty value.
     */
    private class NoteHandler extends DataHandler<SimpleData> {
        protected SimpleData fromCursor(Cursor c, long rawContactId) {
            SimpleData it = new SimpleData();

            it.replaceId(rawContactId);
            readPrimaryFlags(c, it);
            it.value = c.getString(1);

            return it;
        }

        @Override
        protected boolean fillValues(SimpleData it, ContentValues cvs) {
            // Writes the value to Note.NOTE after the primary flags.
            putPrimaryFlags(it, cvs);
            ContactsBase.updateColumn(cvs, Note.NOTE, it.value);
            return ((it.value != null) && (it.value.length() > 0));
        }

        @Override
        protected String getMimeType() {
            return Note.CONTENT_ITEM_TYPE;
        }
    }

    /**
     * Same layout as notes, with the value written to Nickname.NAME.
     */
    private class NicknameHandler extends DataHandler<SimpleData> {
        protected SimpleData fromCursor(Cursor c, long rawContactId) {
            SimpleData it = new SimpleData();

            it.replaceId(rawContactId);
            readPrimaryFlags(c, it);
            it.value = c.getString(1);

            return it;
        }

        @Override
        protected boolean fillValues(SimpleData it, ContentValues cvs) {
            putPrimaryFlags(it, cvs);
            ContactsBase.updateColumn(cvs, Nickname.NAME, it.value);
            return ((it.value != null) && (it.value.length() > 0));
        }

        @Override
        protected String getMimeType() {
            return Nickname.CONTENT_ITEM_TYPE;
        }
    }

    /**
     * Same layout as notes, with the value written to Website.URL.
     */
    private class WebsiteHandler extends DataHandler<SimpleData> {
        protected SimpleData fromCursor(Cursor c, long rawContactId) {
            SimpleData it = new SimpleData();

            it.replaceId(rawContactId);
            readPrimaryFlags(c, it);
            it.value = c.getString(1);

            return it;
        }

        @Override
        protected boolean fillValues(SimpleData it, ContentValues cvs) {
            putPrimaryFlags(it, cvs);
            ContactsBase.updateColumn(cvs, Website.URL, it.value);
            return ((it.value != null) && (it.value.length() > 0));
        }

        @Override
        protected String getMimeType() {
            return Website.CONTENT_ITEM_TYPE;
        }
    }

    /**
     * Reads and writes group memberships, keeping on read only those whose group row exists with
     * deleted=0.
     */
    private class GroupMembershipHandler extends DataHandler<SimpleData> {
        /**
         * Open only between openGroupCursor and closeGroupCursor during a read pass. While it is
         * null, readGroupMembership accepts every group id.
         */
        private Cursor groupCursor;

        /**
         * Does nothing if the cursor is already open. A query exception is swallowed and leaves
         * the cursor null, which turns the existence check off.
         */
        private void openGroupCursor() {
            try {
                if (groupCursor == null)
                    groupCursor =
                            contentResolver.query(Groups.CONTENT_URI, new String[]{ "_id" },
                                    "deleted=0", null, "_id"); // Groups._ID
            } catch (Exception e) {
            }
        }

        /**
         * Resets the field to null so the next read pass queries the groups again.
         */
        private void closeGroupCursor() {
            if (groupCursor != null) {
                groupCursor.close();
                groupCursor = null;
            }
        }

        /**
         * Each membership row scans the group cursor from its first row, so the work grows with
         * groups times memberships.
         */
        protected SimpleData readGroupMembership(Cursor c, long rawContactId) {
            long gId;
            boolean isValid;
            SimpleData it;

            isValid = true;
            // A row with no group id in DATA1 yields null and is dropped.
            if (!c.isNull(1)) // Data.DATA1
            {
                gId = c.getLong(1); // Data.DATA1
                // Only keep memberships of groups that still exist.
                if ((groupCursor != null) && groupCursor.moveToFirst()) {
                    // With a cursor that has rows, the id must be found among them. An empty group
                    // cursor skips the check and keeps the membership.
                    isValid = false;
                    do {
                        if (gId == groupCursor.getLong(0)) {
                            isValid = true;
                            break;
                        }
                    } while (groupCursor.moveToNext());
                }

                if (isValid) {
                    it = new SimpleData();
                    it.replaceId(rawContactId);
                    readPrimaryFlags(c, it);
                    // The group id is kept as a decimal string and written back through
                    // GROUP_ROW_ID.
                    it.value = String.valueOf(gId);
                    return it;
                }
            }

            return null;
        }

        @Override
        protected boolean fillValues(SimpleData it, ContentValues cvs) {
            new StringBuilder().append("updateTo, ").append(it.value);
            putPrimaryFlags(it, cvs);
            ContactsBase.updateColumn(cvs, GroupMembership.GROUP_ROW_ID, it.value);
            return ((it.value != null) && (it.value.length() > 0));
        }

        @Override
        protected String getMimeType() {
            return GroupMembership.CONTENT_ITEM_TYPE;
        }
    }

    /**
     * Same layout as notes, with the value written to SipAddress.SIP_ADDRESS.
     */
    private class SipAddressHandler extends DataHandler<SimpleData> {
        protected SimpleData fromCursor(Cursor c, long rawContactId) {
            SimpleData it = new SimpleData();

            it.replaceId(rawContactId);
            readPrimaryFlags(c, it);
            it.value = c.getString(1);

            return it;
        }

        @Override
        protected boolean fillValues(SimpleData it, ContentValues cvs) {
            putPrimaryFlags(it, cvs);
            ContactsBase.updateColumn(cvs, SipAddress.SIP_ADDRESS, it.value);
            return ((it.value != null) && (it.value.length() > 0));
        }

        @Override
        protected String getMimeType() {
            return SipAddress.CONTENT_ITEM_TYPE;
        }
    }

    private class OrganizationHandler extends DataHandler<OrganizationData> {
        private HashMap<Integer, String> typeLabels;

        /**
         * Maps each type code from 1 to Organization.TYPE_OTHER to its decimal string, so a label
         * carries either a known code or custom text.
         */
        protected OrganizationHandler() {
            typeLabels = new HashMap<Integer, String>(Organization.TYPE_OTHER);
            for (int i = 1; i <= Organization.TYPE_OTHER; i++) {
                typeLabels.put(i, String.valueOf(i));
            }
        }

        /**
         * Company comes from DATA1, type from DATA2 and custom label from DATA3; title through
         * office location come from DATA4 to DATA9.
         */
        protected OrganizationData fromCursor(Cursor c, long rawContactId) {
            OrganizationData it = new OrganizationData();

            it.replaceId(rawContactId);
            readPrimaryFlags(c, it);
            it.company = c.getString(1);
            it.title = c.getString(4);
            it.department = c.getString(5);
            it.jobDescription = c.getString(6);
            it.symbol = c.getString(7);
            it.phoneticName = c.getString(8);
            it.officeLocation = c.getString(9);

            // A known type becomes its code string. Otherwise the custom label is used, and if
            // that is null too the label falls back to the code of TYPE_WORK.
            int type = c.getInt(2);
            it.label = typeLabels.get(type);
            if (it.label == null)
                it.label = c.getString(3);
            if (it.label == null) {
                type = Organization.TYPE_WORK;
                it.label = String.valueOf(type);
            }

            return it;
        }

        @Override
        protected boolean fillValues(OrganizationData it, ContentValues cvs) {
            putPrimaryFlags(it, cvs);
            ContactsBase.updateColumn(cvs, Organization.COMPANY, it.company);
            ContactsBase.updateColumn(cvs, Organization.TITLE, it.title);
            ContactsBase.updateColumn(cvs, Organization.DEPARTMENT, it.department);
            ContactsBase.updateColumn(cvs, Organization.JOB_DESCRIPTION, it.jobDescription);
            ContactsBase.updateColumn(cvs, Organization.SYMBOL, it.symbol);
            ContactsBase.updateColumn(cvs, Organization.PHONETIC_NAME, it.phoneticName);
            ContactsBase.updateColumn(cvs, Organization.OFFICE_LOCATION, it.officeLocation);

            // A label equal to a known code string is written as that type, and any other text is
            // stored as TYPE_CUSTOM with the label. A null label writes no type.
            if (it.label != null) {
                int type;
                Map.Entry<Integer, String> entry = findEntry(typeLabels, it.label);
                if (entry != null) {
                    type = entry.getKey();
                    cvs.put(Organization.TYPE, type);
                } else {
                    type = Organization.TYPE_CUSTOM;
                    cvs.put(Organization.TYPE, type);
                    cvs.put(Organization.LABEL, it.label);
                }
            }

            // Always accepts the item, even when every field is null.
            return true;
        }

        @Override
        protected String getMimeType() {
            return Organization.CONTENT_ITEM_TYPE;
        }
    }

    private class PostalAddressHandler extends DataHandler<AddressData> {
        private HashMap<Integer, String> typeLabels;

        /**
         * Type codes 1 through StructuredPostal.TYPE_OTHER map to their decimal strings.
         */
        protected PostalAddressHandler() {
            typeLabels = new HashMap<Integer, String>(StructuredPostal.TYPE_OTHER);
            for (int i = 1; i <= StructuredPostal.TYPE_OTHER; i++) {
                typeLabels.put(i, String.valueOf(i));
            }
        }

        /**
         * DATA1 is the formatted address, DATA2 the type and DATA3 the label, then street through
         * country fill DATA4 to DATA10.
         */
        protected AddressData fromCursor(Cursor c, long rawContactId) {
            AddressData it = new AddressData();
            it.replaceId(rawContactId);
            readPrimaryFlags(c, it);

            it.formattedAddress = c.getString(1);
            it.street = c.getString(4);
            it.pobox = c.getString(5);
            it.neighborhood = c.getString(6);
            it.city = c.getString(7);
            it.region = c.getString(8);
            it.postcode = c.getString(9);
            it.country = c.getString(10);

            // Unlike organizations, there is no default here: with an unknown type and a null
            // label the label stays null and fillValues writes no type.
            int type = c.getInt(2);
            it.label = typeLabels.get(type);
            if (it.label == null)
                it.label = c.getString(3);

            return it;
        }

        @Override
        protected boolean fillValues(AddressData it, ContentValues cvs) {
            putPrimaryFlags(it, cvs);
            ContactsBase.updateColumn(cvs, StructuredPostal.FORMATTED_ADDRESS, it.formattedAddress);
            ContactsBase.updateColumn(cvs, StructuredPostal.STREET, it.street);
            ContactsBase.updateColumn(cvs, StructuredPostal.POBOX, it.pobox);
            ContactsBase.updateColumn(cvs, StructuredPostal.NEIGHBORHOOD, it.neighborhood);
            ContactsBase.updateColumn(cvs, StructuredPostal.CITY, it.city);
            ContactsBase.updateColumn(cvs, StructuredPostal.REGION, it.region);
            ContactsBase.updateColumn(cvs, StructuredPostal.POSTCODE, it.postcode);
            ContactsBase.updateColumn(cvs, StructuredPostal.COUNTRY, it.country);

            if (it.label != null) {
                int type;
                Map.Entry<Integer, String> entry = findEntry(typeLabels, it.label);
                if (entry != null) {
                    type = entry.getKey();
                    cvs.put(StructuredPostal.TYPE, type);
                } else {
                    type = StructuredPostal.TYPE_CUSTOM;
                    cvs.put(StructuredPostal.TYPE, type);
                    cvs.put(StructuredPostal.LABEL, it.label);
                }
            }

            return true;
        }

        @Override
        protected String getMimeType() {
            return StructuredPostal.CONTENT_ITEM_TYPE;
        }
    }

    /**
     * Converts between the date text kept on RawContact items and the form some devices store in
     * Event.START_DATE: toDisplay runs on read and toStored on write.
     */
    private interface DateConverter {
        public String toDisplay(String orig);

        public String toStored(String orig);
    }

    private class EventHandler extends DataHandler<TypedData> {
        /**
         * Null on every device not matched by initConverter, in which case dates pass through
         * unchanged.
         */
        private DateConverter dateConverter;
        private HashMap<Integer, String> typeLabels;

        /**
         * Codes 1 through Event.TYPE_BIRTHDAY map to their decimal strings.
         */
        protected EventHandler() {
            typeLabels = new HashMap<Integer, String>(Event.TYPE_BIRTHDAY);
            for (int i = 1; i <= Event.TYPE_BIRTHDAY; i++) {
                typeLabels.put(i, String.valueOf(i));
            }

            initConverter();
        }

        /**
         * Chooses a converter from Build.MANUFACTURER and Build.MODEL. Two listed models of one
         * manufacturer get the milliseconds form, and models of another manufacturer whose name
         * ends in the listed suffix get the ISO form.
         */
        private boolean initConverter() {
            // motorola
            String manufactory = Build.MANUFACTURER;
            if ("motorola".equalsIgnoreCase(manufactory)) {
                String model = Build.MODEL;
                if ("MB525".equalsIgnoreCase(model) || "ME722".equalsIgnoreCase(model)) // Defy
                    dateConverter = new MillisDateConverter();
            } else if ("ZTE".equalsIgnoreCase(manufactory)) {

                String model = Build.MODEL;
                if (model != null && model.toUpperCase().endsWith("V880")) // ZTE
                    dateConverter = new IsoDateConverter();
            }

            return (dateConverter != null);
        }

        /**
         * Returns true only when the label maps back to Event.TYPE_BIRTHDAY; custom labels, other
         * types and a null label give false.
         */
        private boolean isAnniversary(TypedData it) {
            if (it.label != null) {
                Map.Entry<Integer, String> entry = findEntry(typeLabels, it.label);
                if (entry != null) {
                    int type = entry.getKey();
                    return (type == Event.TYPE_BIRTHDAY);
                }
            }
            return false;
        }

        /**
         * Unlike the other readers it does not read the primary flags. Instead it sets sortKey to
         * 1 for anniversaries and both keys to 1 for birthdays, so writing such an event back puts
         * 1 into is_primary, and for birthdays also into is_super_primary.
         */
        protected TypedData readEvent(Cursor c, long rawContactId) {
            TypedData it = new TypedData();
            it.replaceId(rawContactId);
            it.value = c.getString(1); // First field from the field list.
            if (dateConverter != null)
                it.value = dateConverter.toDisplay(it.value);

            // The type comes from DATA2 and the custom label from DATA3, as for phones.
            int type = c.getInt(2);

            if (type == Event.TYPE_ANNIVERSARY)
                it.sortKey = 1;
            else if (type == Event.TYPE_BIRTHDAY) {
                it.sortKey = 1;
                it.sortSecondary = 1;
            }

            it.label = typeLabels.get(type);
            if (it.label == null)
                it.label = c.getString(3);

            return it;
        }

        @Override
        protected boolean fillValues(TypedData it, ContentValues cvs) {
            putPrimaryFlags(it, cvs);
            // The conversion replaces it.value in place, so after a write the item holds the
            // stored form rather than the display form.
            if (dateConverter != null) // Our format --> device's stored format
                it.value = dateConverter.toStored(it.value);
            ContactsBase.updateColumn(cvs, Event.START_DATE, it.value);

            if (it.label != null) {
                int type;
                Map.Entry<Integer, String> entry = findEntry(typeLabels, it.label);
                if (entry != null) {
                    type = entry.getKey();
                    cvs.put(Event.TYPE, type);
                } else {
                    type = Event.TYPE_CUSTOM;
                    cvs.put(Event.TYPE, type);
                    cvs.put(Event.LABEL, it.label);
                }
            }

            // Always accepts, so an event with a null date is still written.
            return true;
        }

        // Dates stored as milliseconds since the epoch.
        private class MillisDateConverter implements DateConverter {
            private SimpleDateFormat dateFormat;

            public MillisDateConverter() {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // GMT is fixed on the formatter so both directions agree on midnight; toStored of
                // any yyyy-MM-dd string yields a multiple of 86400000.
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            }

            /**
             * Non-numeric input is returned unchanged instead of failing.
             */
            public String toDisplay(String orig) {
                long millis;

                String ret = orig;
                if (orig != null) {
                    try {
                        millis = Long.parseLong(orig);
                        Date date = new Date(millis);
                        ret = dateFormat.format(date);
                    } catch (NumberFormatException e) {
                    }
                }
                return ret;
            }

            /**
             * Text that does not parse as yyyy-MM-dd is returned unchanged.
             */
            public String toStored(String orig) {
                String ret = orig;
                if (orig != null) {
                    try {
                        Date date = dateFormat.parse(orig);
                        ret = String.valueOf(date.getTime());
                    } catch (ParseException e) {
                    }
                }
                return ret;
            }
        }

        // Dates stored with an ISO time suffix.
        private class IsoDateConverter implements DateConverter {
            /**
             * Appended after the date on write, giving yyyy-MM-dd followed by this fixed midnight
             * UTC suffix.
             */
            private final String isoSuffix;
            private SimpleDateFormat dateFormat;

            public IsoDateConverter() {
                isoSuffix = "T00:00:00.000Z";
                // Uses the default time zone for both parse and format, so a date makes the round
                // trip unchanged.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }

            /**
             * Parsing stops after the yyyy-MM-dd prefix, so a stored value with the suffix
             * displays as the bare date.
             */
            public String toDisplay(String orig) {
                String ret = orig;
                if (orig != null) {
                    try {
                        Date date = dateFormat.parse(orig);
                        ret = dateFormat.format(date);
                    } catch (ParseException e) {
                    }
                }
                return ret;
            }

            /**
             * Normalizes to yyyy-MM-dd before adding the suffix, so input that already has the
             * suffix is not suffixed twice.
             */
            public String toStored(String orig) {
                String ret = orig;
                if (orig != null) {
                    try {
                        Date date = dateFormat.parse(orig);
                        ret = dateFormat.format(date);
                        ret += isoSuffix;
                    } catch (ParseException e) {
                    }
                }
                return ret;
            }
        }

        @Override
        protected String getMimeType() {
            return Event.CONTENT_ITEM_TYPE;
        }
    }

    private class ImHandler extends DataHandler<TypedData> {
        private HashMap<Integer, String> typeLabels;

        /**
         * Protocols 0 through Im.PROTOCOL_NETMEETING map to decimal strings. PROTOCOL_CUSTOM is
         * negative and so falls outside the map.
         */
        protected ImHandler() {
            typeLabels = new HashMap<Integer, String>(Im.PROTOCOL_NETMEETING);
            for (int i = 0; i <= Im.PROTOCOL_NETMEETING; i++) {
                typeLabels.put(i, String.valueOf(i));
            }
        }

        protected TypedData fromCursor(Cursor c, long rawContactId) {
            TypedData it = new TypedData();
            it.replaceId(rawContactId);
            readPrimaryFlags(c, it);

            it.value = c.getString(1);

            // The protocol is in DATA5 and the custom protocol name in DATA6, so the indices
            // differ from phones and emails.
            int type = c.getInt(5);
            it.label = typeLabels.get(type);
            if (it.label == null)
                it.label = c.getString(6);

            return it;
        }

        @Override
        protected boolean fillValues(TypedData it, ContentValues cvs) {
            putPrimaryFlags(it, cvs);
            ContactsBase.updateColumn(cvs, Im.DATA, it.value);

            // The label is written as PROTOCOL, and unknown labels become a custom protocol name;
            // the IM type column is not written.
            if (it.label != null) {
                int type;
                Map.Entry<Integer, String> entry = findEntry(typeLabels, it.label);
                if (entry != null) {
                    type = entry.getKey();
                    cvs.put(Im.PROTOCOL, type);
                } else {
                    type = Im.PROTOCOL_CUSTOM;
                    cvs.put(Im.PROTOCOL, type);
                    cvs.put(Im.CUSTOM_PROTOCOL, it.label);
                }
            }

            return ((it.value != null) && (it.value.length() > 0));
        }

        @Override
        protected String getMimeType() {
            return Im.CONTENT_ITEM_TYPE;
        }
    }

    private class EmailHandler extends DataHandler<TypedData> {
        private HashMap<Integer, String> typeLabels;

        /**
         * Types 1 through Email.TYPE_MOBILE map to decimal strings; TYPE_CUSTOM is 0 and so takes
         * its text from DATA3.
         */
        protected EmailHandler() {
            typeLabels = new HashMap<Integer, String>(Email.TYPE_MOBILE);
            for (int i = 1; i <= Email.TYPE_MOBILE; i++) {
                typeLabels.put(i, String.valueOf(i));
            }
        }

        protected TypedData fromCursor(Cursor c, long rawContactId) {
            TypedData it = new TypedData();
            it.replaceId(rawContactId);
            readPrimaryFlags(c, it);

            it.value = c.getString(1);
            int type = c.getInt(2);
            it.label = typeLabels.get(type);
            if (it.label == null)
                it.label = c.getString(3);

            return it;
        }

        @Override
        protected boolean fillValues(TypedData it, ContentValues cvs) {
            putPrimaryFlags(it, cvs);
            ContactsBase.updateColumn(cvs, Email.DATA, it.value);

            if (it.label != null) {
                int type;
                Map.Entry<Integer, String> entry = findEntry(typeLabels, it.label);
                if (entry != null) {
                    type = entry.getKey();
                    cvs.put(Email.TYPE, type);
                } else {
                    type = Email.TYPE_CUSTOM;
                    cvs.put(Email.TYPE, type);
                    cvs.put(Email.LABEL, it.label);
                }
            }

            return ((it.value != null) && (it.value.length() > 0));
        }

        @Override
        protected String getMimeType() {
            return Email.CONTENT_ITEM_TYPE;
        }
    }

    private class PhoneHandler extends DataHandler<TypedData> {
        private HashMap<Integer, String> typeLabels;

        /**
         * Types 1 through Phone.TYPE_MMS map to decimal strings.
         */
        protected PhoneHandler() {
            typeLabels = new HashMap<Integer, String>(Phone.TYPE_MMS);
            for (int i = 1; i <= Phone.TYPE_MMS; i++) {
                typeLabels.put(i, String.valueOf(i));
            }
        }

        /**
         * Example: a row with type 2 gets label "2", while a row of TYPE_CUSTOM, which is 0 and
         * outside the map, takes its label text from DATA3.
         */
        protected TypedData fromCursor(Cursor c, long rawContactId) {
            TypedData it = new TypedData();
            it.replaceId(rawContactId);
            readPrimaryFlags(c, it);

            it.value = c.getString(1);
            int type = c.getInt(2);
            it.label = typeLabels.get(type);
            if (it.label == null)
                it.label = c.getString(3);

            return it;
        }

        @Override
        protected boolean fillValues(TypedData it, ContentValues cvs) {
            putPrimaryFlags(it, cvs);
            ContactsBase.updateColumn(cvs, Phone.DATA, it.value);

            // Reverse of the reader example: label "2" writes type 2, while a text label writes
            // TYPE_CUSTOM plus LABEL.
            if (it.label != null) {
                int type;
                Map.Entry<Integer, String> entry = findEntry(typeLabels, it.label);
                if (entry != null) {
                    type = entry.getKey();
                    cvs.put(Phone.TYPE, type);
                } else {
                    type = Phone.TYPE_CUSTOM;
                    cvs.put(Phone.TYPE, type);
                    cvs.put(Phone.LABEL, it.label);
                }
            }

            return ((it.value != null) && (it.value.length() > 0));
        }

        @Override
        protected String getMimeType() {
            return Phone.CONTENT_ITEM_TYPE;
        }
    }

    /**
     * Photo rows are handled apart from DataHandler. They carry a blob, are always written as
     * super primary on insert, and a delete counts as done even when no row matched.
     */
    private class PhotoHandler {
        public Uri insertPhoto(long rawId, PhotoData photo, ContentValues cvs) {
            Uri uri = null;

            if ((photo != null) && (photo.data != null)) {
                cvs.clear();
                cvs.put(Data.RAW_CONTACT_ID, rawId);
                cvs.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                cvs.put(Data.IS_SUPER_PRIMARY, 1);
                // RawContactsEntity.DATA15 names the same data15 column as Data.DATA15.
                cvs.put(ContactsContract.RawContactsEntity.DATA15, photo.data);

                uri = contentResolver.insert(ContactsContract.Data.CONTENT_URI, cvs);
                if (uri != null) {
                    long id = ContentUris.parseId(uri);
                    photo.replaceId(id);
                    photo.state = EIState.insert; // to indicate adding
                    // operation.
                }
            }

            return uri;
        }

        /**
         * Returns 0 when the photo has no id or no row matched, and update then inserts
         * instead.
         */
        public int updatePhoto(PhotoData photo, ContentValues cvs) {
            Uri uri;
            int ret = 0;

            if ((photo != null) && (photo.getId() != null)) {
                uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photo.getIdAsLong());

                cvs.clear();
                // Only the blob is rewritten; the primary flags of the existing row stay as they
                // are.
                cvs.put(ContactsContract.RawContactsEntity.DATA15, photo.data);
                ret = contentResolver.update(uri, cvs, null, null);
                if (ret > 0) {
                    photo.state = EIState.update;
                }
            }

            return ret;
        }

        public int deletePhoto(PhotoData photo) {
            Uri uri;
            int ret = 0;

            if ((photo != null) && (photo.getId() != null)) {
                long pId = photo.getIdAsLong();
                uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, pId);
                ret = contentResolver.delete(uri, null, null);
                if (ret > 0) {
                    photo.state = EIState.delete;
                } else if (ret == 0) {
                    ret = 1;
                    photo.state = EIState.delete; // delete a phantom photo.
                }
            }

            return ret;
        }
    }

    private class NameHandler extends DataHandler<NameData> {
        private NameHandler() {
        }

        /**
         * DATA1 through DATA9 hold display, given, family, prefix, middle, suffix and the three
         * phonetic names, in the same order fillValues writes them.
         */
        protected NameData fromCursor(Cursor c, long rawContactId) {
            NameData it = new NameData();

            it.replaceId(rawContactId);
            readPrimaryFlags(c, it);

            it.displayName = c.getString(1);
            it.givenName = c.getString(2);
            it.familyName = c.getString(3);
            it.prefix = c.getString(4);
            it.middleName = c.getString(5);

            it.suffix = c.getString(6);
            it.phoneticGiven = c.getString(7);
            it.phoneticMiddle = c.getString(8);
            it.phoneticFamily = c.getString(9);

            return it;
        }

        @Override
        protected boolean fillValues(NameData it, ContentValues cvs) {
            putPrimaryFlags(it, cvs);

            ContactsBase.updateColumn(cvs, StructuredName.DISPLAY_NAME, it.displayName);
            ContactsBase.updateColumn(cvs, StructuredName.GIVEN_NAME, it.givenName);
            ContactsBase.updateColumn(cvs, StructuredName.FAMILY_NAME, it.familyName);
            ContactsBase.updateColumn(cvs, StructuredName.PREFIX, it.prefix);
            ContactsBase.updateColumn(cvs, StructuredName.MIDDLE_NAME, it.middleName);

            ContactsBase.updateColumn(cvs, StructuredName.SUFFIX, it.suffix);
            ContactsBase.updateColumn(cvs, StructuredName.PHONETIC_GIVEN_NAME, it.phoneticGiven);
            ContactsBase.updateColumn(cvs, StructuredName.PHONETIC_MIDDLE_NAME, it.phoneticMiddle);
            ContactsBase.updateColumn(cvs, StructuredName.PHONETIC_FAMILY_NAME, it.phoneticFamily);

            // Always accepts; callers use hasNoNames to decide whether a name is written.
            return true;
        }

        @Override
        protected String getMimeType() {
            return StructuredName.CONTENT_ITEM_TYPE;
        }

        /**
         * Only given and family names count. A name holding just a display name, prefix or middle
         * name is treated as empty, so insert skips it and update deletes its row.
         */
        public boolean hasNoNames(NameData it) {
            int cnt = 0;

            cnt += ContactsBase.existData(it.givenName);
            cnt += ContactsBase.existData(it.familyName);
            return (cnt == 0);
        }
    }

    @Override
    public AccountData[] getAccounts() {
        // Read by index below: 0 account name, 1 account type, 2 should_sync.
        String accounts[] = new String[]{ ContactsContract.Settings.ACCOUNT_NAME,
                ContactsContract.Settings.ACCOUNT_TYPE, ContactsContract.Settings.SHOULD_SYNC };
        String curModel = android.os.Build.MODEL;
        String manufactory = android.os.Build.MANUFACTURER;
        Cursor c;
        ArrayList<AccountData> list = new ArrayList<AccountData>();
        boolean isDup = false;

        // Uses the contentResolver field as it stands, without refreshing it from context as most
        // other public methods do.
        c = contentResolver.query(ContactsContract.Settings.CONTENT_URI, accounts, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    AccountData account = new AccountData();

                    account.name = c.getString(0);
                    // Null or empty name and type both become "", so the name comparisons below
                    // never see null.
                    if(TextUtils.isEmpty(account.name))
                        account.name = "";
                    account.type = c.getString(1);
                    if(TextUtils.isEmpty(account.type))
                        account.type = "";
                    account.shouldSync = c.getInt(2);
                    // A continue below jumps to the while condition, so skipped rows still advance
                    // the cursor.
                    logging.Logger2.log("name=" + account.name + " type=" + account.type);
                    // owner account always shows and can not be added contact.
                    if (("Liquid MT".equalsIgnoreCase(curModel))
                            && ("com.android.contacts.mycard".equalsIgnoreCase(account.type)))
                        continue;

                    // skip the SIM account on Samsung.
                    if ("Samsung".equalsIgnoreCase(manufactory))
                        if (("vnd.sec.contact.sim".equalsIgnoreCase(account.type)))
                            continue;

                    // Duplicates are judged by name alone: a later account with the same name but
                    // another type is dropped, and the first one read is kept.
                    isDup = false;
                    for (AccountData it : list)
                        if (it.name.equals(account.name)) {
                            isDup = true;
                            break;
                        }

                    if (!isDup)
                        list.add(account);

                } while (c.moveToNext());
            }
            c.close();

            // Device accounts are merged in only when the settings query returned a cursor. Each
            // must pass the type filters below and must not share a name with an account already
            // listed.
            Account[] systemAcounts = AccountManager.get(context).getAccounts();
            if ((systemAcounts != null) && (systemAcounts.length > 0)) {
                for (Account it : systemAcounts) {
                    logging.Logger2.log("account name=" + it.name + " type=" + it.type);
                    if ("com.htc.sync.provider.weather".equalsIgnoreCase(it.type))
                        continue;
                    if ("com.htc.android.Stock".equalsIgnoreCase(it.type)
                            || "com.htc.stock".equalsIgnoreCase(it.type)
                            || "com.htc.showme".equalsIgnoreCase(it.type)
                            || "com.htc.newsreader".equalsIgnoreCase(it.type))
                        continue;
                    // Every account of any other type is skipped here, whatever the checks above
                    // decided.
                    if (!it.type.equals("com.google"))
                        continue;
                    if (("Liquid MT".equalsIgnoreCase(curModel) && ("com.android.contacts.mycard"
                                    .equalsIgnoreCase(it.type))))
                        continue;

                    // this account already exists in the account list.
                    isDup = false;
                    for (AccountData existed : list)
                        if (existed.name.equals(it.name)) {
                            isDup = true;
                            break;
                        }
                    if (!isDup) {
                        AccountData account = new AccountData();
                        account.name = it.name;
                        account.type = it.type;
                        // Accounts added from the device list get shouldSync 0, since no settings
                        // row supplied a value.
                        account.shouldSync = 0;
                        list.add(account);

                    }
                }
            }
        }

        // An empty list is reported as null, not as an empty array.
        return list.isEmpty() ? null : list.toArray(new AccountData[0]);
    }

    /**
     * Uses the same selection as loadRawContacts, so it matches the number of raw contacts that
     * listAll starts from.
     */
    @Override
    public int getCount() {
        contentResolver = context.getContentResolver();
        // Only _id is projected because only the row count is used; a null cursor counts as 0.
        Cursor it =
                contentResolver.query(RawContacts.CONTENT_URI, new String[]{ RawContacts._ID },
                        rawContactSelection, null, null);
        int count = 0;
        if (it != null) {
            count = it.getCount();
            it.close();
        }
        return count;
    }

    @Override
    public RawContact fetch(RawContact contact) {
        Uri uri;
        Cursor c;
        long id;
        RawContact fetchedContact = null;

        contentResolver = context.getContentResolver();
        id = contact.getIdAsLong();
        uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, id);

        // Reads one raw contact through its id URI, with the same column layout as
        // loadRawContacts.
        c = contentResolver.query(uri, rawContactColumns, null, null, null);
        if ((c != null) && (c.moveToFirst())) {
            fetchedContact = new RawContact();

            fetchedContact.replaceId(id);
            fetchedContact.contactId = c.getString(1);
            fetchedContact.starred = c.getString(2);
            fetchedContact.customRingtone = c.getString(3);
            fetchedContact.accountName = c.getString(4);
            fetchedContact.accountType = c.getString(5);
            fetchedContact.sourceId = c.getString(6);
            fetchedContact.version = c.getString(7);
            fetchedContact.dirty = c.getString(8);

            c.close();
            // Reads only this raw contact's data rows, in _id order, and applies them all as a
            // full scan.
            c =
                    contentResolver.query(ContactsContract.Data.CONTENT_URI, dataColumns,
                            Data.RAW_CONTACT_ID + "=" + id, null, Data._ID);
            if ((c != null) && (c.moveToFirst())) {
                // The group cursor is opened around the loop so memberships get the same existence
                // check as in the list methods.
                groupHandler.openGroupCursor();
                do {
                    applyDataRow(c, fetchedContact, c.getString(12), false);
                } while (c.moveToNext());
                groupHandler.closeGroupCursor();
            }
        }

        // Closes the data cursor, or the raw contact cursor when it had no row; a missing raw
        // contact returns null.
        if (c != null)
            c.close();

        return fetchedContact;
    }

    @Override
    public RawContact fetchPhoto(RawContact contact) {
        Cursor c;
        RawContact photoContact = null;

        // A contact without an id gives null. Otherwise the result carries only the id and, when
        // one is found, the photo.
        String cId = contact.getId();
        if (cId != null) {
            photoContact = new RawContact();
            photoContact.setId(cId);

            String selection = Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?";
            String selectionArgs[] = new String[]{ cId, Photo.CONTENT_ITEM_TYPE };

            // Sorting is_super_primary descending puts the super primary photo first, and only the
            // first row is used.
            c =
                    contentResolver.query(Data.CONTENT_URI, photoColumns, selection, selectionArgs,
                            Data.IS_SUPER_PRIMARY + " DESC"); // Photo.IS_SUPER_PRIMARY
            if ((c != null) && c.moveToFirst()) {
                long id = c.getLong(0);
                PhotoData p = new PhotoData();
                p.replaceId(id);
                p.data = c.getBlob(1);
                // The flags come from columns 2 and 3 of photoColumns rather than through
                // readPrimaryFlags.
                p.sortKey = c.getInt(2);
                p.sortSecondary = c.getInt(3);

                photoContact.photo = p;
            }
            if (c != null)
                c.close();
        }

        return photoContact;
    }

    @Override
    public int deleteAll() {
        // _id > 0 matches every raw contact row.
        String where = ContactsContract.RawContacts._ID + " > 0";
        contentResolver = context.getContentResolver();

        // Sync adapter flag.
        Uri uri = Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString() + "?caller_is_syncadapter=true");
        // As a sync adapter call, the provider removes the rows instead of only flagging them
        // deleted; the return is the number of raw contact rows it reports.
        return contentResolver.delete(uri, where, null);
    }
}
