/*
 * Swipe-to-confirm control made of a thumb, whose width grows as the user drags, and a text that
 * plays a short hint when pressed. Touch events from both views arrive in onTouch, which resizes
 * the thumb directly while dragging and otherwise calls animateThumb. animateThumb keeps a single
 * ValueAnimator whose update callback, updateThumbWidth, writes the thumb width. The swiped and
 * fullSwipe flags set by animateThumb tell updateThumbWidth how to size the thumb. OnSwipeListener
 * fires when a release leaves the thumb wide enough.
 */
package de.rendavia.mticket.view.buttons;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import de.rendavia.mticket.backend.BackendManager;
import de.tickeos.mobile.android.R;

public class SwipeButton extends RelativeLayout implements View.OnTouchListener {

    /**
     * The running thumb animation, or null when none runs. animateThumb uses it to ignore repeated
     * requests and to cancel a running animation.
     */
    public ValueAnimator animator = null;
    public LinearLayout thumb;
    public TextView sliderText;
    public boolean swiped = false;
    public boolean fullSwipe = false;
    /**
     * Field initialisers run after the super constructor, so getResources is available here. Every
     * dp size below is multiplied by this factor.
     */
    public float density = getResources().getDisplayMetrics().density;
    public OnSwipeListener swipeListener = null;

    public interface OnSwipeListener {

        void onSwipe();
    }

    public SwipeButton(Context context) {
        super(context);
        initViews();
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.tickeos_swipe_button, this);

        thumb = (LinearLayout) view.findViewById(R.id.thumb);
        sliderText = (TextView) view.findViewById(R.id.sliderText);
        thumb.setOnTouchListener(this);
        sliderText.setOnTouchListener(this);
        // Capitals are turned off when the backend disables them, and also on API level 25 and
        // below.
        if (BackendManager.getInstance().isAllCapsDisabled()) {
            sliderText.setAllCaps(false);
        } else if (Build.VERSION.SDK_INT <= 25) {
            sliderText.setAllCaps(false);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (view.getId()) {
            case R.id.thumb: {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        thumb.setElevation(6 * density);
                        break;

                    case MotionEvent.ACTION_UP:
                        thumb.setElevation(2 * density);
                        // The swipe counts only if the thumb covers more than 80 percent of the
                        // button width on release. Then the thumb animates fully open and the
                        // listener fires; otherwise it shrinks back.
                        if (thumb.getWidth() > 0.8f * getWidth()) {
                            animateThumb(true, false);
                            if (swipeListener != null) {
                                swipeListener.onSwipe();
                            }
                        } else {
                            animateThumb(false, false);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        thumb.setElevation(2 * density);
                        animateThumb(false, false);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        ViewGroup.LayoutParams layoutParams = thumb.getLayoutParams();
                        // Width is the 64 dp resting size plus the finger's raw screen x. On a
                        // density 3.0 screen, a finger at x 300 gives 192 + 300 = 492 px.
                        layoutParams.width = Math.round(64 * density) + Math.round(event.getRawX());
                        thumb.setLayoutParams(layoutParams);
                        break;
                }
            }
            break;

            case R.id.sliderText: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning true for ACTION_DOWN keeps further events for this view coming, so
                    // the matching ACTION_UP closes the hint again.
                    animateThumb(true, true);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    animateThumb(false, false);
                }
            }
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Any open or hinting thumb is reset before the enabled state changes.
        animateThumb(false, false);
        super.setEnabled(enabled);
    }

    public final void setSliderText(SpannableStringBuilder text) {
        sliderText.setText(text);
    }

    public final void setSliderTextColor(@ColorInt int color) {
        sliderText.setTextColor(color);
    }

    public final void setSliderIcon(Drawable icon) {
        if (icon != null) {
            // Adds 90 dp left and 10 dp right padding and places the icon at the right of the
            // text. A null icon changes nothing.
            sliderText.setPadding(Math.round(90 * density), 0, Math.round(10 * density), 0);
            sliderText.setCompoundDrawables(null, null, icon, null);
        }
    }

    public final void setSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public final void resetThumb() {
        animateThumb(false, false);
    }

    /**
     * Called from the end and cancel callbacks. It nulls the field and also returns null, which
     * the caller assigns to the same field.
     */
    public static ValueAnimator clearAnimator(SwipeButton animation) {
        animation.animator = null;

        return null;
    }

    private void animateThumb(boolean open, boolean fullSwipe) {
        // A request for the state already being animated is ignored, so a running animation is not
        // restarted.
        if (open == swiped && animator != null) {
            return;
        }
        this.fullSwipe = fullSwipe;
        swiped = open;
        float max = getWidth();
        if (animator != null) {
            animator.cancel();
        }

        DecelerateInterpolator decelerator = new DecelerateInterpolator(2.6f);

        if (open) {
            if (fullSwipe) {
                // The hint animation runs from 0 to 96 dp, but updateThumbWidth pins the width at
                // that value on every frame.
                animator = ValueAnimator.ofFloat(0,
                                                 Math.round(64 * density * 1.5f));
            } else {
                animator = ValueAnimator.ofFloat(thumb.getWidth(), max);
            }
        } else {
            animator = ValueAnimator.ofFloat(Math.round(thumb.getWidth() * density), 0);
        }
        animator.setDuration(500);
        animator.setInterpolator(decelerator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator2) {
                updateThumbWidth(SwipeButton.this, animator2);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                animator = clearAnimator(SwipeButton.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = clearAnimator(SwipeButton.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        animator.start();
    }

    public static void updateThumbWidth(SwipeButton animation,
                                        ValueAnimator animator2) {
        ViewGroup.LayoutParams layoutParams = animation.thumb.getLayoutParams();

        // While opening, the width follows the animated value, except in hint mode, where it is
        // fixed at 1.5 times the 64 dp resting size.
        if (animation.swiped) {
            if (animation.fullSwipe) {
                layoutParams.width = Math.round(64 * animation.density * 1.5f);
            } else {
                layoutParams.width = Math.round((Float) animator2.getAnimatedValue());
            }
        } else {
            // While closing, each frame removes 10 dp until the width is at most 64 dp, and then
            // it is set to 64 dp. At density 1, a 200 px thumb reaches 60 after 14 frames and is
            // set to 64 on the next.
            if (layoutParams.width > Math.round(64 * animation.density)) {
                layoutParams.width -= Math.round(10 * animation.density);
            } else {
                layoutParams.width = Math.round(64 * animation.density);
            }
        }
        animation.thumb.setLayoutParams(layoutParams);
    }

}
