/*
 * Defines the value types nested in the ITarget marker interface, holding device data such as
 * storage figures, media files, contacts, messages, calendar events, installed apps and screen or
 * input settings; one field carries a Gson @SerializedName, so other fields go by their own names
 * when Gson reads or writes them. Records that map to stored rows extend StatefulItem, which keeps
 * an id, the id it replaced and an EIState set from a one-character marker. SortableItem adds a
 * two-level priority used both for ordering and for a 0 to 2 priority string. Once replaceId has
 * moved an entry's id into oldId, the buildDiff and build methods walk a record and its child
 * lists and return a reduced copy holding only those id pairs, or null when there is nothing to
 * report. Byte arrays for contact photos, notification bitmaps and app icons are turned into
 * Base64 text through Android's Base64 class.
 */
package com.cydalin.mobilego.daemon.target;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.cydalin.recovery.DiskInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Declares no methods; the nested classes that implement it, directly or through StatefulItem, can
 * all be passed where an ITarget is expected, while StringPair, FieldSet and MediaCount do not
 * implement it.
 */
public interface ITarget {
	class NameHolder implements ITarget {
		public String name;
	}

	class CountValue implements ITarget {
		public int value;
	}

	class StringPair {
		public String first;
		public String second;
	}

	class FieldSet {
		public String first;
		public String second;
		public String third;
		public String fourth;
		public String fifth;
	}

	class KeyValue implements ITarget {
		public String key;
		public String value;
	}

	class EnabledFlag implements ITarget {
		public boolean enabled;
	}

	class ValueItem extends StatefulItem {
		public String key;
		public String unit;
		public String value;
		public int count;
	}

	class FlagHolder implements ITarget {
		private int code = 0;
		private boolean flagF = false;
		private boolean flagD = false;

		/**
		 * Any nonzero value counts as set, negatives included: setFlagF(-1) and setFlagF(5) both
		 * make isFlagF() return true, and only 0 clears it.
		 */
		public void setFlagF(int value) {
			if (value != 0)
				this.flagF = true;
			else
				this.flagF = false;

		}

		/**
		 * Same mapping as setFlagF: 0 gives false and every other int gives true.
		 */
		public void setFlagD(int value) {
			if (value != 0)
				this.flagD = true;
			else
				this.flagD = false;
		}

		public boolean isFlagF() {
			return this.flagF;
		}

		public boolean isFlagD() {
			return this.flagD;
		}
	}

	class ItemName implements ITarget {
		public String name;
	}

	class ReadyFlag implements ITarget {
		public boolean ready;
	}

	/**
	 * A plain bean whose fields start as 0, null and false until the setters are called; no setter
	 * checks its argument, so null strings are stored as given.
	 */
	class ConfigHolder implements ITarget {
		private int mode = 0;
		private String name = null;
		private String path = null;
		private String label = null;
		private String title = null;
		private boolean enabled = false;
		private boolean hidden = false;

		public void setLabel(String label) {
			this.label = label;
		}

		public String getTitle() {
			return this.title;
		}

		public String getName() {
			return this.name;
		}

		public String getPath() {
			return this.path;
		}

		public boolean isEnabled() {
			return this.enabled;
		}

		public int getMode() {
			return this.mode;
		}

		public String getLabel() {
			return this.label;
		}

		public boolean isHidden() {
			return this.hidden;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}
	}

	class ConfirmPrompt implements ITarget {
		public String text;
	}

	class StorageInfo implements ITarget {
		public String path;
		public String label;
		public long capacity;
		public long usage;
		public long total;
		public long used;
		public long free;
		public long available;
		public int state;
		public boolean removable;
		public int index;
		public boolean mounted;
		/**
		 * Starts as null rather than MediaState.none until it is assigned.
		 */
		public ITarget.MediaState mediaState;
		public long memAvailable;
		public long memTotal;
		public long sdAvailable;
		public long sdTotal;
		public long sdExtAvailable;
		public long sdExtTotal;
		public String sdExtPath;
		public boolean shared;
		public boolean canWrite;
		/** 2: one mounted volume, 1: a second one too. */
		public int storageType;
	}

	/**
	 * Declaration order fixes each constant's ordinal(), so inserting a constant in the middle
	 * shifts the ordinals of the ones after it.
	 */
	static enum MediaState {
		none, mounted, unmounted, shared, removed, clearfinish, wipefinish, failed
	}

	class ContactEntry implements ITarget {
		public String id;
		public String displayName;
		public String phone;
		public String email;
		public String address;
		public int type;
	}

	class ContactDetails implements ITarget {
		public String id;
		public String name;
		public String nickname;
		public String company;
		public String title;
		public String note;
		public String photo;
		/**
		 * These five counters stay null until assigned, so readers must check them before use.
		 */
		public ITarget.MediaCount statsA;
		public ITarget.MediaCount statsB;
		public ITarget.MediaCount statsC;
		public ITarget.MediaCount statsD;
		public ITarget.MediaCount statsE;
	}

	/**
	 * Does not implement ITarget; it only appears nested inside ScanCounts, ContactDetails and
	 * DataCounts.
	 */
	class MediaCount {
		public int count;
		public long size;
		public long sdPathSize;
		public long sdExtPathSize;
		public long total;
		public long used;
		public long free;
	}

	class ScanCounts implements ITarget {
		public ITarget.MediaCount mediaCount;
		public ITarget.MediaCount videoCount;
		public ITarget.MediaCount documentCount;
		public ITarget.MediaCount otherCount;
		public boolean fromTrash;
	}

	class DeviceStatus implements ITarget {
		public String model;
		public String manufacturer;
		public String release;
		public String sdkVersion;
		public String imei;
		public String serial;
		public String androidId;
		public int batteryLevel;
		public String batteryTechnology;
		public int batteryTemperature;
		public int batteryVoltage;
		public String network;
		public String carrier;
		public String wifiState;
		public String bluetoothState;
		public String locationState;
		public ITarget.BatteryState battery;
		public ITarget.ScreenState screen;
		public int brightness;
		public String storageSummary;
		public String memorySummary;
		public String cpuSummary;
		public boolean rooted;
		public String macAddress;
		public String bluetoothAddress;
		public String ipAddress;
		public String language;
		public String timeZone;
	}

	static enum ScreenState {
		off, on, percent
	}

	static enum BatteryState {
		low, normal, ok
	}

	class FileEntry implements ITarget {
		public int id;
		public String path;
		public String name;
		public int type;
		public String ext;
		public String fullPath;
		public long size;
		public long mtime;
		public String source;

		/**
		 * Reads every field from info, so a null info throws NullPointerException before anything
		 * is set.
		 */
		public FileEntry(int id, DiskInfo info) {
			super();
			this.id = id;
			this.name = info.name;
			// The chained assignment gives path and fullPath the same string.
			this.fullPath = this.path = info.fullpath;
			this.type = info.type;
			this.ext = info.ext;
			this.size = info.size;
			this.mtime = info.mtime;
			// The source tag tells which constructor built the entry: "trashinfo" here and
			// "sdcard" in the other one.
			this.source = "trashinfo";
		}

		// The second argument is not stored.
		public FileEntry(int id, String parent, int type, String name, String path, long size, long mtime,
				String ext) {
			super();
			this.id = id;
			this.name = name;
			this.fullPath = this.path = path;
			this.type = type;
			this.ext = ext;
			this.size = size;
			this.mtime = mtime;
			// Entries built from explicit values get the "sdcard" tag, which keeps them apart from
			// the DiskInfo-built ones.
			this.source = "sdcard";
		}
	}

	/**
	 * Image entries; width, height and orientation are kept as text, not numbers.
	 */
	class ImageItem2 extends MediaFileInfo {
		public String width;
		public String height;
		public String orientation;
	}

	class VideoItem extends MediaFileInfo {
		public String frameRate;
		public String codec;
	}

	/**
	 * Extends MediaItem directly rather than MediaFileInfo, so audio entries have no folderName or
	 * parentPath.
	 */
	class AudioItem extends MediaItem {
		public String bitrate;
		public String sampleRate;
		public String channels;
		public String encoder;
		public String genre;
		public String composer;
		public String year;
		public String trackNumber;
		public String hasThumb;
	}

	class RingtoneSetting implements ITarget {
		public String ringtone;
		public String notification;
		public String alarm;
	}

	class WallpaperInfo implements ITarget {
		public String homeScreenWallpaper;
		public String lockScreenWallpaper;
		public String homeScreenData;
		public String lockScreenData;
	}

	/**
	 * Through StatefulItem every media entry carries id, oldId and state; size is text, while
	 * fileLength holds a long.
	 */
	abstract class MediaItem extends StatefulItem {
		public String title;
		public String displayName;
		public String mimeType;
		public String data;
		public String artist;
		public String album;
		public String size;
		public String path;
		public long fileLength;
		public String addedTime;
		public String modifiedTime;
		/** Audio: artist id and name; image and video: bucket (folder) id and name. */
		public String groupId;
		public String groupName;
		/** Audio: album id, album, duration; video: resolution, duration; image: orientation, "lat;lon", capture time. */
		public String extra1;
		public String extra2;
		public String extra3;
	}

	/**
	 * Adds the folder fields that image and video entries share.
	 */
	abstract class MediaFileInfo extends MediaItem {
		public String folderName;
		public String parentPath;
	}

	class AlarmEntry extends StatefulItem {
		public String alarmTime;
	}

	/**
	 * The three child lists are created lazily by the add methods, so each stays null until its
	 * first entry is added.
	 */
	class CalendarInfo extends StatefulItem {
		public String title;
		public String description;
		public String location;
		public String dtStart;
		public String dtEnd;
		public String timezone;
		public String allDay;
		public String rrule;
		public String calendarId;
		public String eventEndTimezone;
		public String exdate;
		public String exrule;
		public String rdate;
		public String originalId;
		public String originalInstanceTime;
		public String hasAlarm;
		public String hasAttendeeData;
		public String accountName;
		public String accountType;
		public String organizer;
		public String accessLevel;
		public String status;
		public String availability;
		public String color;
		public String duration;
		public String lastModified;
		public String syncId;
		public String calendarName;
		public String displayName;
		public String visible;
		public String canOrganizerRespond;
		public String canModifyTimeZone;
		public String syncEvents;
		public String ownerAccount;
		public ArrayList<ITarget.Attendee> attendees;
		public ArrayList<ITarget.Reminder> reminders;
		public ArrayList<ITarget.AlarmEntry> alarms;

		/**
		 * Creates the list on the first call; until then alarms is null, and buildDiff does not
		 * look at it.
		 */
		public void addAlarm(ITarget.AlarmEntry alarm) {
			if (this.alarms == null) {
				this.alarms = new ArrayList();
			}
			this.alarms.add(alarm);
		}

		public void addAttendee(ITarget.Attendee attendee) {
			if (this.attendees == null) {
				this.attendees = new ArrayList();
			}
			this.attendees.add(attendee);
		}

		public void addReminder(ITarget.Reminder reminder) {
			if (this.reminders == null) {
				this.reminders = new ArrayList();
			}
			this.reminders.add(reminder);
		}

		// Returns a copy holding only the inserted entries and their ids, or null when nothing changed.
		public ITarget.CalendarInfo buildDiff() {
			// The event's own state decides the top-level fields, and each inserted reminder or
			// attendee adds an id-only copy; for example an update event with one inserted
			// reminder (oldId "5", id "12") gives count 1 and a diff with the event id and
			// reminders holding {oldId "5", id "12"}.
			int count = 0;
			ITarget.CalendarInfo diff = new ITarget.CalendarInfo();
			// Location is the only content field copied for an inserted event; the other fields
			// stay null in the diff.
			if (this.state == ITarget.EIState.insert) {
				diff.location = this.location;
				diff.oldId = this.oldId;
				diff.id = this.id;
				diff.state = this.state;
				++count;
			}

			if (this.reminders != null) {
				for (ITarget.Reminder reminder : this.reminders) {
					if (reminder.state == ITarget.EIState.insert) {
						// The copy keeps only oldId and id; its state stays null.
						ITarget.Reminder copy = new ITarget.Reminder();
						copy.oldId = reminder.oldId;
						copy.id = reminder.id;
						diff.addReminder(copy);
						++count;
					}
				}
			}

			if (this.attendees != null) {
				for (ITarget.Attendee attendee : this.attendees) {
					if (attendee.state == ITarget.EIState.insert) {
						ITarget.Attendee copy = new ITarget.Attendee();
						copy.oldId = attendee.oldId;
						copy.id = attendee.id;
						diff.addAttendee(copy);
						++count;
					}
				}
			}

			// An updated event gets its id into the diff only when a child was inserted, so the
			// receiver can find the parent; diff.state stays null in this case.
			if (this.state == ITarget.EIState.update && count > 0) {
				diff.id = this.id;
			}

			// An event in update, delete or none state with no inserted children gives count 0 and
			// so null.
			return count > 0 ? diff : null;
		}
	}

	class Reminder extends StatefulItem {
		public String minutes;
	}

	class Attendee extends StatefulItem {
		public String name;
		public String email;
	}

	class Playlist extends StatefulItem {
		public String title;
		public String name;
		public ArrayList<ITarget.PlaylistItem> members;

		// Returns a copy holding only the inserted entries and their ids, or null when nothing changed.
		public ITarget.Playlist buildDiff() {
			// Works like CalendarInfo.buildDiff, but over members; diff.members is created only
			// when the first inserted member is found, so it stays null when none was inserted.
			int count = 0;
			ITarget.Playlist diff = new ITarget.Playlist();
			if (this.state == ITarget.EIState.insert) {
				diff.oldId = this.oldId;
				diff.id = this.id;
				diff.state = this.state;
				++count;
			}

			if (this.members != null) {
				for (ITarget.PlaylistItem member : this.members) {
					if (member.state == ITarget.EIState.insert) {
						// Member copies keep only oldId and id, not state or content.
						ITarget.PlaylistItem copy = new ITarget.PlaylistItem();
						copy.oldId = member.oldId;
						copy.id = member.id;
						if (diff.members == null) {
							diff.members = new ArrayList();
						}

						diff.members.add(copy);
						++count;
					}
				}
			}

			if (this.state == ITarget.EIState.update && count > 0) {
				diff.id = this.id;
			}

			return count > 0 ? diff : null;
		}
	}

	class PlaylistItem extends StatefulItem {
		public String type;
		public String name;
		public String order;
		public String text;
	}

	class AccountData implements ITarget {
		public String accountName;
		public String accountType;
		public String dataSet;
		public Integer dataSetId;
		public String name;
		public String type;
		public int shouldSync;
		public String label;
	}

	class SmsEntry extends StatefulItem {
		public String address;
		/**
		 * Gson reads and writes this field under the JSON key "threadid" instead of the field
		 * name.
		 */
		@SerializedName(value = "threadid")
		public String threadId;
		public String type;
		public String date;
		public String status;
		public String body;
		public String read;
		public String seen;
		public String subject;
		public String protocol;
		public String serviceCenter;
		public String person;
		public String locked;
		public String contactName;
		public String contactId;
		public ITarget.MmsInfo mmsInfo;
		public List<ITarget.MmsPart> parts;

		/**
		 * Only an inserted message gives a diff, carrying oldId, id and state plus one MmsPart per
		 * part holding just contentType; any other state returns null, e.g. an inserted message
		 * with two parts yields a diff with two content-type-only parts.
		 */
		public ITarget.SmsEntry buildDiff() {
			ITarget.SmsEntry diff;
			if (this.state == ITarget.EIState.insert) {
				diff = new ITarget.SmsEntry();
				diff.oldId = this.oldId;
				diff.id = this.id;
				diff.state = this.state;
				// An empty parts list leaves diff.parts null rather than empty.
				if (this.parts != null && this.parts.size() > 0) {
					diff.parts = new ArrayList();
					Iterator<ITarget.MmsPart> iterator = this.parts.iterator();

					while (iterator.hasNext()) {
						ITarget.MmsPart part = iterator.next();
						// Every part is copied whatever its own state, and the part ids are not
						// carried over.
						ITarget.MmsPart copy = new ITarget.MmsPart();
						copy.contentType = part.contentType;
						diff.parts.add(copy);
					}
				}
			} else {
				diff = null;
			}

			return diff;
		}
	}

	class MmsInfo extends StatefulItem {
		public String transactionId;
		public String subject;
		public String messageId;
		public String expiry;
		public String priority;
		public String readReport;
		public String contentLocation;
		public String messageType;
		public String messageClass;
		public String deliveryReport;
		public String textOnly;
		public String size;
		public String contentType;
		public String version;
		public String seen;
		public String subjectCharset;
	}

	class MmsPart extends StatefulItem {
		public String contentType;
		public String fileName;
		public String name;
		public String charset;
		public String contentLocation;
		public String contentId;
		public String text;
		public String fileSize;
		public String data;
	}

	class ThreadEntry extends StatefulItem {
		public String snippet;
		public String address;
		public String date;
		public String messageCount;
		public String unreadCount;
		public String read;
		public String deleteLocked;
		public String archived;
		public String pinned;

		/**
		 * Reports only inserted threads: the copy holds oldId, id and state, and every other state
		 * gives null.
		 */
		public ITarget.ThreadEntry buildDiff() {
			ITarget.ThreadEntry diff;
			if (this.state == ITarget.EIState.insert) {
				diff = new ITarget.ThreadEntry();
				diff.oldId = this.oldId;
				diff.id = this.id;
				diff.state = this.state;
			} else {
				diff = null;
			}

			return diff;
		}
	}

	/**
	 * Holds the name and account fields shared by contact groups and raw contacts, on top of
	 * StatefulItem's id and state.
	 */
	abstract class ContactRecord extends StatefulItem {
		public String displayName;
		public String firstName;
		public String lastName;
		public String accountName;
		public String accountType;
		public String sourceId;
		public String version;
		public String dirty;
	}

	class ContactGroupInfo extends ContactRecord {
		public String title;
		public String name;
		public String note;
		public String systemId;
		public String body;
		public String extra;

		/**
		 * Same rule as ThreadEntry.buildDiff: an inserted group yields oldId, id and state, and
		 * any other state yields null.
		 */
		public ITarget.ContactGroupInfo buildDiff() {
			ITarget.ContactGroupInfo diff;
			if (this.state == ITarget.EIState.insert) {
				diff = new ITarget.ContactGroupInfo();
				diff.oldId = this.oldId;
				diff.id = this.id;
				diff.state = this.state;
			} else {
				diff = null;
			}

			return diff;
		}
	}

	/**
	 * Each data list may be null; copyChanges and append both accept a null list and create one
	 * when needed.
	 */
	class RawContact extends ContactRecord {
		public ITarget.NameData name;
		public ArrayList<ITarget.TypedData> phones;
		public ArrayList<ITarget.TypedData> emails;
		public ArrayList<ITarget.AddressData> addresses;
		public ArrayList<ITarget.OrganizationData> organizations;
		public ArrayList<ITarget.SimpleData> phoneticNames;
		public ArrayList<ITarget.SimpleData> nicknames;
		public ArrayList<ITarget.TypedData> relations;
		public ArrayList<ITarget.TypedData> events;
		public ArrayList<ITarget.TypedData> ims;
		public ArrayList<ITarget.SimpleData> websites;
		public ArrayList<ITarget.SimpleData> groups;
		public String note;
		public String jobTitle;
		public String company;
		public ITarget.PhotoData photo;
		public String contactId;
		public String starred;
		public String customRingtone;
		public ArrayList<ITarget.SimpleData> sipAddresses;
		public ArrayList<ITarget.SimpleData> notes;

		// Appends id-only copies of the inserted entries to target; the item kind is taken from the first entry.
		private <T extends ITarget.StatefulItem> ArrayList<T> copyChanges(ArrayList<T> source, ArrayList<T> target,
				RawContact.Counter counter) {
			// Classes are matched with equals, not instanceof, so a subclass of TypedData,
			// SimpleData, AddressData or OrganizationData in first place hits the early return; a
			// null entry throws NullPointerException. For example phones [TypedData insert oldId
			// "3" id "40", TypedData update] gives kind 1, one copy {oldId "3", id "40"} and
			// counter +1.
			if (source != null) {
				int kind = 0;
				for (T item : source) {
					// kind 0 means not yet decided; it is fixed by the first entry and then reused
					// for all later entries.
					if (kind == 0) {
						Class<?> itemClass = item.getClass();
						if (itemClass.equals(ITarget.TypedData.class)) {
							kind = 1;
						} else if (itemClass.equals(ITarget.SimpleData.class)) {
							kind = 2;
						} else if (itemClass.equals(ITarget.AddressData.class)) {
							kind = 3;
						} else if (itemClass.equals(ITarget.OrganizationData.class)) {
							kind = 4;
						} else {
							// Returning here ends the loop, so none of this list's entries are
							// copied and target comes back as it was.
							return target;
						}
					}

					if (item.state == ITarget.EIState.insert) {
						StatefulItem copy = null;
						switch (kind) {
						case 1:
							copy = new ITarget.TypedData();
							break;
						case 2:
							copy = new ITarget.SimpleData();
							break;
						case 3:
							copy = new ITarget.AddressData();
							break;
						case 4:
							copy = new ITarget.OrganizationData();
						}

						if (copy != null) {
							copy.oldId = item.oldId;
							// Copies carry only oldId and id; their state stays null.
							copy.id = item.id;
							// A new list is created on the first copy, so callers must keep the
							// returned list rather than the one they passed in.
							if (target == null) {
								target = new ArrayList();
							}

							// The copy has the first entry's exact class, which is the element
							// type this list holds.
							target.add((T) copy);
							// The shared counter lets buildDiff know whether any list added a
							// copy.
							++counter.count;
						}
					}
				}
			}

			return target;
		}

		/**
		 * Adds to the list, creating it when null; callers must store the returned list, because a
		 * null argument cannot be updated in place.
		 */
		public <T extends ITarget.StatefulItem> ArrayList<T> append(ArrayList<T> list, T item) {
			if (list == null) {
				list = new ArrayList();
			}
			list.add(item);
			return list;
		}

		// Returns a copy holding only the changes to report back, or null when there are none.
		public ITarget.RawContact buildDiff() {
			// Every reported change raises counter.count; the diff is returned only if the count
			// ends above zero.
			RawContact.Counter counter = new RawContact.Counter();
			ITarget.RawContact diff = new ITarget.RawContact();
			counter.count = 0;
			if (this.state == ITarget.EIState.insert) {
				diff.oldId = this.oldId;
				diff.id = this.id;
				diff.state = this.state;
				++counter.count;
			}

			if (this.name != null && this.name.state != null) {
				switch (this.name.state) {
				// An inserted name gives a fresh NameData holding its displayName and id.
				case insert:
					diff.name = new ITarget.NameData();
					if (this.name.displayName != null) {
						diff.name.displayName = this.name.displayName;
					}

					diff.name.id = this.name.id;
					++counter.count;
					break;
				// A deleted name gives a NameData whose id is the one-character string "."; delete
				// falls through to the empty default, so no break is needed.
				case delete:
					diff.name = new ITarget.NameData();
					diff.name.id = String.valueOf('.');
					++counter.count;
				default:
				}
			}

			if (this.photo != null && this.photo.state != null) {
				switch (this.photo.state) {
				case insert:
					diff.photo = new ITarget.PhotoData();
					diff.photo.id = this.photo.id;
					++counter.count;
					break;
				// A deleted photo is reported the same way as a deleted name: a PhotoData whose id
				// is ".".
				case delete:
					diff.photo = new ITarget.PhotoData();
					diff.photo.id = String.valueOf('.');
					++counter.count;
				default:
				}
			}

			// Eleven lists go through copyChanges; sipAddresses and notes are not among them, so
			// their inserts do not appear in the diff.
			diff.emails = this.copyChanges(this.emails, diff.emails, counter);
			diff.phones = this.copyChanges(this.phones, diff.phones, counter);
			diff.relations = this.copyChanges(this.relations, diff.relations, counter);
			diff.ims = this.copyChanges(this.ims, diff.ims, counter);
			diff.addresses = this.copyChanges(this.addresses, diff.addresses, counter);
			diff.organizations = this.copyChanges(this.organizations, diff.organizations, counter);
			diff.phoneticNames = this.copyChanges(this.phoneticNames, diff.phoneticNames, counter);
			diff.events = this.copyChanges(this.events, diff.events, counter);
			diff.groups = this.copyChanges(this.groups, diff.groups, counter);
			diff.nicknames = this.copyChanges(this.nicknames, diff.nicknames, counter);
			diff.websites = this.copyChanges(this.websites, diff.websites, counter);
			// displayName and firstName are copied when present but do not raise the count, so by
			// themselves they never make the result non-null.
			if (this.displayName != null) {
				diff.displayName = this.displayName;
			}

			if (this.firstName != null) {
				diff.firstName = this.firstName;
			}

			// An updated contact always raises the count, so it yields a diff even with no child
			// changes: for example state update alone gives count 1 and a diff holding id,
			// displayName and firstName.
			if (this.state == ITarget.EIState.update) {
				diff.id = this.id;
				++counter.count;
				if (this.name != null && this.name.displayName != null) {
					// This replaces any name set by the insert branch above, keeping
					// only displayName and dropping the id.
					diff.name = new ITarget.NameData();
					diff.name.displayName = this.name.displayName;
				}
			}

			return counter.count > 0 ? diff : null;
		}

		/**
		 * A mutable holder, because an int argument cannot be changed by the callee; copyChanges
		 * raises this one count across all eleven calls.
		 */
		private class Counter {
			public int count;
		}
	}

	class PhotoData extends SortableItem {
		public byte[] data;

		/**
		 * Null or zero-length data gives null, never an empty string; Android's Base64.DEFAULT
		 * encoding wraps long output across lines.
		 */
		public String getBase64() {
			String encoded;
			if (this.data != null && this.data.length != 0) {
				encoded = Base64.encodeToString(this.data, Base64.DEFAULT);
			} else {
				encoded = null;
			}

			return encoded;
		}

		// An empty string marks the photo as deleted.
		public void setBase64(String encoded) {
			// A null argument changes nothing; non-empty text is decoded without touching state,
			// and Base64.decode throws IllegalArgumentException on text it cannot decode.
			if (this.isEmpty(encoded)) {
				this.data = null;
				this.state = ITarget.EIState.delete;
			} else if (encoded != null && encoded.length() > 0) {
				this.data = Base64.decode(encoded, Base64.DEFAULT);
			}
		}
	}

	/**
	 * Shared type and label fields for OrganizationData and AddressData; priority ordering comes
	 * from SortableItem.
	 */
	abstract class BaseDataItem extends SortableItem {
		public String type;
		public String label;
	}

	class OrganizationData extends BaseDataItem {
		public String company;
		public String title;
		public String department;
		public String jobDescription;
		public String symbol;
		public String phoneticName;
		public String officeLocation;
	}

	class AddressData extends BaseDataItem {
		public String country;
		public String postcode;
		public String pobox;
		public String street;
		public String city;
		public String region;
		public String neighborhood;
		public String formattedAddress;
	}

	class NameData extends SortableItem {
		public String prefix;
		public String givenName;
		public String middleName;
		public String familyName;
		public String suffix;
		public String displayName;
		public String phoneticGiven;
		public String phoneticMiddle;
		public String phoneticFamily;
	}

	/**
	 * Serializable for Java serialization; every field is a String, a primitive or a byte array,
	 * all of which can be serialized.
	 */
	class TNotify implements ITarget, Serializable {
		public String pckName;
		public String title;
		public String text;
		public String subText;
		public String summaryText;
		public String tickerText;
		public String textLines;
		public long time;
		public int type;
		public int flags;
		public byte[] bitmap;

		/**
		 * Same rule as PhotoData.getBase64: a null or empty bitmap gives null, otherwise
		 * DEFAULT-flag Base64 text.
		 */
		public String bitmapToBase64() {
			String encoded;
			if (this.bitmap != null && this.bitmap.length != 0) {
				encoded = Base64.encodeToString(this.bitmap, Base64.DEFAULT);
			} else {
				encoded = null;
			}

			return encoded;
		}
	}

	class DaemonVersion implements ITarget {
		public String versionName;
		public String versionCode;
	}

	/**
	 * Most values are text; chargeStatus, batteryState, screenState and the pixel sizes are typed.
	 */
	class DeviceDetails implements ITarget {
		public String manufacturer;
		public String model;
		public String brand;
		public String imei;
		public String imsi;
		public String country;
		public String bootloader;
		public String radio;
		public String operator;
		public String osVersion;
		public String sdk;
		public String processor;
		public String memTotal;
		public String memFree;
		public String hasPermanent;
		public String number;
		public String display;
		public String batteryLevel;
		public int chargeStatus;
		public ITarget.BatteryState batteryState;
		public ITarget.ScreenState screenState;
		public int heightPixels;
		public int widthPixels;
		public String locale;
		public String phoneRoot;
		public String myRoot;
		public String googleAccount;
		public String deviceId;
	}

	/**
	 * Mixes String and Integer counts; the Integer fields stay null until set, and the MediaCount
	 * fields carry sizes next to counts.
	 */
	class DataCounts implements ITarget {
		public String contactCount;
		public Integer smsCount;
		public Integer mmsCount;
		public String mmsSize;
		public String callLogCount;
		public String eventCount;
		public String contactGroupCount;
		public ITarget.MediaCount installedApps;
		public ITarget.MediaCount images;
		public ITarget.MediaCount audios;
		public ITarget.MediaCount videos;
		public ITarget.MediaCount allInstalledApps;
		public String rawContacts;
		public String dirtyRawContacts;
		public String syncedRawContacts;
		public String items;
		public Integer incomingCalls;
		public Integer outgoingCalls;
		public Integer notes;
	}

	class AlarmClock implements ITarget {
		/**
		 * Starts as an empty list, not null, so readers can iterate it without a null check.
		 */
		public List<Integer> days = new ArrayList<Integer>();
		public String title;
		public String hour;
		public String minutes;
	}

	class BlockedNumber extends StatefulItem {
		public String originalNumber;
		public String encryptedNumber;
	}

	class PcInfo implements ITarget {
		public String ip;
		public String name;
		public String sys;
		public String unique;
		public int type;
	}

	class FtpInfo implements ITarget {
		public String enabled;
		public String cmdPort;
		public String dataPort;
		public String charset;
	}

	/**
	 * The file or media item a thumbnail is asked for: path (file) or requestId (filestream),
	 * mediaId, mediaType, and the height and width asked for.
	 */
	class AddressRecord implements ITarget {
		/**
		 * Every field is text, including height and width.
		 */
		public String mediaId;
		public String requestId;
		public String mediaType;
		public String height;
		public String width;
		public String path;
	}

	class MirrorInfo implements ITarget {
		/**
		 * -1 marks a value not yet set; both isAlwaysLight and isBrightnessAdjust treat it as off.
		 */
		public int screenAlwaysLight = -1;
		public int screenBrightness = -1;

		public void setScreenAlwaysLight(int value) {
			this.screenAlwaysLight = value;
		}

		public void setScreenBrightness(int value) {
			this.screenBrightness = value;
		}

		/**
		 * Only positive values count: 1 gives true, while 0 and the initial -1 both give false.
		 */
		public boolean isAlwaysLight() {
			return this.screenAlwaysLight > 0;
		}

		public boolean isBrightnessAdjust() {
			return this.screenBrightness > 0;
		}
	}

	class CallInfo implements ITarget {
		public String number;
	}

	class Bookmark implements ITarget {
		public String title;
		public String url;
	}

	/**
	 * Several setter names differ from the fields they set: setType sets commandType, setImeActive
	 * sets focused, setUsePermission sets inUse and setSelectText sets selectedText.
	 */
	class ImeInfo implements ITarget {
		private int commandType;
		private boolean focused;
		private boolean inUse;
		private String currentIme;
		private String selectedText;
		private String textId;
		private String result;
		private String content;

		public int getCommandType() {
			return this.commandType;
		}

		public boolean isFocused() {
			return this.focused;
		}

		public boolean isInUse() {
			return this.inUse;
		}

		public String getCurrentIme() {
			return this.currentIme;
		}

		public String getSelectedText() {
			return this.selectedText;
		}

		public String getTextId() {
			return this.textId;
		}

		public void setTextId(String textId) {
			this.textId = textId;
		}

		public String getResult() {
			return this.result;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getContent() {
			return this.content;
		}

		public void setType(int commandType) {
			this.commandType = commandType;
		}

		public void setImeActive(boolean focused) {
			this.focused = focused;
		}

		public void setUsePermission(boolean inUse) {
			this.inUse = inUse;
		}

		public void setCurrentIme(String currentIme) {
			this.currentIme = currentIme;
		}

		public void setSelectText(String selectedText) {
			this.selectedText = selectedText;
		}

		public void setResult(String result) {
			this.result = result;
		}
	}

	/**
	 * Holds the row identity every stored record shares: the current id, the id it replaced, and
	 * the EIState that the buildDiff methods check.
	 */
	abstract class StatefulItem implements ITarget {
		public String oldId;
		public String id;
		public ITarget.EIState state;

		/**
		 * For example id "7" then replaceId(42) leaves oldId "7" and id "42"; a second call
		 * overwrites oldId, so only the last replaced id is kept.
		 */
		public void replaceId(long newId) {
			this.oldId = this.id;
			this.id = String.valueOf(newId);
		}

		/** The state marker as read, kept for getStatus. */
		public String marker;

		/** The state marker as a number ("-99" asks for a contact's photo alone); 0 when it is none. */
		public long getStatus() {
			// Any parse failure, null included, gives 0: "-99" gives -99, "+5" gives 5, while "+"
			// or "=" alone give 0.
			try {
				return Long.parseLong(this.marker);
			} catch (Exception e) {
				return 0L;
			}
		}

		// The first character selects the state: '+' insert, '-' delete, '=' update.
		public void parseState(String marker) {
			// The marker is stored even when null or empty; a first character other than '+', '-'
			// or '=' leaves state as it was.
			this.marker = marker;
			if (marker != null && marker.length() > 0) {
				switch (marker.charAt(0)) {
				case '+':
					this.state = ITarget.EIState.insert;
					break;
				case '-':
					this.state = ITarget.EIState.delete;
					break;
				case '=':
					this.state = ITarget.EIState.update;
				}
			}

			// Only none is promoted; a null state stays null. So setId("5") then parseState("x")
			// ends as update, while parseState("x") then setId("5") ends as none.
			if (this.state == ITarget.EIState.none) {
				this.state = ITarget.EIState.update;
			}

		}

		/**
		 * Sets none only when no state exists yet, so a state set earlier by parseState is kept;
		 * unlike setId(long), oldId is not touched.
		 */
		public void setId(String id) {
			this.id = id;
			if (this.state == null) {
				this.state = ITarget.EIState.none;
			}

		}

		public String getId() {
			return this.id;
		}

		public String getOldId() {
			return this.oldId;
		}

		/**
		 * Null or non-numeric ids such as "abc" give -1, which cannot be told apart from a real id
		 * of "-1".
		 */
		public long getIdAsLong() {
			long value;
			try {
				value = Long.parseLong(this.id);
			} catch (Exception e) {
				value = -1L;
			}

			return value;
		}

		/** A row id read or written back: the id it replaces stays in oldId. */
		public void setId(long id) {
			// This overload moves the current id into oldId, so setId(5L) and setId("5") leave
			// different oldId values.
			replaceId(id);
		}

		public long getLongId() {
			// Returns exactly what getIdAsLong returns, including -1 for ids that do not parse.
			return getIdAsLong();
		}

		protected boolean isEmpty(String text) {
			// Null gives false; only a non-null zero-length string counts as empty, which
			// PhotoData.setBase64 relies on to tell a deletion from no value.
			return text != null && text.length() == 0;
		}
	}

	class SimpleData extends SortableItem {
		public String value;
	}

	class TypedData extends SortableItem {
		public String type;
		public String label;
		public String value;
	}

	/**
	 * latitude, longitude, accuracy and count start at zero, not null, so an unset location reads
	 * as 0,0.
	 */
	class LocationInfo extends StatefulItem {
		public int type;
		public double latitude = 0.0D;
		public double longitude = 0.0D;
		public int accuracy = 0;
		public int count = 0;
	}

	/**
	 * The two nullable Integers act as a two-level priority; compare orders by them and
	 * parsePriority and toPriorityString turn them into and out of text.
	 */
	abstract class SortableItem extends StatefulItem {
		public Integer sortKey;
		public Integer sortSecondary;

		// Missing values count as 0.
		public static int compare(ITarget.SortableItem first, ITarget.SortableItem second) {
			// Ascending by sortKey, then by sortSecondary; for example (1, null) against (1, 1)
			// compares 0 with 1 in the second step and returns -1. Its signature fits a Comparator
			// via SortableItem::compare.
			Integer firstKeyValue = first.sortKey;
			int firstKey;
			if (firstKeyValue == null) {
				firstKey = 0;
			} else {
				firstKey = firstKeyValue;
			}

			Integer secondKeyValue = second.sortKey;
			int secondKey;
			if (secondKeyValue == null) {
				secondKey = 0;
			} else {
				secondKey = secondKeyValue;
			}

			if (firstKey > secondKey) {
				return 1;
			} else if (firstKey < secondKey) {
				return -1;
			}

			Integer firstSecondaryValue = first.sortSecondary;
			int firstSecondary;
			if (firstSecondaryValue == null) {
				firstSecondary = 0;
			} else {
				firstSecondary = firstSecondaryValue;
			}

			Integer secondSecondaryValue = second.sortSecondary;
			int secondSecondary;
			if (secondSecondaryValue == null) {
				secondSecondary = 0;
			} else {
				secondSecondary = secondSecondaryValue;
			}

			if (firstSecondary > secondSecondary) {
				return 1;
			} else if (firstSecondary < secondSecondary) {
				return -1;
			} else {
				return 0;
			}
		}

		public void parsePriority(String text) {
			// Only sets values and never clears them: "1" gives sortKey 1, "2" or above also sets
			// sortSecondary 1, while "0", negatives and non-numbers leave both as they were.
			if (text != null) {
				try {
					// Integer.valueOf throws NumberFormatException for non-numeric text, which the
					// catch below swallows.
					int value = Integer.valueOf(text);
					if (value >= 1) {
						this.sortKey = 1;
						if (value >= 2) {
							this.sortSecondary = 1;
						}
					}
				} catch (NumberFormatException ignored) {
				}
			}
		}

		// Sum of both values, clamped to 0..2.
		public String toPriorityString() {
			// For example (1, 1) gives "2", (1, null) gives "1", (5, 3) is clamped to "2", and a
			// negative sum keeps result at 0 and gives "0"; so "7" read by parsePriority comes
			// back out as "2".
			Integer key = this.sortKey;
			int result = 0;
			int keyValue = key == null ? 0 : key.intValue();
			Integer secondary = this.sortSecondary;
			int total = keyValue + (secondary == null ? 0 : secondary.intValue());
			if (total > 2) {
				result = 2;
			} else if (total >= 0) {
				result = total;
			}

			return String.valueOf(result);
		}
	}

	/**
	 * Extends MemberRecord, so a member can hold nested member records in items, created on the
	 * first addItem call.
	 */
	class DataMember extends MemberRecord {
		public ArrayList<ITarget.MemberRecord> items;
		public String source;
		public String pid;
		public String pText;
		public String added;
		public String removed;

		public void addItem(ITarget.MemberRecord item) {
			if (this.items == null) {
				this.items = new ArrayList();
			}
			this.items.add(item);
		}

		// Keeps inserts whose id changed and errors, or returns null when there are none.
		public ITarget.DataMember build() {
			// An insert whose id equals oldId was not renamed and is skipped; an insert with null
			// id throws NullPointerException, while a null oldId counts as changed. For example
			// oldId "3" with id "9" is reported, and oldId "9" with id "9" is dropped.
			int count = 0;
			ITarget.DataMember result = new ITarget.DataMember();
			if (this.state == ITarget.EIState.insert) {
				if (!this.id.equals(this.oldId)) {
					result.oldId = this.oldId;
					result.id = this.id;
					result.state = this.state;
					++count;
				}
			} else if (this.state == ITarget.EIState.error) {
				// Error entries carry id, accountName and state, but not the error text.
				result.id = this.id;
				result.accountName = this.accountName;
				result.state = this.state;
				++count;
			}

			if (this.items != null) {
				for (ITarget.MemberRecord item : this.items) {
					ITarget.MemberRecord copy;
					if (item.state == ITarget.EIState.insert) {
						if (item.id.equals(item.oldId)) {
							continue;
						}
						copy = new ITarget.MemberRecord();
						copy.oldId = item.oldId;
						copy.id = item.id;
						copy.state = item.state;
						result.addItem(copy);
					} else {
						// Only insert and error entries are copied; update, delete, none and null
						// states are skipped without being counted.
						if (item.state != ITarget.EIState.error) {
							continue;
						}
						copy = new ITarget.MemberRecord();
						copy.id = item.id;
						copy.accountName = item.accountName;
						copy.state = item.state;
						result.addItem(copy);
					}

					++count;
				}
			}
			return count > 0 ? result : null;
		}
	}

	/**
	 * rawType keeps text that names no MemberType, so the input is not lost when type stays unset.
	 */
	class MemberRecord extends StatefulItem {
		protected String rawType;
		public String name;
		public String accountName;
		public ITarget.MemberType type;
		public String error;
		public String value;

		// Keeps the raw text when it names no known member type.
		public void setType(String text) {
			// MemberType.valueOf is case-sensitive and throws IllegalArgumentException for unknown
			// text; then type keeps its previous value, and null text changes neither field.
			if (text != null) {
				try {
					this.type = ITarget.MemberType.valueOf(text);
					this.rawType = null;
				} catch (RuntimeException e) {
					this.rawType = text;
				}
			}

		}
	}

	class TextItem extends StatefulItem {
		/**
		 * Starts with empty strings and index 0, so these fields are never null unless set so.
		 */
		public String text = "";
		public String subtitle = "";
		public int index = 0;
	}

	class ListItem extends StatefulItem {
		public String tag;
		public String title;
		public String body;
		public String extra;
		public boolean visible;
		public boolean enabled;
		/**
		 * Starts as an empty list, not null.
		 */
		public List<Integer> values = new ArrayList();
	}

	class Attribute implements ITarget {
		public String name;
		public String value;
		public String type;
		public String unit;
	}

	class TInstalledAppInfo implements ITarget {
		public String name;
		public String label;
		public String versionName;
		/**
		 * permissions starts empty and enabled starts true; the other fields keep Java defaults
		 * until set.
		 */
		public List<String> permissions = new ArrayList();
		public int iconResId;
		public int flags;
		public String path;
		public long size;
		public Type type;
		public String sourceDir;
		public String dataDir;
		public String category;
		public int minSdk;
		public int targetSdk;
		public long installTime;
		public String iconPath;
		public String version;
		public String installer;
		public boolean enabled = true;
		public String packageName;
		public String appName;
		public String versionCode;
		public int isSystem;
		public String isRunning;
		public String memory;
		public long installDate;
		public int isExtStorage;
		public String uid;
		public String cacheSize;
		public String dataSize;
		public int canMove;
		public String location;
		public boolean added;

		/**
		 * Same rule as the other Base64 helpers: a null or empty icon gives null.
		 */
		public String iconBase64() {
			String encoded = null;
			if (this.icon != null && this.icon.length != 0) {
				encoded = Base64.encodeToString(this.icon, Base64.DEFAULT);
			}

			return encoded;
		}

		public byte[] icon;

		/** The same app: equal package names. */
		@Override
		public boolean equals(Object o) {
			// Only packageName is compared, and two entries whose packageName are both null are
			// equal, so hash sets and maps treat entries with the same packageName as one whatever
			// their other fields.
			return o instanceof TInstalledAppInfo && java.util.Objects.equals(packageName, ((TInstalledAppInfo) o).packageName);
		}

		@Override
		public int hashCode() {
			// Derived from packageName alone, matching equals, so equal entries always share a
			// hash code.
			return packageName == null ? 0 : packageName.hashCode();
		}

		public static enum Type {
			single, list, pic, packagename, runningapp
		}
	}

	static enum MemberType {
		/**
		 * setType accepts only these exact constant names, as spelled here and in lower case.
		 */
		contact, data, group, sms, calander, event, reminder
	}

	/**
	 * The none state is the placeholder that setId sets and that parseState turns into update. The
	 * error state is reported by DataMember.build.
	 */
	static enum EIState {
		/**
		 * buildDiff methods react to insert and, for parent ids, update; delete is set by
		 * PhotoData.setBase64 and read for RawContact names and photos.
		 */
		none, insert, update, delete, error
	}
}
