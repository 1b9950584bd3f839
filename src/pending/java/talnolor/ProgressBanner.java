/*
 * Draws a banner and a header as composables. Each is split into an outer function that builds a
 * change mask and an inner function that builds surface content for Surfaces.surface. Every
 * function packs three bits per parameter into an int and skips its body when the composer reports
 * nothing changed. Otherwise it remaps its mask so each slot lines up with the callee's parameter
 * order, and then registers a restarter. showBanner passes the state from
 * RememberedStates.remember down as scope, while showHeader always uses the modifier companion
 * instead of taking a modifier.
 */
package talnolor;

public final class ProgressBanner {
    public static final float BANNER_HEIGHT = 90;

    /**
     * Both timed specs are created once at class initialization with identical arguments: 250 and
     * 2 with Defaults.INSTANCE.
     */
    public static final TimedSpec bannerShape = TimedSpecs.create(250, 2, Defaults.INSTANCE);

    public static final TimedSpec headerShape = TimedSpecs.create(250, 2, Defaults.INSTANCE);

    public static final void showBanner(int title, androidx.compose.ui.d modifier, long containerColor, long contentColor, float elevation, ComposableContent leadingContent, ComposableContent titleContent, ComposableContent subtitleContent, UiComposer composer, int changed) {
        // The group key -497821003 ties this restart group to this function. Each of the four
        // functions uses its own distinct key.
        UiComposerImpl composerImpl = composer.startRestartGroup(-497821003);
        int dirty;
        // Each parameter owns three bits of the mask starting at bit 1, and bit 0 is read
        // separately below. When the caller left a slot at 0, the composer is asked, and the slot
        // becomes 4 in its own position if the value changed or 2 if it did not. For example,
        // title in bits 1-3 gets 4 or 2, and modifier in bits 4-6 gets 32 or 16.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changedInt(title) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.changed(modifier) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.changedLong(containerColor) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.changedLong(contentColor) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composerImpl.changedFloat(elevation) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composerImpl.changedInstance(leadingContent) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= composerImpl.changedInstance(titleContent) ? 1048576 : 524288;
        }
        if ((0xc00000 & changed) == 0) {
            dirty |= composerImpl.changedInstance(subtitleContent) ? 8388608 : 4194304;
        }
        // Skip when no argument has changed
        if ((0x492493 & dirty) == 4793490 && composerImpl.isSkipping()) {
            // Skipping is reached only when the lowest bit of every one of the eight slots is set,
            // meaning each value is unchanged, and bit 0 is clear. The mask 0x492493 selects those
            // bits plus bit 0, and the expected 0x492492 is all of them except bit 0. For example,
            // if only containerColor changed, its slot holds 256, bit 7 is clear, and the content
            // is composed again.
            composerImpl.skipToGroupEnd();
        } else {
            composerImpl.startDefaults();
            // With bit 0 set and defaults still valid, the composer skips the defaults group.
            if ((changed & 1) != 0 && !composerImpl.isDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
            }
            composerImpl.endDefaults();
            // The state obtained here is passed as the scope argument. Its slot, bits 25-27, is
            // left 0 in the forwarded mask, so showBannerContent compares it itself.
            RememberedState state = RememberedStates.remember(composerImpl);
            int shifted = dirty << 3;
            // The callee orders its parameters differently, so each slot is moved. title stays in
            // bits 1-3, and leadingContent moves from bits 16-18 down 12 to bits 4-6. modifier,
            // containerColor, contentColor and elevation each move up one slot through dirty << 3.
            // titleContent and subtitleContent stay in bits 19-24.
            showBannerContent(title, leadingContent, modifier, containerColor, contentColor, elevation, titleContent, subtitleContent, state, composerImpl,
                    dirty & 0xe | dirty >> 12 & 0x70 | shifted & 0x380 | shifted & 0x1c00 | 0xe000 & shifted | shifted & 0x70000 | 0x380000 & dirty
                    | dirty & 0x1c00000);
        }
        // Re-run this composable with the same arguments when it is invalidated
        RestartScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            // The restarter keeps the original changed value, not dirty, so a restart derives
            // dirty again from the caller's flags.
            restartScope.updateBlock = new BannerRestarter(title, modifier, containerColor, contentColor, elevation, leadingContent, titleContent, subtitleContent, changed);
        }
    }

    /**
     * Uses the same three-bit scheme as showBanner in this function's own parameter order, plus a
     * ninth slot for scope. It wraps a BannerContentBody in a ComposableContent with key
     * -1572959552 and draws it through Surfaces.surface.
     */
    public static final void showBannerContent(int title, ComposableContent leadingContent, androidx.compose.ui.d modifier, long containerColor, long contentColor, float elevation, ComposableContent titleContent, ComposableContent subtitleContent, RememberedState scope, UiComposer composer, int i) {
        UiComposerImpl composerImpl = composer.startRestartGroup(-955409947);
        int dirty;
        if ((i & 6) == 0) {
            dirty = (composerImpl.changedInt(title) ? 4 : 2) | i;
        } else {
            dirty = i;
        }
        if ((i & 0x30) == 0) {
            dirty |= composerImpl.changedInstance(leadingContent) ? 32 : 16;
        }
        if ((i & 0x180) == 0) {
            dirty |= composerImpl.changed(modifier) ? 256 : 128;
        }
        if ((i & 0xc00) == 0) {
            dirty |= composerImpl.changedLong(containerColor) ? 2048 : 1024;
        }
        if ((i & 0x6000) == 0) {
            dirty |= composerImpl.changedLong(contentColor) ? 16384 : 8192;
        }
        if ((0x30000 & i) == 0) {
            dirty |= composerImpl.changedFloat(elevation) ? 131072 : 65536;
        }
        if ((0x180000 & i) == 0) {
            dirty |= composerImpl.changedInstance(titleContent) ? 1048576 : 524288;
        }
        if ((i & 0xc00000) == 0) {
            dirty |= composerImpl.changedInstance(subtitleContent) ? 8388608 : 4194304;
        }
        // scope uses bits 25-27, getting 67108864 when changed and 33554432 when not. The skip
        // check below therefore compares nine slots against 0x2492492.
        if ((0x6000000 & i) == 0) {
            dirty |= composerImpl.changed(scope) ? 67108864 : 33554432;
        }
        // Skip when no argument has changed
        if ((0x2492493 & dirty) == 38347922 && composerImpl.isSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            composerImpl.startDefaults();
            if ((i & 1) != 0 && !composerImpl.isDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
            }
            composerImpl.endDefaults();
            ComposableContent composableContent = ComposableContents.create(-1572959552, new BannerContentBody(scope, elevation, subtitleContent, titleContent, leadingContent, title), composerImpl);
            int shifted = dirty >> 3;
            // The mask is rebuilt for surface's parameter order. modifier moves from bits 7-9 down
            // 6 to bits 1-3, and containerColor and contentColor each move down one slot to bits
            // 7-12. The content slot, bits 22-23, is set to 0xc00000. The final 114 sets bits 1,
            // 4, 5 and 6, matching the null and 0.0F arguments passed at those positions.
            Surfaces.surface(modifier, null, containerColor, contentColor, 0.0F, 0.0F, null, composableContent, composerImpl, dirty >> 6 & 0xe | 0xc00000 | shifted & 0x380 | shifted & 0x1c00, 114);
        }
        // Re-run this composable with the same arguments when it is invalidated
        RestartScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateBlock = new BannerContentRestarter(title, leadingContent, modifier, containerColor, contentColor, elevation, titleContent, subtitleContent, scope, i);
        }
    }

    /**
     * title is compared for change detection and kept by the restarter, but it is never passed to
     * showHeaderContent. The fixed companion modifier still takes slot 4-6, so the remaining slots
     * keep their positions.
     */
    public static final void showHeader(int title, long containerColor, long contentColor, ComposableContent leadingContent, ComposableContent titleContent, ComposableContent subtitleContent, UiComposer composer, int changed) {
        androidx.compose.ui.d.a companion = androidx.compose.ui.d.a.b;
        UiComposerImpl composerImpl = composer.startRestartGroup(-1199178586);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changedInt(title) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.changed(companion) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.changedLong(containerColor) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.changedLong(contentColor) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composerImpl.changedInstance(leadingContent) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composerImpl.changedInstance(titleContent) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= composerImpl.changedInstance(subtitleContent) ? 1048576 : 524288;
        }
        // Skip when no argument has changed
        if ((0x92493 & dirty) == 599186 && composerImpl.isSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            composerImpl.startDefaults();
            if ((changed & 1) != 0 && !composerImpl.isDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
            }
            composerImpl.endDefaults();
            // Shifting right by 3 drops title's slot and moves every other slot down one. For
            // example, containerColor goes from bits 7-9 to bits 4-6, where showHeaderContent
            // expects it. The mask 0x7fffe then keeps only bits 1-18, which clears bit 0.
            showHeaderContent(containerColor, contentColor, leadingContent, titleContent, subtitleContent, composerImpl, dirty >> 3 & 0x7fffe);
        }
        // Re-run this composable with the same arguments when it is invalidated
        RestartScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateBlock = new HeaderRestarter(title, containerColor, contentColor, leadingContent, titleContent, subtitleContent, changed);
        }
    }

    /**
     * Six slots are used here: the companion modifier, both colours, and the three content
     * lambdas. The skip check compares them against 0x12492.
     */
    public static final void showHeaderContent(long containerColor, long contentColor, ComposableContent leadingContent, ComposableContent titleContent, ComposableContent subtitleContent, UiComposer composer, int i) {
        androidx.compose.ui.d.a companion = androidx.compose.ui.d.a.b;
        UiComposerImpl composerImpl = composer.startRestartGroup(-160898917);
        int dirty;
        if ((i & 6) == 0) {
            dirty = (composerImpl.changed(companion) ? 4 : 2) | i;
        } else {
            dirty = i;
        }
        if ((i & 0x30) == 0) {
            dirty |= composerImpl.changedLong(containerColor) ? 32 : 16;
        }
        if ((i & 0x180) == 0) {
            dirty |= composerImpl.changedLong(contentColor) ? 256 : 128;
        }
        if ((i & 0xc00) == 0) {
            dirty |= composerImpl.changedInstance(leadingContent) ? 2048 : 1024;
        }
        if ((i & 0x6000) == 0) {
            dirty |= composerImpl.changedInstance(titleContent) ? 16384 : 8192;
        }
        if ((0x30000 & i) == 0) {
            dirty |= composerImpl.changedInstance(subtitleContent) ? 131072 : 65536;
        }
        // Skip when no argument has changed
        if ((0x12493 & dirty) == 74898 && composerImpl.isSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            // The surface modifier is rebuilt from the companion with HeaderProperties each time
            // this branch runs. Because it is not a parameter, its slot in the surface mask stays
            // 0.
            androidx.compose.ui.d modifier = ModifierProperties.apply(companion, false, HeaderProperties.INSTANCE);
            ComposableContent composableContent = ComposableContents.create(-1617702432, new HeaderContentBody(subtitleContent, titleContent, leadingContent), composerImpl);
            int shifted = dirty << 3;
            // dirty << 3 moves containerColor from bits 4-6 to surface's bits 7-9 and contentColor
            // from bits 7-9 to bits 10-12. The constant 114 marks the null and 0.0F positions as
            // in showBannerContent.
            Surfaces.surface(modifier, null, containerColor, contentColor, 0.0F, 0.0F, null, composableContent, composerImpl, shifted & 0x380 | 0xc00000 | shifted & 0x1c00, 114);
        }
        // Re-run this composable with the same arguments when it is invalidated
        RestartScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateBlock = new HeaderContentRestarter(containerColor, contentColor, leadingContent, titleContent, subtitleContent, i);
        }
    }
}
