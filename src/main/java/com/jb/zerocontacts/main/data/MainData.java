package com.jb.zerocontacts.main.data;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the dial pad, its search thread and the SIM import.
 */
public class MainData {
    /** The digits the search runs on. */
    public static String searchKey;

    /** The typed number that the save rows act on. */
    public static String currentNumber;

    /** The search's result rows (ContactRecord). */
    public static ArrayList results = new ArrayList();

    /** The last key typed; 0xFFFF for a delete. */
    public static int lastInputChar;

    /** The contacts found for the SIM import. */
    public static List contacts;
}
