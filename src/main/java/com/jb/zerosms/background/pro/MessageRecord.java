package com.jb.zerosms.background.pro;

/**
 * Event record of the provider's message channel.
 */
class MessageRecord extends EventRecord {
}
