/*
 * Shows a full-screen start splash that plays a bundled video if that raw resource exists,
 * otherwise fades in a bundled picture, otherwise goes straight to the overlay image. When the
 * video or picture finishes, it animates out while mImageView fades in, and 1.5 s after that fade
 * the splash counts as stopped. dismiss() never closes at once: it first plays a closing animation
 * on mImageView, or, if called before the splash has stopped, records the request and runs that
 * animation when the hold ends. stopByParent and restartByParent let the host either replay the
 * overlay or finish outright, depending on the time between them.
 */
package com.lanveria.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanveria.widget.CustomVideoView;

import egame.terminal.usersdk.R;

public class AppStartDialog extends AlertDialog {

	/**
	 * Set when the 1500 ms hold after the overlay fade-in has elapsed; dismiss() can start the
	 * closing animation directly only after this.
	 */
	private boolean isStop = false;
	/**
	 * True once the closing animation has ended or restartByParent finished early; only then does
	 * dismiss() reach super.dismiss().
	 */
	private boolean isOver = false;
	/**
	 * True while the closing animation runs, so dismiss() calls made during it are ignored.
	 */
	private boolean isOvering = false;
	private boolean isPlayVideo = false;
	/**
	 * Records a dismiss() request made before the splash stopped; the delayed runnable checks it,
	 * and at the end of closing it routes completion to the listener instead of dismissing.
	 */
	private boolean isCallBack = false;
	private boolean isStopByParent = false;
	/**
	 * Time in ms of the last stopByParent call; it is 0 until then, so restartByParent without a
	 * prior stop takes the finish branch.
	 */
	private long stopTime = 0;
	private Activity activity;

	public AppStartDialog(Activity context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		activity = context;
	}

	private AppLoadingListener listener;
	private ImageView mImageView;
	private ImageView mImageViewPicture;
    private CustomVideoView mVideoView;
	/**
	 * Plays the closing animation on mImageView; at its end the overlay is hidden and the dialog
	 * is marked over. If the close was deferred and a listener is set, the listener is notified
	 * instead; otherwise dismiss() now reaches super.dismiss() because isOver is true.
	 */
	private void loadAnimOver() {
		isOvering = true;
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.egame_play_anim_set);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mImageView.setVisibility(View.GONE);
				isOvering = false;
				isOver = true;
				if (isCallBack && listener != null) {
					listener.onFinished();
				} else {
					dismiss();
				}
			}
		});
		mImageView.startAnimation(anim);
	}

	/**
	 * Holds the overlay for 1500 ms, then marks the splash stopped and runs the closing animation
	 * only if dismiss() was already requested; otherwise the next dismiss() starts it.
	 */
	private void postAnimOverDelay() {
		mImageView.postDelayed(new Runnable() {

			@Override
			public void run() {
				isStop = true;
				if (isCallBack) {
					loadAnimOver();
				}
			}
		}, 1500);
	}

	/**
	 * Swaps the media for the overlay: the chosen media view plays the exit animation and both
	 * media views are hidden when it ends, while mImageView fades in alongside and starts the 1500
	 * ms hold when its own fade ends.
	 */
	private void startImageAnim(boolean isShowVideo) {
		mImageView.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.egame_play_anim_set);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mVideoView.setVisibility(View.GONE);
			    mImageViewPicture.setVisibility(View.GONE);
			}
		});
		if(isShowVideo){
		    mVideoView.startAnimation(anim);
		}else{
		    mImageViewPicture.startAnimation(anim);		    
		}
		Animation anim2 = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_in);

		anim2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				postAnimOverDelay();
			}
		});
		mImageView.startAnimation(anim2);
	}

	/**
	 * Already over closes the dialog, a running close is left alone, and otherwise the closing
	 * animation starts now if the hold has elapsed or is deferred through isCallBack.
	 */
	@Override
	public void dismiss() {
		// 动画未结束时推迟关闭，待结束动画播放完再关闭
		if (isOver) {
			super.dismiss();
		} else if (!isOvering) {
			if (isStop()) {
				loadAnimOver();
			} else {
				isCallBack = true;
			}
		}
	}
	
	/**
	 * 通过给定的名字和类型，来从res资源里面获取id
	 * 
	 * @param name
	 *            资源名
	 * @param type
	 *            资源类型
	 * @return 对应的id，找不到时返回0
	 */
	public int getResID(String name, String type) {
		Resources resource = activity.getResources();
		// getIdentifier returns 0 when nothing matches, which is why onCreate tests the ids with >
		// 0.
		return resource.getIdentifier(name, type,
				getContext().getPackageName());
	}

	public boolean isStop() {
		return isStop;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.egame_my_gift_fragment, null);
		
		setContentView(view);
		mImageView = findViewById(com.lanveria.engineqldt.main.egame.R.id.imageview);
		mImageViewPicture=findViewById(com.lanveria.engineqldt.main.egame.R.id.imageviewpicture);
		mVideoView=findViewById(com.lanveria.engineqldt.main.egame.R.id.startVideo);
		mImageView.setVisibility(View.GONE);
		// These lookups pick the path: the video wins over the picture, and with neither the
		// overlay animation starts at once.
		int videoID=getResID("startvedio", "raw");
		int pictureID=getResID("start_screen_pricture", "drawable");
		isPlayVideo=false;
		if(videoID>0){
		    isPlayVideo=true;
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The end of the video starts the swap, with the video view as the view
                    // animated out.
                    startImageAnim(true);                 
                }
            });
		    playVedio(videoID);
		}
	    else if(pictureID>0){
    	    mImageViewPicture.setBackgroundResource(pictureID);
    	    mImageViewPicture.setVisibility(View.VISIBLE);
            
            // The picture fades in first; only when that fade ends does the swap to the overlay
            // begin.
            Animation anim = AnimationUtils.loadAnimation(getContext(),
                    R.anim.fade_in);
            anim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    startImageAnim(false);
                }
            });
            mImageViewPicture.startAnimation(anim);
            
            
        }
		else{
		    startImageAnim(false);
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first Back event so the splash cannot be skipped; events with a repeat
		// count above 0 fall through to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void playVedio(int videoID){
	    String path = "android.resource://" + getContext().getPackageName() + "/" + videoID;
        mVideoView.setVideoPath(path);
        mVideoView.start();
	}
	
	/**
	 * Time since stopByParent picks the outcome: above 20000 ms finishes without animation, e.g.
	 * stopped at 10000 and restarted at 35000 gives 25000 and finishes, while a restart at 25000
	 * gives 15000 and replays the overlay swap. Finishing sets isOver, so dismiss() closes
	 * directly.
	 */
	public void restartByParent() {
		long time = System.currentTimeMillis();
		isStopByParent = true;
		if (time - stopTime > 20000) {
			isOvering = false;
			isOver = true;
			if (isCallBack && listener != null) {
				listener.onFinished();
			} else {
				dismiss();
			}
		} else {
			startImageAnim(isPlayVideo);
		}
	}

	public void setLoadingListener(AppLoadingListener listener) {
		this.listener = listener;
	}

	/**
	 * Only records the time; the splash keeps its state until restartByParent.
	 */
	public void stopByParent() {
		isStopByParent = true;
		stopTime = System.currentTimeMillis();
	}

	/**
	 * Called when a dismiss() that arrived before the splash stopped completes its closing
	 * animation; in that case this class skips its own dismiss.
	 */
	public interface AppLoadingListener {

		public void onFinished();
	}
}
