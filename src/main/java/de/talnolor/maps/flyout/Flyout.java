/*
 * Hosts a sliding-up panel in the lower three quarters of this view and a full-size overlay layer,
 * and fills the panel's header, expandable body, footer and overlays from one content provider at
 * a time. show() either binds a provider at once, parks it in pendingProvider and pendingState
 * until a lifecycle owner is set, or parks it and hides the panel so that PanelHideListener can
 * post a ShowProviderRunnable once the panel reaches HIDDEN. PanelStateForwarder turns every slide
 * or state change into listener callbacks and into expand, collapse or close calls on the current
 * provider. The handler carries AutoHideRunnable posts 60 seconds out and is emptied each time the
 * panel becomes hidden.
 */
package de.talnolor.maps.flyout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.view.ViewGroupKt;
import androidx.core.view.ViewKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import c.a.d.a.AutoHideRunnable;
import c.a.d.a.FlyoutContentProvider;
import c.a.d.a.PostingRunnable;
import c.a.s0.ViewFinder;

import de.talnolor.android.R;
import de.talnolor.slidinguppanel.SlidingUpPanelLayout;
import de.talnolor.tracking.Webbug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A sliding panel that shows the content of a {@link FlyoutContentProvider}.
 * <p>
 * It consists of several parts: a static header, an expandable content (a fragment or a view),
 * an optional non-scrolling footer and overlay views.
 * <p>
 * Calling {@code show()} before the host lifecycle has started is fine, the flyout will remember the content and show it as soon as the host is started.
 */
public final class Flyout extends ViewGroup {
    /**
     * Acts only when the panel becomes HIDDEN. It cancels every queued handler post, including
     * pending auto-hide runnables, and drops the old overlays. If show() parked a provider, it
     * posts a ShowProviderRunnable to the panel's queue, so the next show runs after this state
     * callback has returned.
     */
    public final class PanelHideListener implements SlidingUpPanelLayout.PanelSlideListener {
        @Override
        public void onPanelStateChanged(@NonNull View panel, @NonNull SlidingUpPanelLayout.PanelState previousState, @NonNull SlidingUpPanelLayout.PanelState newState) {
            if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                handler.removeCallbacksAndMessages(null);
                overlayContainer.removeAllViews();
                FlyoutContentProvider nextProvider = pendingProvider;
                if (nextProvider != null) {
                    panel.post(new ShowProviderRunnable(nextProvider, this, panel));
                }
            }
        }

        @Override
        public void onPanelSlide(@NonNull View panel, float slideOffset) {
            // Unused.
        }

        /**
         * Lets ShowProviderRunnable reach the outer Flyout through the listener it was given.
         */
        Flyout getFlyout() {
            return Flyout.this;
        }
    }

    /**
     * Forwards panel changes to the listeners and the current content provider.
     */
    public final class PanelStateForwarder implements SlidingUpPanelLayout.PanelSlideListener {
        /**
         * Listeners hear every state change first. The provider in currentProvider then gets
         * onExpand, onCollapse or onClose; onClose is told whether another provider waits in
         * pendingProvider to replace it. ANCHORED and DRAGGING reach only the listeners.
         */
        @Override
        public void onPanelStateChanged(@NonNull View panel, @NonNull SlidingUpPanelLayout.PanelState previousState, @NonNull SlidingUpPanelLayout.PanelState newState) {
            notifyListeners();
            switch (newState) {
            case EXPANDED: {
                final FlyoutContentProvider current = currentProvider;
                if (current != null) {
                    current.onExpand();
                }
                break;
            }
            case COLLAPSED: {
                final FlyoutContentProvider current = currentProvider;
                if (current != null) {
                    current.onCollapse();
                }
                break;
            }
            case HIDDEN: {
                final FlyoutContentProvider current = currentProvider;
                if (current != null) {
                    current.onClose(pendingProvider != null);
                }
                break;
            }
            default:
                break;
            }
        }

        @Override
        public void onPanelSlide(@NonNull View panel, float slideOffset) {
            notifyListeners();
        }

        /**
         * Reports the visible height as the panel layout's height minus the top of its child at
         * index 1, e.g. height 1200 and child top 800 give 400 px. The layout needs at least two
         * children, otherwise ViewGroupKt.get throws.
         */
        public final void notifyListeners() {
            for (FlyoutListener listener : listeners) {
                listener.onPositionChanged(Flyout.this, getPanelState(), panelLayout.getHeight() - ViewGroupKt.get(panelLayout, 1).getTop());
            }
        }
    }

    /**
     * Listeners live in the public ArrayList listeners, which show(), hide() and
     * PanelStateForwarder walk with for-each loops, so adding or removing a listener from inside a
     * callback makes the iteration throw.
     */
    public interface FlyoutListener {
        /**
         * Called when a content provider has been bound and the flyout is shown.
         */
        @MainThread
        void onShown(@NonNull Flyout flyout, @NonNull FlyoutContentProvider provider);

        /**
         * Called when the flyout is hidden without a new content provider pending.
         */
        @MainThread
        void onHidden();

        /**
         * Called every time the flyout's panel position changes.
         *
         * @param flyout
         *         the flyout
         * @param state
         *         the current {@link PanelState}
         * @param height
         *         the visible height of the panel in pixels
         */
        @MainThread
        void onPositionChanged(@NonNull Flyout flyout, @NonNull PanelState state, @Px int height);
    }

    /**
     * Empty default implementation of callback methods.
     */
    public static class FlyoutListenerAdapter implements FlyoutListener {
        @Override
        public void onShown(@NonNull Flyout flyout, @NonNull FlyoutContentProvider provider) {}

        @Override
        public void onHidden() {}

        @Override
        public void onPositionChanged(@NonNull Flyout flyout, @NonNull PanelState state, @Px int height) {}
    }

    /**
     * The flyout's own view of the panel, with CLOSED standing for the library's HIDDEN. CLOSED
     * must stay the first constant, because scheduleAutoHide treats any state ordered after it as
     * open.
     */
    public enum PanelState {
        CLOSED,
        COLLAPSED,
        ANCHORED,
        EXPANDED,
        DRAGGING
    }

    /**
     * panelLayout and overlayContainer are the two views this ViewGroup measures and lays out
     * itself; the other containers are looked up inside the inflated layout.
     */
    public final SlidingUpPanelLayout panelLayout;
    public final RelativeLayout overlayContainer;
    public final ViewGroup contentContainer;
    /**
     * Optional handle whose visibility bindHeader sets per provider; it is not the drag view that
     * bindDragHandle receives.
     */
    public final View dragHandle;
    @Nullable
    public final View expandableDivider;
    public final ViewGroup headerContainer;
    public final ViewGroup expandableContainer;
    /**
     * May be missing from the layout.
     */
    @Nullable
    public final View footerDivider;
    public final ViewGroup footerContainer;
    /**
     * Bound to the looper of the thread that constructs the view; besides the hide listener,
     * HostLifecycleObserver empties it when the host stops.
     */
    public final Handler handler = new Handler();
    public final List<FlyoutListener> listeners = new ArrayList<>();
    /**
     * Set by HostLifecycleObserver between the host's ON_START and ON_STOP and null otherwise; a
     * null owner makes show() park its request, and a null fragmentManager skips every fragment
     * commit.
     */
    public LifecycleOwner lifecycleOwner;
    public FragmentManager fragmentManager;
    /**
     * currentProvider is the bound provider; pendingProvider and pendingState hold a request for a
     * different one that waits either for the host to start or for the panel to finish hiding.
     */
    public FlyoutContentProvider currentProvider;
    public FlyoutContentProvider pendingProvider;
    public PanelState pendingState;
    /**
     * 60 seconds, i.e. 60000 ms, from a show or reschedule until the AutoHideRunnable post runs.
     */
    public static final long autoHideDelayMillis = TimeUnit.SECONDS.toMillis(60);
    /**
     * How long a close (FlyoutCloseTask) waits before it closes again, while the panel is not yet CLOSED.
     */
    public static final long CLOSE_DELAY = 300;

    public Flyout(Context context) {
        this(context, null);
    }

    public Flyout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views found with ViewFinder are treated as required; the handle and both dividers come from
     * findViewById and may be null.
     */
    public Flyout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.haf_view_flyout, this);
        panelLayout = (SlidingUpPanelLayout) ViewFinder.findView(this, de.talnolor.common.R.id.view_flyout_slider);
        overlayContainer = (RelativeLayout) ViewFinder.findView(this, R.id.view_flyout_overlay_container);
        contentContainer = (ViewGroup) ViewFinder.findView(this, R.id.view_flyout_content_container);
        dragHandle = findViewById(de.talnolor.common.R.id.view_flyout_handle);
        headerContainer = (ViewGroup) ViewFinder.findView(this, R.id.view_flyout_header_content_container);
        expandableDivider = findViewById(R.id.view_flyout_expandable_content_divider);
        expandableContainer = (ViewGroup) ViewFinder.findView(this, R.id.view_flyout_expandable_content_container);
        footerDivider = findViewById(R.id.view_flyout_footer_divider);
        footerContainer = (ViewGroup) ViewFinder.findView(this, R.id.view_flyout_footer_container);

        // Note, the listener is never unregistered.
        panelLayout.addPanelSlideListener(new PanelStateForwarder());
        panelLayout.addPanelSlideListener(new PanelHideListener());
        // Starting HIDDEN makes the first show() take the immediate path, because isClosed is then
        // true.
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    /**
     * Shows the given content provider in the flyout.
     * If the flyout is already visible and {@code animate} is set, the current content is hidden first.
     *
     * @throws IllegalArgumentException
     *         if {@code initialState} is not one of {@link Flyout.PanelState#COLLAPSED}, {@link Flyout.PanelState#ANCHORED} or
     *         {@link Flyout.PanelState#EXPANDED}
     */
    @MainThread
    public final void show(@NonNull FlyoutContentProvider provider, @NonNull PanelState initialState, boolean animate) {
        // Only the three resting states are accepted; CLOSED and DRAGGING fall to the default
        // branch and throw before any field changes.
        final SlidingUpPanelLayout.PanelState finalState;
        switch (initialState) {
        case ANCHORED:
            finalState = SlidingUpPanelLayout.PanelState.ANCHORED;
            break;
        case COLLAPSED:
            finalState = SlidingUpPanelLayout.PanelState.COLLAPSED;
            break;
        case EXPANDED:
            finalState = SlidingUpPanelLayout.PanelState.EXPANDED;
            break;
        default:
            throw new IllegalArgumentException("initial state must be one of COLLAPSED, ANCHORED, EXPANDED");
        }
        // Reads the library state directly, so a panel in mid-drag counts as open here.
        boolean isClosed = panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN;
        // Three paths: with no owner the request is parked until the host starts; a hidden panel
        // or animate=false binds at once; otherwise the request is parked and hide() runs, and
        // PanelHideListener later shows the parked provider.
        if (lifecycleOwner == null) {
            // Wait until lifecycle is OK.
            pendingProvider = provider;
            pendingState = initialState;
        } else if (isClosed || !animate) {
            // Show now.
            bindProvider(provider);
            LifecycleOwner owner = lifecycleOwner;
            if (owner != null) {
                provider.flyout = this;
                provider.bindLifecycle(owner);
            }
            // bindProvider has already run while currentProvider still named the old provider,
            // which lets bindContent remove the old fragment before this assignment.
            currentProvider = provider;
            for (FlyoutListener listener : listeners) {
                listener.onShown(this, provider);
            }
            panelLayout.setPanelState(finalState);
            // Every immediate show adds a new auto-hide post; older posts are not removed here,
            // only when the panel hides or the host stops.
            handler.postDelayed(new PostingRunnable(new AutoHideRunnable(this)), autoHideDelayMillis);
        } else {
            // Wait until current provider has been dismissed.
            pendingProvider = provider;
            pendingState = initialState;
            hide();
        }
    }

    /**
     * Binds the provider's parts anew while it is the one shown (its content changed).
     */
    @MainThread
    public final void refresh(@NonNull FlyoutContentProvider provider) {
        // Calls for any other provider, the pending one included, are ignored. Since provider is
        // currentProvider here, bindContent removes this provider's own fragment and adds it
        // again.
        if (provider == currentProvider) {
            bindProvider(provider);
        }
    }

    /**
     * Hides the flyout.
     */
    @MainThread
    public final void hide() {
        // A no-op when already CLOSED. onHidden fires only for a plain hide; when show() has
        // parked a replacement, listeners get onShown for it instead.
        if (getPanelState() != PanelState.CLOSED) {
            if (pendingProvider == null) {
                for (FlyoutListener listener : listeners) {
                    listener.onHidden();
                }
            }
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Collapses the flyout.
     */
    @MainThread
    public final void collapse() {
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * HIDDEN is reported as CLOSED; any library state not listed throws IllegalStateException.
     */
    public final PanelState getPanelState() {
        switch (panelLayout.getPanelState()) {
        case ANCHORED:
            return PanelState.ANCHORED;
        case COLLAPSED:
            return PanelState.COLLAPSED;
        case DRAGGING:
            return PanelState.DRAGGING;
        case EXPANDED:
            return PanelState.EXPANDED;
        case HIDDEN:
            return PanelState.CLOSED;
        default:
            throw new IllegalStateException();
        }
    }

    /**
     * A parked provider takes precedence over the shown one, so callers get the content that is
     * about to be displayed.
     */
    public final FlyoutContentProvider getActiveProvider() {
        FlyoutContentProvider nextProvider = pendingProvider;
        return nextProvider == null ? currentProvider : nextProvider;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Pins the panel to the bottom edge in local coordinates, hence b - t and r - l: a 2000 px
        // tall flyout with a 1500 px panel places the panel from 500 to 2000. The overlay sits at
        // the top-left at its measured size.
        panelLayout.layout(0, b - t - panelLayout.getMeasuredHeight(), r - l, b - t);
        overlayContainer.layout(0, 0, overlayContainer.getMeasuredWidth(), overlayContainer.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The panel always gets the full width and exactly 75% of the offered height (2000 gives
        // 1500), and the overlay the full size. getSize is used whatever the spec mode, so this
        // view takes the offered size even under AT_MOST.
        panelLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (height * .75f), MeasureSpec.EXACTLY));
        overlayContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    /**
     * Replaces every part with the provider's: header, content, footer and overlays. The footer
     * divider is visible only when a footer exists. Overlays are created with overlayContainer
     * passed to the provider, then added to it after the old ones are removed.
     */
    public final void bindProvider(final FlyoutContentProvider provider) {
        bindHeader(provider);
        bindContent(provider);
        View footer = provider.getFooter();
        if (footerDivider != null) {
            ViewKt.setVisible(footerDivider, footer != null);
        }
        footerContainer.removeAllViews();
        if (footer != null) {
            footerContainer.addView(footer);
        }
        overlayContainer.removeAllViews();
        Iterator<View> it = provider.provideOverlays((ViewGroup)overlayContainer).iterator();
        while (it.hasNext()) {
            overlayContainer.addView(it.next());
        }
    }

    /**
     * The close icon is looked up inside the newly added header and wired only if it has no click
     * listener yet, so a header view bound again keeps the listener and provider it got first. The
     * tracking type is lower-cased with the default locale and underscores become hyphens, e.g.
     * STATION_INFO becomes station-info.
     */
    public final void bindHeader(final FlyoutContentProvider provider) {
        headerContainer.removeAllViews();
        headerContainer.addView(provider.getStaticHeader());
        View closeIcon = headerContainer.findViewById(de.talnolor.common.R.id.image_map_flyout_close);
        if (closeIcon != null && !closeIcon.hasOnClickListeners()) {
            closeIcon.setOnClickListener(e -> {
                Webbug.trackEvent(
                        "mapflyout-close-pressed",
                        new Webbug.Parameter("type", provider.getTrackingFlyoutType().toLowerCase(Locale.getDefault()).replace('_', '-'))
                );
                hide();
            });
        }
        if (dragHandle != null) {
            ViewKt.setVisible(dragHandle, provider.isHandleVisible());
        }
    }

    /**
     * The expandable container and its divider are shown only if isExpandable() is true. The
     * fragment of currentProvider is removed with a synchronous commit before the container is
     * cleared, so old and new content never coexist; while fragmentManager is null both commits
     * are skipped.
     */
    public final void bindContent(final FlyoutContentProvider provider) {
        final ViewGroup l = expandableContainer;
        if (expandableDivider != null) {
            ViewKt.setVisible(expandableDivider, provider.isExpandable());
        }
        l.setVisibility(provider.isExpandable() ? VISIBLE : GONE);
        if (currentProvider != null) {
            Fragment oldFragment = currentProvider.getContentFragment();
            if (oldFragment != null) {
                final FragmentManager fragmentManager = this.fragmentManager;
                if (fragmentManager != null) {
                    Fragment finalFragment = oldFragment;
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(finalFragment);
                    transaction.commitNowAllowingStateLoss();
                }
            }
        }
        l.removeAllViews();
        Fragment newFragment = provider.getContentFragment();
        Object content = newFragment;
        // A fragment takes precedence over a content view. With a fragment only the header
        // container drags and nested scrolling is off; with a view the whole content container
        // drags and nested scrolling is on.
        if (content != null) {
            final FragmentManager fragmentManager = this.fragmentManager;
            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(l.getId(), newFragment);
                transaction.commitNowAllowingStateLoss();
            }
            // The header container is the drag view.
            bindDragHandle(findViewById(R.id.view_flyout_header_container), provider);
            panelLayout.setNestedScrollingEnabled(false);
        } else {
            View view = provider.getContentView();
            content = view;
            if (content != null) {
                l.addView(view);
                // The whole content container is the drag view.
                bindDragHandle(contentContainer, provider);
                panelLayout.setNestedScrollingEnabled(true);
            } else {
                content = null;
            }
        }
        if (content == null) {
            // No content: the content container is the drag view.
            bindDragHandle(contentContainer, provider);
        }
    }

    /**
     * For expandable providers a tap on the drag view collapses an EXPANDED or ANCHORED panel;
     * from any other state it goes to ANCHORED when the anchor point is below 1, else to EXPANDED.
     * For others the listener is cleared and clickability turned off explicitly, because an
     * earlier setOnClickListener left the view clickable.
     */
    public final void bindDragHandle(View dragHandle, FlyoutContentProvider provider) {
        panelLayout.setDragView(dragHandle);
        if (provider.isExpandable()) {
            dragHandle.setOnClickListener(v -> {
                SlidingUpPanelLayout.PanelState state = panelLayout.getPanelState();
                if (state == SlidingUpPanelLayout.PanelState.EXPANDED || state == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    collapse();
                } else if (panelLayout.getAnchorPoint() < 1) {
                    panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                } else {
                    panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            });
        } else {
            dragHandle.setOnClickListener(null);
            dragHandle.setClickable(false);
        }
    }

    /**
     * Runs only while the panel is open: CLOSED is the first PanelState, so every other state
     * compares greater. It adds another auto-hide post and asks the active provider, pending first
     * and then current, to refresh.
     */
    public static final void scheduleAutoHide(@NonNull Flyout flyout) {
        if (flyout.getPanelState().compareTo(PanelState.CLOSED) > 0) {
            flyout.handler.postDelayed(new PostingRunnable(new AutoHideRunnable(flyout)), autoHideDelayMillis);
            FlyoutContentProvider currentProvider = flyout.getActiveProvider();
            if (currentProvider != null) {
                currentProvider.onRefresh();
            }
        }
    }
}
