/*
 * Plays a video URL on a SurfaceView inside an inflated layout with a touch-toggled control bar, a
 * timeline and time labels, optionally preceded by a VPAID ad. The five-argument play builds an
 * AdView through initAd, and the ad's event listeners plus a timeout handler decide when
 * startPlayer hands over to the three-argument play, which prepares a MediaPlayer asynchronously.
 * onPrepared starts playback once the surface has a size, or surfaceChanged retries it later, and
 * a self-reposting runnable updates the timeline each second. While mAdView is non-null, pause,
 * resume and stop act on the ad instead of the player.
 */
package com.brimelia.tools.util.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liverail.library.AdView;
import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;
import com.brimelia.tools.util.R;
import com.brimelia.tools.util.Tools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class PlayerVideoView extends RelativeLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    private static final String LOG_TAG = PlayerVideoView.class.getSimpleName();
    private static final String COLOR_PROGRESS_DEFAULT = "#808080";
    private static final int HANDLER_DELAY = 5000;
    /**
     * Sent as the timeout message's what code; the handler does not check it, so any message it
     * receives runs the timeout logic.
     */
    private static final int HANDLER_TIME_OUT = 0;

    /**
     * Set by pause and cleared by play and resume; it ends the onEverySecond chain and blocks the
     * restart in surfaceChanged.
     */
    private boolean mIsPaused = false;
    private SurfaceView mSurface = null;
    private SurfaceHolder mHolder = null;
    private MediaPlayer mPlayer = null;
    private ViewGroup mControlView = null;
    private ImageButton mPlayPause = null;
    private ImageButton mFullscreen = null;
    private ProgressBar mProgress = null;
    private ProgressBar mTimeline = null;
    private TextView mTime = null;
    private TextView mDuration = null;
    /**
     * True between onPrepared and the next play or completion; onCompletion uses it to tell a
     * completion that never reached onPrepared from a normal end.
     */
    private boolean mIsPrepared = false;

    private String mVideoUrl = null;
    private String mVideoUrlFull = null;
    private VideoPlayListener mVideoPlaylistener = null;
    private AdView mAdView;
    /**
     * Gate for AdStopped: AdVideoComplete or the timeout sets it, so a stop after either starts
     * the main video, while a stop without them leaves the video unstarted.
     */
    private boolean mAdFinishedToPlayVideo = false;
    /**
     * Set by AdLoaded; the timeout stops the ad only while this is still false.
     */
    private boolean mAdLoaded = false;

    public interface VideoPlayListener {
        public void onError();
        public void onErrorNetwork();
    }
    /**
     * Copies the player position into the timeline and time label, then reposts itself on the
     * surface every 1000 ms until mIsPaused is seen true, which ends the chain.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                mTimeline.setProgress(mPlayer.getCurrentPosition());
                mTime.setText(getTime(mPlayer.getCurrentPosition()));
            }
            if(!mIsPaused) {
                mSurface.postDelayed(onEverySecond, 1000);
            }
        }
    };

    /**
     * Fires HANDLER_DELAY (5000 ms) after initAd. It stops the ad only if AdLoaded has not arrived
     * by then, and the main video then starts. A loaded ad runs untouched.
     */
    Handler mTimeOutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            Log.d(LOG_TAG, "TimeOut.... mAdLoaded: " + mAdLoaded);
            if(!mAdLoaded && mAdView != null){
                mAdFinishedToPlayVideo = true;
                mAdView.stopAd();
            }

            return false;
        }
    });

    /**
     * The ad view joins the layout only here, added last so it covers the whole view above the
     * surface, and is then started.
     */
    private final VPAIDEventListener onAdLoaded = new VPAIDEventListener() {
        public void onEvent(VPAIDEvent event) {
            Log.d(LOG_TAG, "VPAID Event AdLoaded");
            mAdLoaded = true;
            if (mAdView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                addView(mAdView, params);
                mAdView.startAd();
            }
        }
    };

    private final VPAIDEventListener onAdVideoComplete = new VPAIDEventListener() {
        public void onEvent(VPAIDEvent event) {
            Log.d(LOG_TAG, "VPAID Event AdVideoComplete");
            mAdFinishedToPlayVideo = true;
        }
    };

    private final VPAIDEventListener onAdImpression = new VPAIDEventListener() {
        public void onEvent(VPAIDEvent event) {
            Log.d(LOG_TAG, "VPAID Event AdImpression");
            // The spinner shown by initAd stays until the ad actually displays.
            mProgress.setVisibility(View.INVISIBLE);
        }
    };

    private final VPAIDEventListener onAdStopped = new VPAIDEventListener() {
        public void onEvent(VPAIDEvent event) {
            Log.d(LOG_TAG, "VPAID Event AdStopped");
            removeView(mAdView);

            if (mAdView != null) {
                mAdView = null;
            }

            // The main video starts here only if AdVideoComplete fired first or the ad timed out.
            // AdError starts it unconditionally.
            if(mAdFinishedToPlayVideo) {
                startPlayer();
            }
        }
    };
    private final VPAIDEventListener onAdError = new VPAIDEventListener() {
        public void onEvent(VPAIDEvent event) {
            Log.d(LOG_TAG, "VPAID Event AdError");

            startPlayer();
        }
    };

    public PlayerVideoView(final Context context) {
        super(context);
        instantiate(context, COLOR_PROGRESS_DEFAULT, true);
    }

    public PlayerVideoView(final Context context, String colorProgress, boolean displayBottomBar) {
        super(context);
        instantiate(context, colorProgress, displayBottomBar);
    }

    public PlayerVideoView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read with no namespace; colorProgress must reference a color resource,
        // and the -1 default leads init to the grey default.
        int colorProgress = attrs.getAttributeResourceValue(null, "colorProgress", -1);
        boolean displayBottomBar = attrs.getAttributeBooleanValue(null, "displayBottomBar", true);
        init(context, colorProgress, displayBottomBar);
    }

    public PlayerVideoView(Context context, int colorId, boolean displayBottomBar) {
        super(context);
        init(context, colorId, displayBottomBar);
    }

    /**
     * Turns a color resource into a string for Color.parseColor, e.g. a resource of 0xFF336699
     * gives "ff336699", then "#ff336699"; an id of 0 or below selects COLOR_PROGRESS_DEFAULT.
     */
    private void init(Context context, int colorId, boolean displayBottomBar) {
        if(colorId > 0) {
            String color = Integer.toHexString(getResources().getColor(colorId));
            if(!color.startsWith("#")) {
                color = "#" + color;
            }
            instantiate(context, color, displayBottomBar);
        } else {
            instantiate(context, COLOR_PROGRESS_DEFAULT, displayBottomBar);
        }
    }

    /**
     * Every constructor ends here, so the child views, listeners and timeline drawable are all set
     * up before any play call.
     */
    private synchronized void  instantiate(final Context context, String colorProgress, boolean displayBottomBar) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflate.inflate(R.layout.player_video_layout, this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        root.setLayoutParams(params);

        mSurface = (SurfaceView) root.findViewById(R.id.video_surface);
        mHolder = mSurface.getHolder();
        mControlView = (ViewGroup) root.findViewById(R.id.video_control_layout);
        mProgress = (ProgressBar) root.findViewById(R.id.video_progress);
        mDuration = (TextView) root.findViewById(R.id.video_duration);
        mTime = (TextView) root.findViewById(R.id.video_time);
        mTimeline = (ProgressBar) root.findViewById(R.id.video_timeline);
        mPlayPause = (ImageButton) root.findViewById(R.id.video_play_pause);
        mFullscreen = (ImageButton) root.findViewById(R.id.video_fullscreen);
        // The control bar starts hidden; only a touch on the surface shows it.
        mControlView.setVisibility(View.INVISIBLE);
        mSurface.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    mControlView.setVisibility(mControlView.isShown() ? View.INVISIBLE : View.VISIBLE);
                }
                // Returning false leaves the touch unconsumed, so only ACTION_DOWN toggles and the
                // rest of the gesture passes on.
                return false;
            }
        });

        // As holder callback, this view gets surfaceChanged, which starts a video prepared before
        // the surface had a size.
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The fill is a solid shape in a left-anchored horizontal ClipDrawable, so its drawn width
        // follows progress over max; parseColor throws IllegalArgumentException on a string it
        // cannot read.
        ShapeDrawable pgDrawable = new ShapeDrawable();
        pgDrawable.getPaint().setColor(Color.parseColor(colorProgress));
        ClipDrawable progress = new ClipDrawable(pgDrawable,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        mTimeline.setProgressDrawable(progress);
        mTimeline.setBackgroundResource(R.drawable.video_timer);
        mProgress.setVisibility(View.INVISIBLE);

        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no player, because none was made yet or stop released it, the button
                // replays the stored URLs from the start.
                if(mPlayer == null) {
                    play(mVideoUrl, mVideoUrlFull, mVideoPlaylistener);
                } else if (mIsPaused) {
                    resume();
                } else {
                    pause();
                }
            }
        });

        mFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mVideoUrlFull == null ? mVideoUrl : mVideoUrlFull;
                if (url != null) {
                    pause();
                    Intent intentFull = new Intent(Intent.ACTION_VIEW);
                    intentFull.setDataAndType(Uri.parse(url), "video/*");
                    // NEW_TASK lets startActivity work when the captured context is not an
                    // Activity.
                    intentFull.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentFull);
                }
            }
        });

        if(!displayBottomBar) {
            root.findViewById(R.id.video_frame).setVisibility(GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops playback and is always reported as handled; other keys go to the superclass.
        boolean isKeyHandled = true;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.stop();
                break;
            default:
                isKeyHandled = super.onKeyDown(keyCode, event);
                break;
        }
        return isKeyHandled;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(LOG_TAG, "onCompletion");
        stop();

        if(mVideoPlaylistener != null) {
            if (!Tools.isConnected(getContext())) {
                mVideoPlaylistener.onErrorNetwork();
            } else if(!mIsPrepared) {
                mVideoPlaylistener.onError();
            }
        }

        mIsPrepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i(LOG_TAG, "onPrepared");

        mIsPrepared = true;
        mProgress.setVisibility(View.INVISIBLE);
        mSurface.postInvalidate();
        int width = mSurface.getWidth();
        int height = mSurface.getHeight();
        // Only start the video once we have the proper sizes
        if (width != 0 && height != 0) {
            mHolder.setFixedSize(width, height);
            Log.i(LOG_TAG, "duration: " + mPlayer.getDuration());
            mTimeline.setProgress(0);
            // Max is the duration in ms, so each tick's position maps straight onto it, e.g. 30000
            // of 120000 fills a quarter.
            mTimeline.setMax(mPlayer.getDuration());
            mDuration.setText(getTime(mPlayer.getDuration()));
            mPlayer.start();
            // call timeline every secondes
            mSurface.postDelayed(onEverySecond, 1000);
        }
    }

    public void play(final String url) {
        play(url, null, null);
    }

    /**
     * Result arrives later in onPrepared, or in onCompletion on failure; any exception during
     * setup releases the player through stop.
     */
    public void play(final String url, final String urlFull, final VideoPlayListener videoPlaylistener) {
        Log.i(LOG_TAG, "play: " + url);
        mVideoUrl = url;
        mVideoUrlFull = urlFull;
        mVideoPlaylistener = videoPlaylistener;
        mIsPrepared = false;
        mIsPaused = false;

        try {
            mProgress.setVisibility(View.VISIBLE);
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            } else {
                // A reused player is stopped and reset to the idle state, where setDataSource can
                // be called.
                mPlayer.stop();
                mPlayer.reset();
            }

            mPlayer.setDataSource(url);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDisplay(mHolder);

            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.setOnPreparedListener(this);
            // prepareAsync returns at once; the spinner shown above stays until onPrepared hides
            // it.
            mPlayer.prepareAsync();
            mPlayer.setOnCompletionListener(this);
            mPlayPause.setImageResource(R.drawable.video_pause);
        } catch (Throwable t) {
            Log.e(LOG_TAG, "Exception in media prep", t);
            stop();
        }
    }

    /**
     * Runs the ad first; the main video starts only when startPlayer runs from AdStopped or
     * AdError. If an ad view already exists, the call only replaces the stored URLs, which that
     * ad's end then plays.
     */
    public void play(final String url, final String urlFull, final VideoPlayListener videoPlaylistener,
                     String videoAdId, String videoAdTag) {
        mVideoUrl = url;
        mVideoUrlFull = urlFull;
        mVideoPlaylistener = videoPlaylistener;

        Log.i(LOG_TAG, "play mVideoUrl: " + mVideoUrl);
        Log.i(LOG_TAG, "play mVideoUrlFull: " + mVideoUrlFull);

        if (mAdView == null) {
            initAd(videoAdId, videoAdTag);
        }
    }

    public void refresh() {
        Log.i(LOG_TAG, "refresh");

        // lockCanvas can return null, so the canvas is drawn, unlocked and posted only if it was
        // obtained.
        Canvas c = null;
        try {
            c = mHolder.lockCanvas(null);
            if (c != null) {
                synchronized (mHolder) {
                    // Draws this whole view, controls included, onto the surface canvas while
                    // holding the holder's monitor.
                    draw(c);
                }
            }
        } finally {
            if (c != null) {
                mHolder.unlockCanvasAndPost(c);
            }
        }
    }

    /**
     * While an ad exists it is resumed instead; otherwise a paused player restarts and the
     * once-a-second chain that pause ended is posted again.
     */
    public void resume() {
        Log.i(LOG_TAG, "resume");
        if (mAdView != null) {
            mAdView.resumeAd();
        } else {
            mIsPaused = false;
            if (mPlayer != null && !mPlayer.isPlaying()) {
                mPlayPause.setImageResource(R.drawable.video_pause);
                mPlayer.start();
                // Updated display when surfaceview visible
                mSurface.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mPlayer != null) {
                            try {
                                // Reattaches the holder as the display; a failure is ignored and
                                // playback continues.
                                mPlayer.setDisplay(mHolder);
                            } catch (Exception e) {
                            }
                        }
                    }
                }, 100);
                mSurface.postDelayed(onEverySecond, 1000);
            }
        }
    }

    /**
     * mIsPaused is set even when nothing is playing, so a later surfaceChanged will not start a
     * prepared video.
     */
    public void pause() {
        Log.i(LOG_TAG, "pause");
        if (mAdView != null) {
            mAdView.pauseAd();
        } else {
            mIsPaused = true;
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayPause.setImageResource(R.drawable.video_play);
                mPlayer.pause();
            }
        }
    }

    /**
     * With an ad showing only the ad is stopped, and its AdStopped event then decides whether the
     * video starts; otherwise the player is released and both labels reset to 0:00.
     */
    public void stop() {
        Log.i(LOG_TAG, "stop");

        if (mAdView != null) {
            mAdView.stopAd();
        } else {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }

            mProgress.setVisibility(View.INVISIBLE);
            mTimeline.setProgress(0);
            mTime.setText(getTime(0));
            mDuration.setText(getTime(0));
            mPlayPause.setImageResource(R.drawable.video_play);
        }
    }

    /**
     * Formats milliseconds as m:ss through a UTC Calendar, e.g. 65000 -> "1:05". MINUTE wraps at
     * 60, so 3,700,000 ms shows as "1:40".
     */
    private String getTime(int time) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(time);
        int sec = cal.get(Calendar.SECOND);

        if (sec < 10) {
            return cal.get(Calendar.MINUTE) + ":0" + sec;
        }

        return cal.get(Calendar.MINUTE) + ":" + sec;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(LOG_TAG, "surfaceChanged*****");
        // A video prepared before the surface had its size starts now.
        if (mIsPrepared && !mIsPaused && mPlayer != null && !mPlayer.isPlaying()) {
            onPrepared(mPlayer);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.i(LOG_TAG, "surfaceDestroyed*****");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        Log.i(LOG_TAG, "surfaceCreated*****");
    }

    public boolean isPlaying() {
        return (mPlayer == null ? false : mPlayer.isPlaying());
    }

    public boolean isPaused() {
        // Reports false with no player, even if mIsPaused is still set.
        return (mPlayer == null ? false : mIsPaused);
    }

    public SurfaceView getSurface() {
        return mSurface;
    }

    public TextView getTime() {
        return mTime;
    }

    public TextView getDuration() {
        return mDuration;
    }

    /**
     * Edits the height in the surface's existing params in place; the cast needs those params to
     * be RelativeLayout ones.
     */
    public void setVideoHeight(int frameH) {
        RelativeLayout.LayoutParams rl = (LayoutParams) mSurface.getLayoutParams();
        rl.height = frameH;
        mSurface.postInvalidate();
    }

    /**
     * Called only while no ad view exists. Clears both ad flags, builds the ad view with skin
     * strings from resources and the given id and tag, and registers all five event listeners
     * before initAd.
     */
    private void initAd(final String AdId, final String AdTag) {
        Log.i(LOG_TAG, "----- Ad init start -----");
        mProgress.setVisibility(View.VISIBLE);
        mAdFinishedToPlayVideo = false;
        mAdLoaded = false;
        mAdView = new AdView(getContext());
        mAdView.setDebug(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("LR_LAYOUT_SKIN_MESSAGE", getContext().getString(R.string.ad_video_msg));
        params.put("LR_LAYOUT_CLICK_MESSAGE", getContext().getString(R.string.ad_video_click_msg));
        params.put("LR_SKIP_COUNTDOWN", getContext().getString(R.string.ad_video_skip_countdown));
        params.put("LR_SKIP_MESSAGE", getContext().getString(R.string.ad_video_skip_msg));
        params.put("LR_PUBLISHER_ID", AdId);
        params.put("LR_VERTICALS", AdTag);

        mAdView.addEventListener("AdLoaded", onAdLoaded);
        mAdView.addEventListener("AdImpression", onAdImpression);
        mAdView.addEventListener("AdStopped", onAdStopped);
        mAdView.addEventListener("AdError", onAdError);
        mAdView.addEventListener("AdVideoComplete", onAdVideoComplete);
        mAdView.initAd(params);

        // The timeout message is never removed, so it still fires after a successful load, where
        // mAdLoaded makes it do nothing.
        mTimeOutHandler.sendEmptyMessageDelayed(HANDLER_TIME_OUT, HANDLER_DELAY);

        Log.i(LOG_TAG, "----- Ad init start END-----");
    }

    private void startPlayer() {
        // Dropping the ad reference makes pause, resume and stop act on the player again. An ad
        // view that loaded before its error leaves the layout.
        if (mAdView != null) {
            removeView(mAdView);
            mAdView = null;
        }
        Log.i(LOG_TAG, "----- startPlayer -----");
        // Uses the URLs and listener stored by the five-argument play.
        play(mVideoUrl, mVideoUrlFull, mVideoPlaylistener);
    }
}
