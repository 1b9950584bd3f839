package talnolor;

import android.graphics.RenderNode;

/**
 * Disables clipping to bounds on a render node.
 */
public final class RenderNodeHelper {

    /**
     * Content drawn outside the node's bounds stays visible. RenderNode needs API 29.
     */
    public static void disableClipToBounds(final RenderNode renderNode) {
        renderNode.setClipToBounds(false);
    }
}
