package com.norvelia.networkswitcherlibrary.activities;

import android.content.Context;
import android.media.AudioManager;

/**
 * This class handles the instantiation of an audiomanager.
 * 
 */
public final class AudioManagerHolder {

    public AudioManager audioManager;

    public AudioManagerHolder() {
    }

    public AudioManagerHolder(Context context) {
        // The no-argument constructor leaves audioManager null.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
