package com.jb.zerocontacts.location;

/**
 * The place of a phone number: the area or city, and the country as a fallback.
 */
public class LocationInfo {
    public String location;
    public String fallbackLocation;
}
