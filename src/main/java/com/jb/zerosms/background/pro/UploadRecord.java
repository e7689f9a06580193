package com.jb.zerosms.background.pro;

/**
 * Event record of the provider's upload and post channels.
 */
class UploadRecord extends EventRecord {
}
