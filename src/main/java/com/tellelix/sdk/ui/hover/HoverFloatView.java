/*
 * Shows a floating cat icon in its own WindowManager window, with a hover menu on each side. The
 * window is added in the constructor but stays hidden until show(), which displays the full icon
 * and starts a fold timer. Dragging the icon moves the window; releasing after a drag snaps it to
 * the nearer left or right edge. A tap animates the width and margin of the menu on the docked
 * side. Each animation end flips isExpand and restarts the timer. On a timer tick, an expanded
 * menu collapses and a collapsed icon shrinks to a narrow edge image.
 */
package com.tellelix.sdk.ui.hover;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellelix.common.MidCountDownTimer;
import com.tellelix.log.MidLog;
import com.tellelix.sdk.resource.ResourceHelper;
import com.tellelix.sdk.dialog.UiHelper;

public class HoverFloatView extends LinearLayout implements Animator.AnimatorListener {

	/**
	 * Replaced by restartFoldTimer and nulled by cancelFoldTimer; null means no fold is pending.
	 */
	private MidCountDownTimer foldTimer;
	private final WindowManager windowManager;
    private final WindowManager.LayoutParams windowParams;

    /**
     * 0 when docked left and 1 when docked right, written only by snapToNearestSide. It picks
     * which menu animates and which margin property is used.
     */
    private int side = 0;
    private final int screenWidth, screenHeight;
    /**
     * expandedWidth is the menu width at full expansion (230dp). expandedMarginOffset is the
     * negative margin (-24dp) the menu reaches at the same time.
     */
    private final int expandedWidth, expandedMarginOffset;
    private final int catSize;

    private MidHoverMenu leftMenu, rightMenu;
    private CatIconView catView;
    private LinearLayout.LayoutParams catParams;

    /**
     * touchOffset is where the finger landed inside the icon. touchRaw is the latest screen
     * position; subtracting the offset from it keeps the grab point under the finger while
     * dragging.
     */
    private float touchOffsetX, touchOffsetY;
	private float touchRawX, touchRawY;
    private boolean dragging;

	/**
	 * isAnimation blocks toggle and expand while an animator runs. isExpand flips only in
	 * onAnimationEnd, so it always describes the last finished animation.
	 */
	private boolean isAnimation, isExpand = false;

	/**
	 * Protected so MidHoverMenu can load its item icons through hoverView.resourceLoader.
	 */
	protected final ResourceHelper resourceLoader;

	private final MidCountDownTimer.TickListener foldTimerListener = new MidCountDownTimer.TickListener() {

			@Override
			public void onTick(long millisLeft) {
				MidLog.d("hiver fold dowm timer: millisleft: " + millisLeft);
				// When expanded, expand() starts the collapse animation, whose end restarts the
				// timer. When collapsed, the timer is cancelled before docking, so the icon docks
				// only once.
				if (isExpand) {
					expand();
				}else{
					cancelFoldTimer();
					applyCatSide(side);
				}
			}

			@Override
			public void onFinish() { }

			@Override
			public void onCancel() { }
		};

	/**
	 * Inner class, so its touch handling writes straight into the outer view's drag fields.
	 */
	private class CatIconView extends ImageView implements View.OnClickListener {

        public CatIconView(Context context) {
            super(context);
            setImageDrawable(resourceLoader.getDrawable("cat.png"));
            setOnClickListener(this);
        }

        private void recordTouchDown(MotionEvent event) {
            touchOffsetX = event.getX();
            touchOffsetY = event.getY();
        }

        /**
         * dragging becomes true only once a move passes the threshold. Smaller moves return early
         * and leave the press a tap. catSize / 3 is integer division, so a catSize of 96 gives a
         * threshold of 32 px. Passing it also restores the full icon through applyCatSide(5).
         */
        private void onTouchMove(MotionEvent event) {
            if (dragging) {
                moveWindowToTouch();
            } else {
                // Dragging starts only once the finger moved more than a third of the icon size
                if (Math.abs(touchOffsetX - event.getX()) > catSize / 3
						|| Math.abs(touchOffsetY - event.getY()) > catSize / 3) {
                    moveWindowToTouch();
                    applyCatSide(5);
                } else {
                    return;
                }
            }
            dragging = true;
        }

        /**
         * Snaps only after a real drag, which then ends as a cancel rather than a click. Offsets
         * are reset so the next press starts from zero.
         */
        private void onTouchUp(MotionEvent event) {
            if (dragging) {
                snapToNearestSide();
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
            dragging = false;
            touchOffsetY = 0;
            touchOffsetX = 0;
        }

        @Override
        public void onClick(View v) {
            MidLog.d("hover click s expand");
            expand();
        }

        /**
         * The raw coordinates are stored for every action before dispatch, so moveWindowToTouch
         * always uses the current finger position.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordTouchDown(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;

                case MotionEvent.ACTION_UP:
                    onTouchUp(event);
                    break;
            }
            // Delegating to super keeps ImageView's click handling, which leads to onClick for a
            // tap.
            return super.onTouchEvent(event);
        }
    }

    /**
     * The context must be an Activity, or the cast used for display metrics fails. The views are
     * added in the order right menu, cat, left menu. That puts leftMenu to the right of the cat,
     * where it opens into the screen when docked left. The window starts 61dp square at x 0, y
     * 48dp, and hide() keeps it attached but gone until show().
     */
    @SuppressWarnings("deprecation")
    public HoverFloatView(Context context) {
        super(context);
        resourceLoader = ResourceHelper.getInstance(context);

        setOrientation(LinearLayout.HORIZONTAL);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        catSize = iconSizeForDensity(metrics.densityDpi);

        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        expandedWidth = UiHelper.dpToPx(getContext(), 230);
        expandedMarginOffset = -UiHelper.dpToPx(getContext(), 24);

        windowParams = new WindowManager.LayoutParams();
        windowParams.type = 99;
        windowParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the app. FLAG_NOT_TOUCH_MODAL passes touches
        // outside the window to the windows behind. FLAG_WATCH_OUTSIDE_TOUCH delivers the
        // ACTION_OUTSIDE event that dispatchTouchEvent uses to collapse.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = 0;
        windowParams.y = UiHelper.dpToPx(context, 48);
        windowParams.width = UiHelper.dpToPx(context, 61);
        windowParams.height = UiHelper.dpToPx(context, 61);
        createRightMenu();
        createCat();
        createLeftMenu();

        windowManager.addView(this, windowParams);
        hide();
    }

    /**
     * Maps the display density bucket to an icon size. For example, 320 (DENSITY_XHIGH) gives 96,
     * and anything above XHIGH gives 108. The result is used as pixels for the drag threshold and
     * the bottom snap.
     */
    private int iconSizeForDensity(int density) {
        if (density <= DisplayMetrics.DENSITY_LOW) {
            return 36;
        } else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            return 48;
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            return 72;
        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            return 96;
        } else {
            return 108;
        }
    }

    // side: 0 = docked left, 1 = docked right, 5 = full icon
    @SuppressWarnings("deprecation")
    private void applyCatSide(int side) {
        // Only 0, 1 and 5 have an effect; any other value returns before touching anything. The
        // parameter hides the side field, so applyCatSide(5) never changes the docked edge. Any
        // handled value also shrinks both menus to zero at once, without animation, and clears
        // isExpand.
        String catRes;
        switch (side) {
            case 0:
                windowParams.width = UiHelper.dpToPx(getContext(), 23);
                catParams.width = UiHelper.dpToPx(getContext(), 23);
                catRes = "cat_left.png";
                break;

            case 5:
                windowParams.width = UiHelper.dpToPx(getContext(), 61);
                catParams.width = UiHelper.dpToPx(getContext(), 61);
                catRes = "cat.png";
                break;

            case 1:
                windowParams.width = UiHelper.dpToPx(getContext(), 23);
                catParams.width = UiHelper.dpToPx(getContext(), 23);
                catRes = "cat_right.png";
                break;

            default:
                return;
        }
        leftMenu.setWidth(0);
        leftMenu.setMarginLeft(0);
        rightMenu.setWidth(0);
        rightMenu.setMarginRight(0);
        isExpand = false;
        // The cat's layout params and the window params are both changed above. They take effect
        // only through these two calls, which push them to the view and the window manager.
        catView.setLayoutParams(catParams);
        catView.setImageDrawable(resourceLoader.getDrawable(catRes));
        windowManager.updateViewLayout(this, windowParams);
    }

    /**
     * Moves only the coordinate for the given edge and keeps the other. RIGHT sets x to the full
     * screen width. Any other value just re-applies the current params.
     */
    private void snapToEdge(int edge) {
    	switch(edge) { 
			case Gravity.LEFT: 
			windowParams.x = 0;
			break; 
    
			case Gravity.RIGHT: 
			windowParams.x = screenWidth;
			break; 
    
			case Gravity.TOP: 
			windowParams.y = 0;
			break; 
    
			case Gravity.BOTTOM: 
			windowParams.y = screenHeight - catSize;
			break; 
    	} 
        windowManager.updateViewLayout(this, windowParams);
    }

    /**
     * The threshold compares the view's left x with the x at which it would be centred. With
     * screenWidth 1080 and a width of 183, the threshold is 540 - 91 = 449, so x 400 snaps left.
     * Afterwards the full icon shows and a new fold timer will dock it.
     */
    private void snapToNearestSide() {
    	int[] location = new int[2];
    	this.getLocationOnScreen(location);

		int x = location[0];
		int threshold = screenWidth / 2 - this.getWidth() / 2;
        if (x < threshold) {
            snapToEdge(Gravity.LEFT);
            side = 0;
        } else {
            snapToEdge(Gravity.RIGHT);
            side = 1;
        }

        applyCatSide(5);
        restartFoldTimer();
    }

    /**
     * ObjectAnimator calls setWidth and setMarginLeft or setMarginRight on the chosen MidHoverMenu
     * by property name. Renaming those methods would break the animation.
     */
    private void animateCollapse() {
        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofKeyframe("width",
                Keyframe.ofInt(0f, expandedWidth),
                Keyframe.ofInt(1f, 0));

        PropertyValuesHolder marginHolder;
		if (side == 0) {
            marginHolder = PropertyValuesHolder.ofKeyframe("marginLeft",
                    Keyframe.ofInt(0f, expandedMarginOffset),
                    Keyframe.ofInt(1f, 0));
        } else {
            marginHolder = PropertyValuesHolder.ofKeyframe("marginRight",
                    Keyframe.ofInt(0f, expandedMarginOffset),
                    Keyframe.ofInt(1f, 0));
        }

        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(side == 0 ? 
				leftMenu : rightMenu, widthHolder, marginHolder);
		animation.addListener(this);
        animation.start();
	}

    private void createCat() {
        catView = new CatIconView(getContext());
        catParams = new LinearLayout.LayoutParams(
                UiHelper.dpToPx(getContext(), 61),
                UiHelper.dpToPx(getContext(), 61));
        addView(catView, catParams);
    }

    /**
     * Menus start at zero width, so only the cat shows until an expand animation widens one of
     * them.
     */
    private LinearLayout.LayoutParams getRootFloatViewLayoutParams() {
        return new LinearLayout.LayoutParams(
                0,
                UiHelper.dpToPx(getContext(), 61));
    }

    private void createLeftMenu() {
        LinearLayout.LayoutParams params = getRootFloatViewLayoutParams();
        params.leftMargin = 0;
        leftMenu = new MidHoverMenu(getContext(), this);
        leftMenu.setBackground(resourceLoader.getDrawable("left_root_float_bg.png"));
        addView(leftMenu, params);
    }

    private void createRightMenu() {
    	rightMenu = new MidHoverMenu(getContext(), this);
    	rightMenu.setBackground(resourceLoader.getDrawable("right_root_float_bg.png"));
        LinearLayout.LayoutParams params = getRootFloatViewLayoutParams();
        params.rightMargin = 0;
        addView(rightMenu, params);
    }

	/**
	 * The window is widened before the animation starts, so the menu has room as it grows. Docked
	 * left it gets a fixed 267dp; docked right it wraps its content. onAnimationEnd restores 61dp
	 * after a collapse.
	 */
	private void animateExpand() {
		PropertyValuesHolder widthHolder = PropertyValuesHolder.ofKeyframe("width",
				Keyframe.ofInt(0f, 0),
				Keyframe.ofInt(1f, expandedWidth));

        PropertyValuesHolder marginHolder;
        if (side == 0) {
        	windowParams.width = UiHelper.dpToPx(getContext(), 267);
            marginHolder = PropertyValuesHolder.ofKeyframe("marginLeft",
                Keyframe.ofInt(0f, 0),
                Keyframe.ofInt(1f, expandedMarginOffset));
        } else {
            marginHolder = PropertyValuesHolder.ofKeyframe("marginRight",
                Keyframe.ofInt(0f, 0),
                Keyframe.ofInt(1f, expandedMarginOffset));
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        windowManager.updateViewLayout(this, windowParams);

        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(side == 0 ? 
		leftMenu : rightMenu, widthHolder, marginHolder);
		animation.addListener(this);
		animation.start();
	}

    /**
     * The y offset subtracts a twenty-fifth of the screen height; for example, 1920 gives 76 px.
     */
    private void moveWindowToTouch() {
        windowParams.x = (int) (touchRawX - touchOffsetX);
        windowParams.y = (int) (touchRawY - touchOffsetY - (screenHeight / 25));
        windowManager.updateViewLayout(this, windowParams);
    }

	/**
	 * Toggles the menu despite its name, and does nothing while an animation runs. From the
	 * collapsed state it first refreshes both menus' items and restores the full-size cat, so an
	 * expansion shows current cached data.
	 */
	protected void expand() {
		MidLog.d("hover click expand isAnimation:" + isAnimation);
		if (isAnimation) {
			return;
		}
		MidLog.d("hover click expand isExpand:" + isExpand);
		if (!isExpand) {
			leftMenu.updateItem();
			rightMenu.updateItem();
			catParams.width = UiHelper.dpToPx(getContext(), 61);
			catView.setImageDrawable(resourceLoader.getDrawable("cat.png"));
		}
		setLayoutParams(catParams);
		toggle();
	}

    public void hide() {
        setVisibility(View.GONE);
    }

	/**
	 * Synchronized and null-checked, so it may be called when no timer exists.
	 */
	protected synchronized void cancelFoldTimer() {
		if (foldTimer != null) {
			foldTimer.cancel();
			foldTimer = null;
		}
	}

    /**
     * Returns early if already showing, so a repeat call does not restart the timer.
     */
    public void show() {
        if (isShown()) {
            return;
        }
        setVisibility(View.VISIBLE);
        applyCatSide(5);
        restartFoldTimer();
    }

    /**
     * ACTION_OUTSIDE collapses an expanded menu. Any down or move inside cancels the fold timer so
     * it cannot fold under the finger; a snap or an animation end starts a new one.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_OUTSIDE ) {
    		if (isExpand) {
    			expand();
    		}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			cancelFoldTimer();
		}
    	return super.dispatchTouchEvent(event);
	}

    public void toggle() {
		MidLog.d("hover toggle isAnimation:" + isAnimation);
        if (!isAnimation) {
        	MidLog.d("hover toggle isExpand:" + isExpand);
   			if (isExpand) {
   				animateCollapse();
   			} else {
   				animateExpand();
   			}
		}
		
    }

	@Override
    public void onAnimationStart(Animator animation) {
		isAnimation = true;
    }

    /**
     * After a collapse the window shrinks back to the 61dp icon width. Every animation end arms a
     * new fold timer.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimation = false;
        isExpand = !isExpand;
        if (!isExpand) {
        	windowParams.width = UiHelper.dpToPx(getContext(), 61);
            windowManager.updateViewLayout(this, windowParams);
        }
        restartFoldTimer();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) { 
    }

    /**
     * Overridden so a caller's listener goes to both menus and never to this container or the cat.
     * Each menu wraps it in its own item listener.
     */
    @Override
	public void setOnClickListener(OnClickListener l) {
		leftMenu.setOnClickListener(l);
		rightMenu.setOnClickListener(l);
	}

	/**
	 * Cancels any existing timer first, so at most one fold timer is held at a time.
	 */
	private void restartFoldTimer() {
    	cancelFoldTimer();
		foldTimer = new MidCountDownTimer(3000, foldTimerListener);
		foldTimer.start();
    }
}
