/*
 * Callback that receives the MusicData item the user clicked.
 */
package com.callalor.myt.Listener;

import com.callalor.myt.Model.MusicData;

public interface OnClickMusicDataListener {
    void onClickMusicData(MusicData data);
}
