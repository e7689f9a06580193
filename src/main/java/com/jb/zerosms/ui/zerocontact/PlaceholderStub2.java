/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jb.zerosms.ui.zerocontact;

class PlaceholderStub2 {}
