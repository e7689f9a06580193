/*
 * Declares an empty package-private class with no members.
 */
package com.jb.zerosms.ui.zerocontact;

class ContactPlaceholder {
}
