package com.jb.zerocontacts.imageloaded;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * handleMessage runs on the thread of the looper passed in.
 */
class ImageMessageHandler$WorkHandler extends Handler {

    public ImageMessageHandler$WorkHandler(Looper looper) {
        super(looper);

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {


        }
    }

}
