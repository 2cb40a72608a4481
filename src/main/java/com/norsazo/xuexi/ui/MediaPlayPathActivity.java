/*
 * Plays one video from a path passed in the intent, using the DWMediaPlayer drawn on a
 * SurfaceView. On the UI thread the flow is: onCreate builds the views, the progress handler and
 * the player, then starts loading at once on wifi, shows a prompt on other networks, or only a
 * toast when offline. Once loading has started, onPrepared starts playback and sizes the surface.
 * A one-second timer then drives the seek bar through playerHandler, and the isPrepared and
 * isReset flags carry the player across surface loss and re-creation. Touch gestures toggle the
 * bottom bar and change volume or window brightness, and player errors become a dialog that closes
 * the activity.
 */
package com.norsazo.xuexi.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.cc.ParamsUtil;
import com.norsazo.xuexi.util.AppUtils;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.Tool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own buffering, prepared and error listener for the player and its own
 * SurfaceHolder callback, so those events all arrive as methods of this class.
 */
public class MediaPlayPathActivity extends BaseActivity implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        SurfaceHolder.Callback {

    /**
     * Created in initPlayInfo and set to null in onDestroy; the progress handler and
     * surfaceDestroyed check for null before using it.
     */
    private DWMediaPlayer player;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView playOp;
    private TextView tvBack;
    private ProgressBar bufferProgressBar;
    private SeekBar skbProgress;
    /**
     * Created with the activity; its task is scheduled once in initPlayInfo and both are cancelled
     * in onDestroy.
     */
    private Timer timer = new Timer();
    private TextView playDuration;
    private View playerBottomLayout;
    private TextView videoDuration;
    /**
     * Handler that turns timer ticks into progress updates on the thread that created it, so views
     * are only touched from that thread.
     */
    private Handler playerHandler;
    private TimerTask timerTask;
    /**
     * True from onPrepared until surfaceDestroyed resets the player; it gates both the timer ticks
     * and the play/pause button.
     */
    private boolean isPrepared;
    /**
     * Set in surfaceDestroyed when the player had a source, and cleared in surfaceCreated when the
     * source is loaded again.
     */
    private boolean isReset;
    /**
     * Index into screenSizeArray: 0 fills the window, 1 to 3 scale the fitted video size to 100%,
     * 75% or 50%.
     */
    private int currentScreenSizeFlag = 1;// 默认是100%
    /**
     * Labels read by getScreenSizeParams; the text before the percent sign is parsed as the scale,
     * so each entry is either a number followed by "%" or has no "%" at all.
     */
    private final String[] screenSizeArray = {"满屏", "100%", "75%", "50%"};
    private String path = "http://r.media-host.example/B4CAD1573061CDA99C33DC5901307461_WEB";
    private String title;
    private LinearLayout ll_notwifi;
    private TextView tv_notwifi_play;
    List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent's path replaces the field's default value, so a missing "path" extra leaves
        // the field null before any setDataSource call.
        title = getIntent().getStringExtra("title");
        path = getIntent().getStringExtra("path");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.media_play);
        initView();
        initPlayHander();
        // initPlayInfo must run before the network switch below, because the wifi case calls
        // setDataSource on the player it creates.
        initPlayInfo();

        //播放前检测网络
        int netState = AppUtils.getAPNType(this);
        // The network type decides whether loading starts now: 1 is treated as wifi and begins
        // preparing at once, -1 means no connection, and any other value shows the prompt whose
        // button starts playback in onClick.
        switch (netState) {
            case 1:
                //如果网络是wifi播放
                try {
                    player.setDataSource(path);
                    player.prepareAsync();
                    bufferProgressBar.setVisibility(View.VISIBLE);
                } catch (IllegalArgumentException e) {
                    Log.e("player error", e.getMessage());
                } catch (SecurityException e) {
                    Log.e("player error", e.getMessage());
                } catch (IllegalStateException e) {
                    Log.e("player error", e + "");
                } catch (IOException e) {
                    Log.e("player error", e.getMessage());
                }
                break;
            // Offline: only a toast is shown and nothing is loaded; playback cannot start later
            // from this screen.
            case -1:
                Tool.Toast(MediaPlayPathActivity.this, "藐视断网了，请检查网络");
                bufferProgressBar.setVisibility(View.GONE);
                break;
            // Any other connection type waits for the user to confirm through tv_notwifi_play
            // before data is used.
            default:
                ll_notwifi.setVisibility(View.VISIBLE);
                bufferProgressBar.setVisibility(View.GONE);
        }

        // The detector is fed from onTouchEvent; its listener handles taps on the bottom bar and
        // the vertical drags for volume and brightness.
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        super.onCreate(savedInstanceState);
        //根据传感器旋转屏幕
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        //缺省数据
        int count = 10;
        // Ten empty maps are added to mapList; nothing else in this class reads them.
        for (int i = 0; i < count; i++) {
            HashMap<String, Object> map = new HashMap<>();
            mapList.add(map);
        }
        // The three optional extras fill the header text views; a missing extra sets null text.
        String name = getIntent().getStringExtra("coursename");
        String bookname = getIntent().getStringExtra("bookname");
        String cc_className = getIntent().getStringExtra("courseinfo");
        TextView tvcourname = (TextView) findViewById(R.id.tv_course_name);
        TextView tvbookname = (TextView) findViewById(R.id.tv_book_name);
        TextView tvccclassname = (TextView) findViewById(R.id.tv_course_info);
        tvcourname.setText(name);
        tvbookname.setText(bookname);
        tvccclassname.setText(cc_className);
    }

    /**
     * view 事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The prompt's play button does the same setDataSource and prepareAsync as the wifi
            // case in onCreate, then swaps the prompt for the buffering spinner.
            case R.id.tv_notwifi_play:
                try {
                    player.setDataSource(path);
                    player.prepareAsync();
                    ll_notwifi.setVisibility(View.GONE);
                    bufferProgressBar.setVisibility(View.VISIBLE);
                } catch (IllegalArgumentException e) {
                    Log.e("player error", e.getMessage());
                } catch (SecurityException e) {
                    Log.e("player error", e.getMessage());
                } catch (IllegalStateException e) {
                    Log.e("player error", e + "");
                } catch (IOException e) {
                    Log.e("player error", e.getMessage());
                }

                break;
        }
    }

    /**
     * Looks up all views and registers listeners; head, rl_sv and tv_volume_brightness are found
     * first because setLandscape needs head and rl_sv when the activity opens already in
     * landscape.
     */
    private void initView() {
        head = findViewById(R.id.head);
        rl_sv = (RelativeLayout) findViewById(R.id.rl_sv);
        tv_volume_brightness = (TextView) findViewById(R.id.tv_volume_brightness);

        if (isLandscape()) {
            setLandscape();
        }

        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);// 实例化SurfaceView
        playOp = (ImageView) findViewById(R.id.btnPlay);
        tvBack = (TextView) findViewById(R.id.tvBack);
        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
        playDuration = (TextView) findViewById(R.id.playDuration);// 播放位置
        videoDuration = (TextView) findViewById(R.id.videoDuration);// 视频时长
        // Both time labels start at zero; videoDuration gets its real value in onPrepared and
        // playDuration on each timer tick.
        playDuration.setText(ParamsUtil
                .millsecondsToStr(0));
        videoDuration
                .setText(ParamsUtil.millsecondsToStr(0));
        // maxVolume is read once here and used by onVolumeSlide to turn the stream's integer
        // volume into a fraction.
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        playerBottomLayout = findViewById(R.id.playerBottomLayout);

        playOp.setOnClickListener(onClickListener);
        tvBack.setOnClickListener(onClickListener);

        // Registering the callback makes surfaceCreated attach the player to this holder once the
        // surface exists.
        surfaceHolder = surfaceView.getHolder();// SurfaceHolder是SurfaceView的控制接口
        surfaceHolder.addCallback(this);// 因为这个类实现了SurfaceHolder.Callback接口，所以回调参数直接this

        tv_notwifi_play = (TextView) findViewById(R.id.tv_notwifi_play);
        ll_notwifi = (LinearLayout) findViewById(R.id.ll_notwifi);
        tv_notwifi_play.setOnClickListener(this);
        initTitle(title);
    }

    /**
     * Builds the handler that moves the seek bar and the timer task that triggers it; both must
     * exist before initPlayInfo schedules the task.
     */
    private void initPlayHander() {
        playerHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (player == null) {
                    return;
                }
                // Position and duration are both in milliseconds and are read fresh on every tick.
                int currPoint = player.getCurrentPosition();
                int duration = player.getDuration();
                if (duration > 0) {
                    // Maps the position onto the bar's range in integer arithmetic, e.g. with a
                    // max of 100, a position of 30000 in a 120000 ms video gives 25; a zero or
                    // negative duration skips the update.
                    long pos = skbProgress.getMax() * currPoint / duration;
                    playDuration.setText(ParamsUtil
                            .millsecondsToStr(player
                                    .getCurrentPosition()));
                    skbProgress.setProgress((int) pos);
                }
            }

            ;
        };

        // Runs on the timer's own thread, so it only posts an empty message and leaves all view
        // work to playerHandler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Before preparation finishes, and while the surface is gone, no ticks are posted.
                if (!isPrepared) {
                    return;
                }
                playerHandler.sendEmptyMessage(0);
            }
        };
    }

    /**
     * Starts the one-second timer and creates a fresh player; display, audio stream and the
     * prepared and buffering listeners are only added later in surfaceCreated.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initPlayInfo() {
        // First run is immediate and then every 1000 ms; ticks stay idle until isPrepared becomes
        // true.
        timer.schedule(timerTask, 0, 1000);

        isPrepared = false;
        player = new DWMediaPlayer();
        player.reset();
        player.setOnErrorListener(this);

        // In portrait, a video taller than it is wide is switched to the 50% size and the surface
        // is resized and centred; in landscape the surface is left as it is.
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (!isLandscape()) {
                    if (height > width) {
                        currentScreenSizeFlag = 3;// 对于竖屏的视频，默认的为50%
                    }

                    RelativeLayout.LayoutParams layoutParams = getScreenSizeParams(currentScreenSizeFlag);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    surfaceView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Fits the video inside the window while keeping its aspect ratio, then applies the size
     * chosen by the flag; it also stores the flag in the field, so callers change the current size
     * just by calling it.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams(
            int currentScreenSizeFlag) {
        this.currentScreenSizeFlag = currentScreenSizeFlag;

        int mWinWidth, mWinHeight;
        WindowManager windowManager = (WindowManager) MediaPlayPathActivity.this
                .getSystemService(Context.WINDOW_SERVICE);
        // Window size in pixels from the default display, the limit the video is fitted against.
        mWinWidth = windowManager.getDefaultDisplay().getWidth();
        mWinHeight = windowManager.getDefaultDisplay().getHeight();

        int actualWidth = player.getVideoWidth();
        int actualHeight = player.getVideoHeight();

        int newSurfaceViewWidth = actualWidth;
        int newSurfaceViewHeight = actualHeight;
        // Shrink case: dividing by the larger ratio makes the longer-overflowing side match the
        // window, e.g. a 1920x1080 video in a 1080x1920 window gives ratios 1.78 and 0.56, so
        // dividing by 1.78 yields about 1080x608.
        if (actualWidth > mWinWidth || actualHeight > mWinHeight) {
            // 如果视频的宽或者高超出了当前屏幕的大小，则要进行缩小
            float wRatio = (float) actualWidth / (float) mWinWidth;
            float hRatio = (float) actualHeight / (float) mWinHeight;

            // 选择大的一个进行缩放
            float ratio = Math.max(wRatio, hRatio);

            newSurfaceViewWidth = (int) Math.ceil((float) actualWidth / ratio);
            newSurfaceViewHeight = (int) Math.ceil((float) actualHeight / ratio);
        } else {
            // 否则就要对视频进行放大
            float wRatio = (float) mWinWidth / (float) actualWidth;
            // Enlarge case: multiplying by the smaller ratio grows the video until one side meets
            // the window, e.g. 640x480 in 1920x1080 gives ratios 3 and 2.25, so 2.25 yields
            // 1440x1080.
            float hRatio = (float) mWinHeight / (float) actualHeight;

            // 选择小的一个进行缩放
            float ratio = Math.min(wRatio, hRatio);

            newSurfaceViewWidth = (int) Math.ceil((float) actualWidth * ratio);
            newSurfaceViewHeight = (int) Math.ceil((float) actualHeight * ratio);
        }

        RelativeLayout.LayoutParams layoutParams;
        // An entry with no "%" (indexOf returns -1) takes the whole window size and ignores the
        // fitted size; the fitted size only applies to the percentage entries.
        if (screenSizeArray[currentScreenSizeFlag].indexOf("%") <= 0) {
            layoutParams = new RelativeLayout.LayoutParams(
                    windowManager.getDefaultDisplay().getWidth(),
                    windowManager.getDefaultDisplay().getHeight());
        } else {
            // The number before "%" scales both sides, e.g. 75% of 1080x608 gives 810x456 in
            // integer division.
            int percent = ParamsUtil.getInt(screenSizeArray[currentScreenSizeFlag]
                    .substring(0, screenSizeArray[currentScreenSizeFlag].indexOf("%")));
            layoutParams = new RelativeLayout.LayoutParams(
                    newSurfaceViewWidth * percent / 100, newSurfaceViewHeight
                    * percent / 100);
        }

        return layoutParams;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Each new surface gets the player's display, the music stream and this activity as
            // prepared and buffering listener.
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(MediaPlayPathActivity.this);
            player.setOnPreparedListener(MediaPlayPathActivity.this);
            // Back from the background: surfaceDestroyed left the player idle, so it gets its
            // source and is prepared again.
            if (isReset) {
                isReset = false;
                player.setDataSource(path);
                player.prepareAsync();
                bufferProgressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("videoPlayer", "error", e);
        }
        Log.i("videoPlayer", "surface created");
    }

    /**
     * The holder is fixed to the size it reports and reattached to the player so frames go to the
     * current surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        holder.setFixedSize(width, height);
        player.setDisplay(holder);
    }

    /**
     * Runs when the surface goes away, for example when the activity goes to the background;
     * afterwards the player needs a new source before it can play again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player == null) {
            return;
        }
        // stop and reset return the player to idle. A player that had its source (prepared, or
        // preparing with the spinner shown) is given it again in surfaceCreated, and the flag
        // keeps the timer and play button inactive meanwhile.
        isReset = isPrepared || bufferProgressBar.getVisibility() == View.VISIBLE;
        player.stop();
        // 重置
        player.reset();
        isPrepared = false;
    }

    /**
     * Called once asynchronous preparation finishes; playback starts at once and the spinner is
     * hidden.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        player.start();// 准备完毕后开始播放
        bufferProgressBar.setVisibility(View.GONE);
        // The video size is known now, so the surface is sized with the current flag and centred
        // in its parent.
        RelativeLayout.LayoutParams layoutParams = getScreenSizeParams(currentScreenSizeFlag);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);

        videoDuration.setText(ParamsUtil.millsecondsToStr(player.getDuration()));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffering percentage goes into the secondary progress, which matches the bar's range
        // only when its max is 100.
        skbProgress.setSecondaryProgress(percent);
    }

    /**
     * Releases the player and sets it to null, so the handler's null check stops any message that
     * is still queued.
     */
    @Override
    protected void onDestroy() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }

        // Stops further ticks, and the timer's thread, after the player has been released above.
        timerTask.cancel();
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Error codes are posted as messages to alertHandler, which decides on the UI thread whether a
     * dialog is shown.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Message message = new Message();
        message.what = what;
        alertHandler.sendMessage(message);
        // Returning false tells MediaPlayer the error was not handled here.
        return false;
    }

    /**
     * 切换屏幕时调用
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        // On each orientation change the size is reset to 100%, then the layout is switched and
        // the surface resized.
        super.onConfigurationChanged(config);

        currentScreenSizeFlag = 1;// 默认是100%

        // 切换屏幕大小
        if (!isLandscape()) {
            setPortrait();

            // As in onVideoSizeChanged, a taller-than-wide video shown in portrait drops to 50%.
            if (player.getVideoHeight() > player.getVideoWidth()) {
                currentScreenSizeFlag = 3;// 对于竖屏的视频，默认的为50%
            }
        } else {
            setLandscape();
        }

        // getScreenSizeParams reads the new window size here, so the surface follows the rotated
        // screen.
        RelativeLayout.LayoutParams layoutParams = getScreenSizeParams(currentScreenSizeFlag);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * 设置为竖屏
     */
    private void setPortrait() {
        // Portrait shows the header and gives the video area a fixed 250 dp height, e.g. 750 px at
        // density 3.
        head.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_sv.getLayoutParams();
        layoutParams.height = (int) (250 * getScreenDensity(this));
        rl_sv.setLayoutParams(layoutParams);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 设置为横屏
     */
    private void setLandscape() {
        // Landscape hides the header, gives the video area the full screen height and turns on
        // fullscreen, which setPortrait turns off again.
        head.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_sv.getLayoutParams();
        layoutParams.height = getScreenHeight();
        rl_sv.setLayoutParams(layoutParams);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Width in pixels; onScroll uses its half to tell the volume side from the brightness side.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private int getScreenHeight() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Display density used to turn dp into pixels in setPortrait.
     */
    private float getScreenDensity(Context context) {
        WindowManager windowMgr = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics.density;
    }

    /**
     * Posted with a delay from onTouchEvent; fades the bottom bar over 300 ms and hides it, and
     * does nothing when the bar is already hidden.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (playerBottomLayout.getVisibility() == View.VISIBLE) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
                alphaAnimation.setDuration(300);
                playerBottomLayout.startAnimation(alphaAnimation);
                playerBottomLayout.setVisibility(View.GONE);
            }
        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btnPlay:
                    // The button is ignored until onPrepared has run, and again after
                    // surfaceDestroyed has reset the player.
                    if (!isPrepared) {
                        return;
                    }

                    if (player.isPlaying()) {
                        try {
                            player.prepare();
                        } catch (IllegalArgumentException e) {
                            Log.e("player error", e.getMessage());
                        } catch (SecurityException e) {
                            Log.e("player error", e.getMessage());
                        } catch (IllegalStateException e) {
                            Log.e("player error", e + "");
                        } catch (IOException e) {
                            Log.e("player error", e + "");
                        }
                    }

                    // Toggles playback and shows the icon for the next action: the play icon while
                    // paused, the pause icon while playing.
                    if (player.isPlaying()) {
                        player.pause();
                        playOp.setImageResource(R.drawable.btn_play);
                    } else {
                        player.start();
                        playOp.setImageResource(R.drawable.btn_pause);
                    }

                    break;
            }

        }
    };
    /**
     * Records the target time while the bar moves and seeks only when the finger lifts, so
     * dragging does not seek on every step.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.seekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Turns the bar value back into milliseconds, e.g. 25 of 100 in a 120000 ms video
            // gives 30000; it also runs for the handler's own setProgress calls, since fromUser is
            // not checked.
            this.progress = progress * player.getDuration() / seekBar.getMax();
        }
    };

    /**
     * Turns player error codes into a blocking dialog; only the three codes checked below show
     * one, and every other code is dropped without a message.
     */
    private Handler alertHandler = new Handler() {
        AlertDialog.Builder builder;
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MediaPlayPathActivity.this.finish();
            }
        };

        @Override
        public void handleMessage(Message msg) {
            // mark stays true for any other error code, and no dialog is shown for those.
            boolean mark = true;// 普通错误
            String errorString = "";
            if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
                mark = false;
                errorString = "无法播放此视频，请检查视频状态";
            } else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
                mark = false;
                errorString = "无法播放此视频，请检查网络状态";
            } else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
                mark = false;
                errorString = "无法播放此视频，请检查帐户信息";
            }
            // The dialog cannot be cancelled, so OK, which finishes the activity, is the only way
            // out.
            if (!mark) {
                builder = new AlertDialog.Builder(MediaPlayPathActivity.this);
                builder.setTitle("提示").setMessage(errorString)
                        .setPositiveButton("OK", onClickListener).setCancelable(false).show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handles gestures for onTouchEvent: a single tap toggles the bottom bar and a drag changes
     * volume or brightness.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (playerBottomLayout.getVisibility() == View.VISIBLE) {
                playerBottomLayout.setVisibility(View.GONE);
            } else {
                playerBottomLayout.setVisibility(View.VISIBLE);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // The drag distance is measured from the first touch, not from the last event, so each
            // call applies the whole offset to the value saved at ACTION_DOWN.
            tv_volume_brightness.setVisibility(View.VISIBLE);
            float mOldY = e1.getY();
            float x = e2.getX();

            float y = e2.getY();

            // The left half of the screen controls volume and the right half brightness; dragging
            // upward gives a positive fraction of the video area's height.
            if (x < getScreenWidth() / 2) {
                onVolumeSlide((mOldY - y) / rl_sv.getHeight());
            } else {
                onBrightnessSlide((mOldY - y) / rl_sv.getHeight());
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector reports as handled return here and skip the down and up handling
        // below.
        if (mGestureDetector.onTouchEvent(event))
            return true;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Saves the starting volume and brightness on finger down, which the slide methods
                // add the drag offset to.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The first time, brightness is read from the system setting (0 to 255) and scaled
                // to 0 to 1; after that it comes from the window value set by onBrightnessSlide.
                if (currentBrightness == -1) {
                    currentBrightness = getScreenBrightness(MediaPlayPathActivity.this) / 255f;
                } else {
                    currentBrightness = getWindow().getAttributes().screenBrightness;
                }

                break;
            case MotionEvent.ACTION_UP:
                if (tv_volume_brightness.getVisibility() == View.VISIBLE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
                    alphaAnimation.setDuration(300);
                    tv_volume_brightness.startAnimation(alphaAnimation);
                    tv_volume_brightness.setVisibility(View.GONE);
                }

                // The bottom bar is hidden 5 seconds after the last finger release, if it is still
                // visible.
                playerHandler.removeCallbacks(runnable);
                playerHandler.postDelayed(runnable, 5000);

                break;
        }
        return super.onTouchEvent(event);
    }

    private int currentVolume;
    private AudioManager audioManager;
    private int maxVolume;
    private GestureDetector mGestureDetector;
    private TextView tv_volume_brightness;
    private RelativeLayout rl_sv;
    private View head;

    /**
     * Adds the drag fraction to the volume saved at finger down, keeps the result between 0 and 1,
     * and applies it to the music stream without showing the system volume UI.
     */
    private void onVolumeSlide(float percent) {

        tv_volume_brightness.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.volume, 0, 0);
        float v = (float) currentVolume / maxVolume;
        v += percent;
        if (v > 1) {
            v = 1;
        }

        if (v < 0) {
            v = 0;
        }

        // Truncates to a stream step, e.g. with max 15 and a start of 6, v = 0.4; an upward drag
        // of half the height gives 0.9, step 13, and the label shows 90%.
        int progress = (int) (maxVolume * v);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

        tv_volume_brightness.setText(((int) (v * 100) + "%"));
    }

    /**
     * Sets this window's brightness rather than the system setting, keeping it between 0.01 and 1,
     * e.g. 0.5 plus a 0.3 drag gives 0.8 and a label of 80%.
     */
    private void onBrightnessSlide(float percent) {
        tv_volume_brightness.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.brightness, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = currentBrightness + percent;
        lp.screenBrightness = lp.screenBrightness > 1 ? 1 : lp.screenBrightness;
        lp.screenBrightness = lp.screenBrightness < 0.01f ? 0.01f : lp.screenBrightness;
        getWindow().setAttributes(lp);

        tv_volume_brightness.setText((int) (lp.screenBrightness * 100) + "%");
    }

    /**
     * -1 marks that brightness has not been read yet; onTouchEvent then reads the system setting
     * instead of the window value.
     */
    private float currentBrightness = -1f;

    /**
     * Returns the system brightness setting, or 0 when the setting is not found.
     */
    public static int getScreenBrightness(Activity activity) {
        int nowBrightnessValue = 0;//默认为0
        ContentResolver resolver = activity.getContentResolver();
        try {
            //获得当前屏幕亮度值  0--255
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return nowBrightnessValue;
    }


    /**
     * Only ORIENTATION_LANDSCAPE counts as landscape; portrait and any other value return false.
     */
    private boolean isLandscape() {
        int ori = getResources().getConfiguration().orientation;

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {

            return false;
        }
        return false;
    }


}
