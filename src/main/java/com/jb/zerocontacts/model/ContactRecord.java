/*
 * Holds one contact entry as a serializable object: account fields, flags and three lazily created
 * lists (ContactDetail children, ContactDetail extras and integer ids). The add methods create a
 * list on first use. equals compares records field by field and matches list elements in any
 * order, with rules that differ for children and extras. A null list and an empty list are never
 * equal, so whether a list was ever created affects equality.
 */
package com.jb.zerocontacts.model;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ContactRecord implements Serializable {
  public static int KIND_PRIMARY = 0; //类别0
  public static int KIND_SECONDARY = 1; //类别1
  public static int KIND_TERTIARY = 2; //类别2
  public String highlightText;
  public int code = -1;
  public int contactId = -1;
  public int rawContactId = -1;
  public boolean simAccount = false;
  public ContactDetail parent = null;

  public boolean numberMatch;
  public String accountName;
  public byte[] hash = null;
  public String accountType;
  public int flags;
  public long photoId = -1;

  public String customRingtone;
  /**
   * These are raw lists; hasChildWithKey and equals iterate them as ContactDetail, so any other
   * element type throws ClassCastException there.
   */
  public ArrayList children = null;
  public ArrayList pending = null;
  public ArrayList extras = null;
  public SparseArray sparseData;
  public ArrayList matches;
  public int[] highlightStarts;

  public ContactDetail owner = null;
  public boolean nameMatch = false;
  public boolean locked = false;

  public int starred = 0;

  /**
   * Holds Integer ids; addId keeps them distinct.
   */
  public ArrayList idList = null;
  public int position;

  public int timesContacted = 0;
  public int weight = 1;

  public void addChild(ContactDetail child) {
    getChildren().add(child);
  }

  public void addExtra(ContactDetail child) {
    getExtras().add(child);
  }

  /**
   * The int is boxed, so contains compares by Integer value and a repeated id is ignored.
   */
  public void addId(int id) {
    ArrayList list = getIdList();
    if (!list.contains(id)) {
      list.add(id);
    }
  }

  /**
   * Public and creating: calling it on a record with no ids sets an empty list, which makes that
   * record unequal to an otherwise identical one whose idList is still null.
   */
  public ArrayList getIdList() {
    if (idList == null) {
      idList = new ArrayList();
    }
    return idList;
  }

  private ArrayList getExtras() {
    if (extras == null) {
      extras = new ArrayList();
    }
    return extras;
  }

  private ArrayList getChildren() {
    if (children == null) {
      children = new ArrayList();
    }
    return children;
  }

  /**
   * Compares key with each child's value. Returns false when there are no children.
   */
  public boolean hasChildWithKey(String key) {
    if (children == null || children.size() == 0) {
      return false;
    }
    for (Iterator<ContactDetail> i = children.iterator(); i.hasNext(); ) {
      ContactDetail svr = i.next();
      // key must be non-null once children exist, or this throws NullPointerException; a child
      // with a null value never matches.
      if (key.equals(svr.value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Compares parent by name only, then accountType, accountName, customRingtone, the hash bytes,
   * and the id, child and extra lists. Each list must have the same size, and every element here
   * must have a match in the other list, in any order.
   */
  @Override
  public boolean equals(Object a) {
    boolean result = true;
    // Same reference: result stays true and every field check is skipped.
    if (this == a) {
      // equals
    } else if (a instanceof ContactRecord) {
      ContactRecord aa = (ContactRecord) a;

      // parent's name
      if ((parent != null && aa.parent == null) || (parent == null && aa.parent != null)) {
        return false;
      } else if (parent != null && aa.parent != null) {
        // Only the parents' names are compared, and parent.name must be non-null when both parents
        // exist.
        if (!parent.name.equals(aa.parent.name)) {
          return false;
        }
      }

      if ((accountType != null && aa.accountType == null) || (accountType == null && aa.accountType != null)) {
        return false;
      } else if (accountType != null) {
        if (!accountType.equals(aa.accountType)) {
          return false;
        }
      }

      if ((accountName != null && aa.accountName == null) || (accountName == null && aa.accountName != null)) {
        return false;
      } else if (accountName != null) {
        if (!accountName.equals(aa.accountName)) {
          return false;
        }
      }

      if ((customRingtone != null && aa.customRingtone == null) || (customRingtone == null && aa.customRingtone != null)) {
        return false;
      } else if (customRingtone != null) {
        if (!customRingtone.equals(aa.customRingtone)) {
          return false;
        }
      }

      if ((hash != null && aa.hash == null) || (hash == null && aa.hash != null)) {
        return false;
      } else if (hash != null && aa.hash != null) {
        // The length check keeps hashEquals in range, since it indexes the other array up to this
        // array's length.
        if (hash.length != aa.hash.length) {
          return false;
        } else if (!hashEquals(aa.hash)) {
          return false;
        }
      }

      if ((idList != null && aa.idList == null) || (idList == null && aa.idList != null)) {
        return false;
      } else if ((idList != null && aa.idList != null)) {
        // The sizes must be equal and every id here must be found in the other list; with distinct
        // ids, as addId keeps them, that means the same set in any order, e.g. [3, 7] equals [7,
        // 3].
        if (idList.size() != aa.idList.size()) {
          return false;
        } else {
          if (!containsAllIds(aa.idList)) {
            return false;
          }
        }
      }

      if ((children != null && aa.children == null) || (children == null && aa.children != null)) {
        return false;
      } else if (children != null && aa.children != null) {
        if (children.size() != aa.children.size()) {
          return false;
        } else {
          if (!containsAllChildren(aa.children)) {
            return false;
          }
        }
      }

      if ((extras != null && aa.extras == null) || (extras == null && aa.extras != null)) {
        return false;
      } else if (extras != null && aa.extras != null) {
        if (extras.size() != aa.extras.size()) {
          return false;
        } else {
          if (!containsAllExtras(aa.extras)) {
            return false;
          }
        }
      }
    } else {
      result = false;
    }
    return result;
  }

  private boolean containsAllIds(ArrayList idsToCheck) {
    boolean rs = true;
    for (Iterator<Integer> i = idList.iterator(); i.hasNext(); ) {
      Integer id = i.next();
      boolean found = false;
      for (Iterator<Integer> j = idsToCheck.iterator(); j.hasNext(); ) {
        Integer id2 = j.next();
        if (id.equals(id2)) {
          found = true;
          break;
        }
      }
      if (!found) {
        rs = false;
        break;
      }
    }
    return rs;
  }

  private boolean containsAllChildren(ArrayList childrenToCheck) {
    boolean result = true;
    for (Iterator<ContactDetail> i = children.iterator(); i.hasNext(); ) {
      ContactDetail c1 = i.next();
      boolean found = false;
      for (Iterator<ContactDetail> j = childrenToCheck.iterator(); j.hasNext(); ) {
        ContactDetail c2 = j.next();
        // Children match only when they have the same type. For type 0, two null values match, one
        // null value does not, and otherwise value and name must both be equal. Other types
        // compare names alone, e.g. two type-1 children named "a" match whatever their values.
        if (c1.type != c2.type) {
          continue;
        } else {
          if (c1.type == 0) {
            if (c1.value == null && c2.value == null) {
              found = true;
              break;
            } else if (c1.value == null || c2.value == null) {
              continue;
            } else {
              if (c1.value.equals(c2.value) && c1.name.equals(c2.name)) {
                found = true;
                break;
              }
            }
          } else {
            if (c1.name.equals(c2.name)) {
              found = true;
              break;
            }
          }
        }
      }
      if (!found) {
        result = false;
        break;
      }
    }
    return result;
  }

  private boolean containsAllExtras(ArrayList extrasToCheck) {
    boolean result = true;
    for (Iterator<ContactDetail> i = extras.iterator(); i.hasNext(); ) {
      ContactDetail c1 = i.next();
      boolean found = false;
      for (Iterator<ContactDetail> j = extrasToCheck.iterator(); j.hasNext(); ) {
        ContactDetail c2 = j.next();
        // Extras must also share a category before their type is checked.
        if (c1.category != c2.category) {
          continue;
        }
        if (c1.type != c2.type) {
          continue;
        } else {
          if (c1.category == 5 && c1.type == 3) {
          }
          if (c1.type == 0) {
            // Unlike children, a null value on either side falls back to a name comparison, so a
            // type-0 extra with value null matches one with value "x" when the names agree.
            if (c1.value == null || c2.value == null) {
              if (c1.name.equals(c2.name)) {
                found = true;
                break;
              }
            } else if (c1.value.equals(c2.value) && c1.name.equals(c2.name)) {
              found = true;
              break;
            }
          } else {
            if (c1.name.equals(c2.name)) {
              found = true;
              break;
            }
          }
        }
      }
      if (!found) {
        result = false;
        break;
      }
    }
    return result;
  }

  /**
   * Compares byte by byte and stops at the first difference; the caller has already checked that
   * both arrays have the same length.
   */
  private boolean hashEquals(byte[] a) {
    boolean rs = true;
    for (int i = 0; i < hash.length; i++) {
      if (hash[i] != a[i]) {
        rs = false;
        break;
      }
    }
    return rs;
  }
}
