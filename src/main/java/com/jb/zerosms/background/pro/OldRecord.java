package com.jb.zerosms.background.pro;

/**
 * Event record of the provider's old channel.
 */
class OldRecord extends EventRecord {
}
