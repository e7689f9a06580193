package com.jb.zerosms.ui.contacts;

/**
 * Sections of a list from their titles and row counts, e.g. titles {A, B} and counts {3, 2}: A
 * starts at 0, B at 3.
 */
public class ContactsIndexer {

    private final String[] sections;
    private final int[] positions;
    private final int count;

    public ContactsIndexer(String[] sections, int[] counts) {
        this.sections = sections;
        positions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            positions[i] = position;
            position += counts[i];
        }
        count = position;
    }

    public Object[] getSections() {
        return sections;
    }

    /** The first position of the section, or -1 past the last one. */
    public int getPositionForSection(int section) {
        if (section < 0 || section >= sections.length || section >= positions.length) {
            return -1;
        }
        return positions[section];
    }

    /** The section holding the position, or -1 outside the list. */
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= count) {
            return -1;
        }
        int section = 0;
        while (section + 1 < positions.length && positions[section + 1] <= position) {
            section++;
        }
        return section;
    }

    /** The first position of the section with this title, or -1 if there is none. */
    public int getPositionForLetter(String letter) {
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equalsIgnoreCase(letter)) {
                return getPositionForSection(i);
            }
        }
        return -1;
    }
}
