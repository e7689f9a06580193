package com.jb.zerosms.background.pro;

/**
 * Event record of the provider's scan channel.
 */
class ScanRecord extends EventRecord {
}
