package com.jb.zerosms.background.pro;

/**
 * Event record of the provider's flush channel.
 */
class FlushRecord extends EventRecord {
}
