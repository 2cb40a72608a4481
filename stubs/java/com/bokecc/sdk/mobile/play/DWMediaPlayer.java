// Stand-in for the CC video SDK player (com.bokecc.sdk.mobile.play.DWMediaPlayer): a plain
// MediaPlayer that plays the url given to setDataSource and reports its errors as ErrorCode values.
package com.bokecc.sdk.mobile.play;

import android.media.MediaPlayer;

import com.bokecc.sdk.mobile.exception.ErrorCode;

public class DWMediaPlayer extends MediaPlayer {

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        super.setOnErrorListener(listener == null ? null : new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                int code = what;
                if (extra == MEDIA_ERROR_IO || extra == MEDIA_ERROR_TIMED_OUT) {
                    code = ErrorCode.NETWORK_ERROR.Value();
                } else if (extra == MEDIA_ERROR_MALFORMED || extra == MEDIA_ERROR_UNSUPPORTED) {
                    code = ErrorCode.INVALID_REQUEST.Value();
                }
                return listener.onError(mp, code, extra);
            }
        });
    }
}
