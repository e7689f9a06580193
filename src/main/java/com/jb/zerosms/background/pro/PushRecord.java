package com.jb.zerosms.background.pro;

/**
 * Event record of the provider's push channel.
 */
class PushRecord extends EventRecord {
}
