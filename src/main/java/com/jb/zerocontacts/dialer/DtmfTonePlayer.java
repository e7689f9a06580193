/*
 * Plays short DTMF key tones for dialpad digits through a ToneGenerator on the music stream, tied
 * to one Activity. ensureToneGenerator creates the generator lazily and releaseToneGenerator frees
 * it. playDigit maps a key index to a tone, and playTone starts that tone only while the ringer is
 * in normal mode. Every access to the generator goes through the lock, so a release on one thread
 * cannot race a tone start on another. Until ensureToneGenerator succeeds, and after a release,
 * digits are silently dropped.
 */
package com.jb.zerocontacts.dialer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class DtmfTonePlayer {
    /**
     * Guards every read and write of toneGenerator.
     */
    private Object lock = new Object();
    private ToneGenerator toneGenerator;
    private Activity activity;

    public DtmfTonePlayer(Activity activity) {
        this.activity = activity;
    }

    public void ensureToneGenerator() {
        synchronized (lock) {
            if (toneGenerator == null) {
                try {
                    // Volume 80 is on ToneGenerator's 0–100 scale; if construction throws, the
                    // field stays null and playTone does nothing.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                    // Lets the hardware volume keys adjust the same stream the tones play on.
                    this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                } catch (RuntimeException e) {
                    toneGenerator = null;
                }
            }
        }
    }

    public void releaseToneGenerator() {
        synchronized (lock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                // Nulling the field lets a later ensureToneGenerator build a fresh generator.
                toneGenerator = null;
            }
        }
    }

    public void playDigit(int id) {
        // Indexes 0–9 play the matching digit, 10 plays the star key and 11 the pound key; any
        // other index is ignored.
        switch (id) {
            case 0:
                playTone(ToneGenerator.TONE_DTMF_0);
                break;

            case 1:
                playTone(ToneGenerator.TONE_DTMF_1);
                break;

            case 2:
                playTone(ToneGenerator.TONE_DTMF_2);
                break;

            case 3:
                playTone(ToneGenerator.TONE_DTMF_3);
                break;

            case 4:
                playTone(ToneGenerator.TONE_DTMF_4);
                break;

            case 5:
                playTone(ToneGenerator.TONE_DTMF_5);
                break;

            case 6:
                playTone(ToneGenerator.TONE_DTMF_6);
                break;

            case 7:
                playTone(ToneGenerator.TONE_DTMF_7);
                break;

            case 8:
                playTone(ToneGenerator.TONE_DTMF_8);
                break;

            case 9:
                playTone(ToneGenerator.TONE_DTMF_9);
                break;

            case 10:
                playTone(ToneGenerator.TONE_DTMF_S);
                break;

            case 11:
                playTone(ToneGenerator.TONE_DTMF_P);
                break;

            default:
                break;
        }
    }

    private void playTone(int tone) {
        AudioManager mgr = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = mgr.getRingerMode();
        // Silent and vibrate modes suppress tones entirely.
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return;
        }
        synchronized (lock) {
            if (toneGenerator != null) {
                // Each tone lasts 150 ms.
                toneGenerator.startTone(tone, 150);
            }
        }
    }
}
