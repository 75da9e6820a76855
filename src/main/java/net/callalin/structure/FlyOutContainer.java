package net.callalin.structure;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import net.callalin.util.Logger;

public class FlyOutContainer extends LinearLayout {

	/**
	 * Pixels the content is shifted right: 0 when closed, the menu width when fully open.
	 */
	protected int							currentContentOffset	= 0;

	public static enum					MenuState				{
		CLOSED,
		OPEN,
		CLOSING,
		OPENING
	}

	// current state of the menu
	private MenuState						menuCurrentState		= MenuState.CLOSED;

	// animates the content offset when toggling the menu
	protected Scroller					menuAnimationScroller	= new Scroller(getContext(), new LinearInterpolator());
	// drawing the frames for the smooth animation
	protected Runnable					menuAnimationRunnable	= new AnimationRunnable();
	// schedules the animation frames
	protected Handler						menuAnimationHandler	= new Handler();

	private static final int			menuAnimationDuration	= 300;
	/**
	 * 16 ms per frame is about 60 frames per second, so a 300 ms slide takes about 19 frames.
	 */
	private static final int			menuAnimationPollingInterval	= 16;
	/**
	 * An opening swipe must start within 16 px of the left edge.
	 */
	private static final int			minimumX				= 16;

	private View								menu;
	private View								content;
	private float							mInitialX;

	public FlyOutContainer(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public FlyOutContainer(final Context context) {
		super(context);
	}

	/**
	 * Picks up the menu and content children once attached to the window.
	 */
	@Override
	protected void onAttachedToWindow() {

		try {
			super.onAttachedToWindow();

			// This requires child 0 to be the menu and child 1 the content. With fewer children
			// the null is caught and logged.
			menu = this.getChildAt(0);
			content = this.getChildAt(1);

			menu.setVisibility(View.GONE); // saves rendering time
		} catch (final Exception ex) {
			Logger.error(ex);
		}
	}

	/**
	 * During the layout phase we update content and menu.
	 */
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {

		try {
			if (changed) {
				calculateChildDimensions();
			}

			menu.layout(left, top, right - getMenuMargin(), bottom);
			// Shifting by the current offset keeps the content in place when layout runs
			// mid-animation or while the menu is open.
			content.layout(currentContentOffset + left, top, currentContentOffset + right, bottom);
		} catch (final Exception ex) {
			Logger.error(ex);
		}
	}

	/**
	 * Opens a closed menu or closes an open one; ignored while animating.
	 * 
	 */
	public void toggleMenu() {

		try {
			switch (menuCurrentState) {
				case OPEN:
					menuCurrentState = MenuState.CLOSING;
					// Closing slides from the current offset back to 0.
					menuAnimationScroller.startScroll(currentContentOffset, 0, -currentContentOffset, 0, menuAnimationDuration);
					break;

				case CLOSED:
					menuCurrentState = MenuState.OPENING;
					// The menu must be visible before the content slides off it.
					menu.setVisibility(View.VISIBLE);
					menuAnimationScroller.startScroll(0, 0, getMenuWidth(), 0, menuAnimationDuration);
					break;

				default:
					return;
			}

			menuAnimationHandler.postDelayed(menuAnimationRunnable, menuAnimationPollingInterval);
			invalidate();

		} catch (final Exception ex) {
			Logger.error(ex);
		}
	}

	public void toggleMenu(final boolean toOpen) {

		try {
			switch (menuCurrentState) {
				case OPEN:
					if (!toOpen) {
						menuCurrentState = MenuState.CLOSING;
						menuAnimationScroller.startScroll(currentContentOffset, 0, -currentContentOffset, 0, menuAnimationDuration);
					}
					break;

				case CLOSED:
					if (toOpen) {
						menuCurrentState = MenuState.OPENING;
						menu.setVisibility(View.VISIBLE);
						menuAnimationScroller.startScroll(0, 0, getMenuWidth(), 0, menuAnimationDuration);
					}
					break;

				default:
					return;
			}

			// If the menu is already in the requested state, one frame still runs. It finds the
			// scroller finished and moves nothing.
			menuAnimationHandler.postDelayed(menuAnimationRunnable, menuAnimationPollingInterval);
			invalidate();

		} catch (final Exception ex) {
			Logger.error(ex);
		}
	}

	/**
	 * Valid only after calculateChildDimensions has set the width.
	 */
	private int getMenuWidth() {
		return menu.getLayoutParams().width;
	}

	/**
	 * Calculate appropriate dimensions for the contained subviews
	 */
	private void calculateChildDimensions() {

		try {
			content.getLayoutParams().height = getHeight();
			content.getLayoutParams().width = getWidth();

			// For a width of 1080, the margin is 216 and the menu is 864 wide.
			menu.getLayoutParams().width = getWidth() - getMenuMargin();
			menu.getLayoutParams().height = getHeight();

		} catch (final Exception ex) {
			Logger.error(ex);
		}

	}

	/**
	 * Moves the content to the current scroller offset; while the animation is
	 * ongoing the next frame is scheduled, otherwise the transition is finished.
	 * 
	 * @param isAnimationOngoing
	 */
	private void adjustContentPosition(final boolean isAnimationOngoing) {

		try {
			final int scrollerOffset = menuAnimationScroller.getCurrX();
			// offsetLeftAndRight takes a delta, so an offset of 200 with a scroller at 260 moves
			// the content 60 px.
			content.offsetLeftAndRight(scrollerOffset - currentContentOffset);
			currentContentOffset = scrollerOffset;
			invalidate();

			if (isAnimationOngoing) {
				menuAnimationHandler.postDelayed(menuAnimationRunnable, menuAnimationPollingInterval);
			} else {
				onMenuTransitionComplete();
			}

		} catch (final Exception ex) {
			Logger.error(ex);
		}

	}

	private void onMenuTransitionComplete() {

		try {
			switch (menuCurrentState) {
				case OPENING:
					menuCurrentState = MenuState.OPEN;
					break;

				case CLOSING:
					menuCurrentState = MenuState.CLOSED;
					// The menu is hidden only once the slide has fully closed.
					menu.setVisibility(View.GONE);
					break;
			}

		} catch (final Exception ex) {
			Logger.error(ex);
		}
	}

	public int getMenuMargin() {
		return this.getWidth() / 5;
	}

	public MenuState getMenuCurrentState() {
		return menuCurrentState;
	}

	public void setMenuCurrentState(final MenuState menuCurrentState) {
		this.menuCurrentState = menuCurrentState;
	}

	/**
	 * Toggle menu state on appropriate intercepted touch event
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = event.getX();
				break;

			case MotionEvent.ACTION_UP:
				final float newX = event.getX();
				final float flingOffset = newX - mInitialX;

				// Opening needs a rightward move of more than 100 px from the edge. Releasing
				// after a press that started right of the menu width closes it.
				if (flingOffset > 100 && mInitialX <= minimumX) {
					toggleMenu(true);
				} else if (mInitialX > getMenuWidth()) {
					toggleMenu(false);
				}

				break;
		}

		// The event always goes on to the superclass, so children still receive the touches.
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * A simple runnable, which forwards animation state to the adjustContentPosition method.
	 */
	protected class AnimationRunnable implements Runnable {

		public void run() {
			try {
				// computeScrollOffset returns true while the slide is still running.
				adjustContentPosition(menuAnimationScroller.computeScrollOffset());
			} catch (final Exception ex) {
				Logger.error(ex);
			}
		}
	}

	/**
	 * A rather "special" interpolator, which basically starts with maximum
	 * speed, and gently stops the view
	 */
	protected class SmoothInterpolator implements Interpolator {

		/**
		 * For example t = 0 gives 0, t = 0.5 gives 0.96875, and t = 1 gives 1.
		 */
		public float getInterpolation(final float t) {
			// o(t) = (t - 1)^5 + 1
			return (float) Math.pow(t - 1.0f, 5.0) + 1.0f;
		}
	}

}
