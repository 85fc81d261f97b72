/*
 * Builds reusable view animations: static factories return configured translate, alpha and
 * combined tween animations for callers to start, while instance methods start scale, fade or move
 * sequences directly on a view. The instance methods keep the target view in mView, and their
 * listeners read it when a tween ends, either to chain the next step (tracked by index) or to hide
 * the view. startViewTopToBottomAnimation instead drives a ValueAnimator that rewrites the view's
 * layout height each frame and reports progress through SimpleAnimationCallBack.
 */
package com.garrenex.mrobot2.utils;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	private static AnimationUtil animation;
	/**
	 * Step counter for setGleamView's chain: 1 while the first shrink runs, 2 once the grow step
	 * has been started.
	 */
	private int index = 1;
	/**
	 * View that setGleamView and setTranstionView act on; their listeners read it again when an
	 * animation ends.
	 */
	private View mView;

	// 向左滑移动
	public static Animation inFromRightAnimation(int time) {
		// Starts one of its own widths to the right (RELATIVE_TO_SELF 1.0) and ends at its
		// laid-out x; AccelerateInterpolator starts slow and finishes fast.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, +1.0f,
				Animation.RELATIVE_TO_PARENT, +0.0f,
				Animation.RELATIVE_TO_SELF, +0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(time);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	// 向左滑移动
	public static Animation outToLeftAnimation(int time) {
		// Moves from its place to one parent width left, so a view as wide as its parent ends
		// fully past the left edge.
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(time);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	// 向右滑移动
	public static Animation inFromLeftAnimation(int time) {
		// Starts one parent width to the left and ends at its laid-out position, with y unchanged.
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(time);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	// 向右滑
	public static Animation outToRightAnimation(int time) {
		// Mirror of outToLeftAnimation: ends one parent width to the right.
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(time);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	// 向底部向上移动
	public static Animation inFromBottomAnimation(int time) {
		// Starts one of its own heights below its place and rises to it; x stays fixed.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0f);
		inFromRight.setDuration(time);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	// 向底部向上移动
	public static Animation inFromBottomAnimation2(int time, int height) {
		// The fromYType of 0 is Animation.ABSOLUTE, so height is in pixels: height 200 starts the
		// view 200 px below its place.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, 0, height,
				Animation.RELATIVE_TO_SELF, 0f);
		inFromRight.setDuration(time);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	// 从自身高度之上向下移入
	public static Animation outFromBottomAnimation2(int time, int height) {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0f);
		inFromRight.setDuration(time);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	// 位移均为0，不产生移动
	public static Animation inFromTopAnimation(int time) {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -0.0f,
				Animation.RELATIVE_TO_PARENT, 0f);
		inFromRight.setDuration(time);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	// 向下移出
	public static Animation outFromBottomAnimation(int time) {
		// Drops by one of its own heights from its place; the mixed PARENT/SELF types on x have no
		// effect because both x values are 0.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, 1f);
		inFromRight.setDuration(time);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	// 淡出
	public static Animation disappearInTime(int time) {
		// No interpolator is set, so the Animation default applies; without fill-after from the
		// caller, the view is drawn at full alpha again after the fade ends.
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(time);
		return animation;
	}

	// 渐显
	public static Animation appearInTime(int time) {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(time);
		return animation;
	}

	/**
	 * Hooks for startViewTopToBottomAnimation: onStart runs right after start() is called, before
	 * any start delay has passed; onFinish runs on the frame whose fraction is exactly 1.
	 */
	public interface SimpleAnimationCallBack {
		/**
		 * 动画开始时的回調
		 */
		void onStart();

		/**
		 * 动画结束时的回調
		 */
		void onFinish();
	}

	/**
	 * 高度从0展开到viewHeight
	 */
	@SuppressLint("NewApi")
	public static void startViewTopToBottomAnimation(final View view,
			final int viewHeight, int duration, int startDelay,
			final SimpleAnimationCallBack callback) {

		// Skips when there is no height to expand to, or when the view is already shown, so a
		// second call does not restart an open view.
		if (viewHeight == 0 || view.getVisibility() == View.VISIBLE) {
			return;
		}
		// The same LayoutParams object is changed in place on every frame and reapplied with
		// setLayoutParams, which requests a new layout.
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		view.setVisibility(View.VISIBLE);
		// Height is forced to 0 before visibility takes effect in layout, so the view appears with
		// no height until frames arrive.
		layoutParams.height = 0;
		view.setLayoutParams(layoutParams);
		ValueAnimator animation = ValueAnimator.ofFloat(0, 1);
		animation.setDuration(duration);
		animation.setStartDelay(startDelay);
		animation.start();
		if (callback != null) {
			callback.onStart();
		}
		animation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float frameValue = animation.getAnimatedFraction();
						// Height follows the fraction, truncated by the cast: viewHeight 300 at
						// fraction 0.5 gives 150, and at 0.333 gives 99.
						layoutParams.height = (int) (viewHeight * frameValue);
						view.setLayoutParams(layoutParams);
						
						// getAnimatedFraction reaches exactly 1 on the last frame, which is when
						// onFinish fires.
						if (frameValue == 1 && callback != null) {
							callback.onFinish();
						}
					}
				});
	}

	/**
	 * Returns the static field when it is set, otherwise a new instance whose mView and index are
	 * its own.
	 */
	public static AnimationUtil getInstance() {
		return animation == null ? new AnimationUtil() : animation;
	}

	/**
	 * 晃动
	 * */
	public void setGleamView(View v) {
		// Stored so the listener can start the next step on the same view; index is reset so each
		// call replays the chain from step one.
		mView = v;
		index = 1;
		// Step one shrinks to 80% over 400 ms. Animation.RESTART has the same value as
		// RELATIVE_TO_SELF (1), so the pivot at 0.5, 0.5 is the view's center.
		Animation _animation = new ScaleAnimation(1, 0.8f, 1, 0.8f,
				Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
		_animation.setDuration(400);
		v.startAnimation(_animation);
		_animation.setAnimationListener(new UpAnimationLiseter());
	}

	/**
	 * 晃动
	 * */
	private class UpAnimationLiseter implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {

			// Step two grows from 80% to 120% and moves index to 2 with a new listener. Step three
			// returns from 120% to 100% and attaches no listener, which ends the chain.
			switch (index) {
			case 1:
				index++;
				Animation _animation = new ScaleAnimation(0.8f, 1.2f, 0.8f,
						1.2f, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
				_animation.setDuration(400);
				mView.startAnimation(_animation);
				_animation.setAnimationListener(new UpAnimationLiseter());
				break;
			case 2:
				Animation _animation1 = new ScaleAnimation(1.2f, 1, 1.2f, 1,
						Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
				_animation1.setDuration(400);
				mView.startAnimation(_animation1);
				break;
			default:
				break;
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * 向上移动并淡出，结束后隐藏
	 * */
	public void setTranstionView(View v) {
		try {
			mView = v;
			// Passing true makes the children share the set's interpolator.
			AnimationSet animaSet = new AnimationSet(true);
			// Moves up three of its own heights while the alpha fades from 1 to 0 over the same
			// 1200 ms.
			Animation _animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -3.0f);
			_animation.setDuration(1200);
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			alpha.setDuration(1200);// 设置时间
			animaSet.addAnimation(alpha);
			animaSet.addAnimation(_animation);
			// The listener sits on the translate child; when it ends the view becomes GONE, which
			// also removes it from layout.
			_animation.setAnimationListener(new setTranstionViewLiseter());
			v.startAnimation(animaSet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 动画结束后隐藏View
	 * */
	private class setTranstionViewLiseter implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {
			// mView is read at end time, so if the same instance stored another view in the
			// meantime, that view is the one hidden.
			mView.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * 抛物线
	 * */
	@SuppressLint("NewApi")
	public void paowuxian(View view) {

		// Object values hold one PointF; the evaluator ignores the start and end points and builds
		// each point from the fraction alone.
		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(3000);
		valueAnimator.setObjectValues(new PointF(0, 0));
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {

			@Override
			public PointF evaluate(float fraction, PointF startValue,
					PointF endValue) {
				PointF point = new PointF();
				// With the linear interpolator over 3000 ms, x is 600 times f and y is 900 times f
				// squared: f 0.5 gives (300, 225) and f 1 gives (600, 900), a parabola running
				// downward in screen coordinates.
				point.x = 200 * fraction * 3;
				point.y = 100 * (fraction * 3) * (fraction * 3);
				return point;
			}
		});
		valueAnimator.start();
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
					}
				});
	}

	/**
	 * 弧形动画
	 * */
	public static AnimationSet setCamberAnimation() {
		// Moves 30 own widths right and 20 own heights up while rotating 120 degrees about the
		// center; setDuration on the set applies 3000 ms to both children, and fillAfter keeps the
		// end pose.
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				30.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -20f);
		RotateAnimation rotate = new RotateAnimation(0, 120,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		set.addAnimation(translate);
		set.addAnimation(rotate);
		set.setFillAfter(true);
		set.setDuration(3000);
		return set;
	}

	/**
	 * 从小渐变到大的
	 * */
	public void setSmallToBigView(View v) {
		// Grows from 10% to full size about the view's center over one second.
		Animation _animation1 = new ScaleAnimation(0.1f, 1, 0.1f, 1,
				Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
		_animation1.setDuration(1000);
		v.startAnimation(_animation1);
	}
}
