/*
 * Implements the drawing and content-drawing scopes by forwarding almost every call to one
 * CanvasDrawingScope, whose context is swapped per node. drawInto points that context at a node's
 * canvas, size, layer, density and layout direction, records the node in drawingNode and lets the
 * node draw with this object as its scope. drawContent, called from inside such a draw, uses
 * drawingNode to find what comes next: either further drawing nodes reached through the node
 * chain, each drawn through its owner view's drawInto, or the coordinator holding the content.
 * drawContent therefore works only while drawInto is running.
 */
package talnolor

import androidx.compose.ui.platform.AndroidComposeView

class DrawScopeDelegate: DrawingScope, ContentDrawingScope {
    /**
     * Single scope reused by each drawInto call on this object; only its drawContext fields change
     * between draws.
     */
    val drawScope: CanvasDrawingScope = CanvasDrawingScope()
    /**
     * Node currently drawing; drawContent fails with an error while this is null, such as after
     * the draw pass.
     */
    var drawingNode: DrawingNode? = null

    override val layoutDirection: DirectionMode
        get() = drawScope.drawParams.layoutDirection

    override val density: Float
        get() = drawScope.density

    override val fontScale: Float
        get() = drawScope.fontScale

    override val drawContext: CanvasDrawingScope.DrawingContext
        get() = drawScope.drawContext

    override fun toPixelSize(size: Long): Long {
        return drawScope.toPixelSize(size)
    }

    override fun toUnitSize(size: Long): Long {
        return drawScope.toUnitSize(size)
    }

    override fun drawRectangle(color: Long, topLeft: Long, size: Long, alpha: Float, style: PaintStyle, tint: ColorTint?, blendMode: Int) {
        drawScope.drawRectangle(color, topLeft, size, alpha, style, tint, blendMode)
    }

    override fun drawRectangle(brush: PaintBrush, topLeft: Long, size: Long, alpha: Float, style: PaintStyle, tint: ColorTint?) {
        drawScope.drawRectangle(brush, topLeft, size, alpha, style, tint)
    }

    override fun drawLine(brush: PaintBrush, start: Long, end: Long, strokeWidth: Float, cap: Int, effect: StrokeEffect?, alpha: Float, tint: ColorTint?) {
        drawScope.drawLine(brush, start, end, strokeWidth, cap, effect, alpha, tint)
    }

    override fun drawLine(color: Long, start: Long, end: Long, strokeWidth: Float, cap: Int, effect: StrokeEffect?) {
        drawScope.drawLine(color, start, end, strokeWidth, cap, effect)
    }

    override fun drawImage(image: BitmapImage, style: PaintStyle, options: ImageOptions) {
        drawScope.drawImage(image, style, options)
    }

    override fun drawImage(image: BitmapImage, srcOffset: Long, srcSize: Long, dstOffset: Long, dstSize: Long, alpha: Float, style: PaintStyle, tint: ColorTint?, blendMode: Int, filterQuality: Int) {
        drawScope.drawImage(image, srcOffset, srcSize, dstOffset, dstSize, alpha, style, tint, blendMode, filterQuality)
    }

    override fun drawRoundRectangle(brush: PaintBrush, topLeft: Long, size: Long, cornerRadius: Long, alpha: Float, style: PaintStyle) {
        drawScope.drawRoundRectangle(brush, topLeft, size, cornerRadius, alpha, style)
    }

    override fun drawRoundRectangle(color: Long, topLeft: Long, size: Long, cornerRadius: Long, style: PaintStyle) {
        drawScope.drawRoundRectangle(color, topLeft, size, cornerRadius, style)
    }

    override fun drawArc(color: Long, startAngle: Float, sweepAngle: Float, topLeft: Long, size: Long, alpha: Float, style: ArcStyle) {
        drawScope.drawArc(color, startAngle, sweepAngle, topLeft, size, alpha, style)
    }

    override fun drawCircle(color: Long, radius: Float, center: Long, style: PaintStyle) {
        drawScope.drawCircle(color, radius, center, style)
    }

    override fun drawPath(path: ShapePath, color: Long, alpha: Float, style: PaintStyle) {
        drawScope.drawPath(path, color, alpha, style)
    }

    override fun drawPath(path: ShapePath, brush: PaintBrush, alpha: Float, style: PaintStyle, blendMode: Int) {
        drawScope.drawPath(path, brush, alpha, style, blendMode)
    }

    override fun drawingSize(): Long {
        return drawScope.drawingSize()
    }

    override fun drawingCenter(): Long {
        return drawScope.drawingCenter()
    }

    /**
     * Computed directly from density, e.g. density 2.0 turns 10 into 20, and fromPixels turns 20
     * back into 10.
     */
    override fun toPixels(value: Float): Float = drawScope.density * value

    override fun fromPixels(value: Float): Float = value / drawScope.density

    override fun fromPixels(value: Int): Float {
        return drawScope.fromPixels(value)
    }

    override fun toRoundedPixels(value: Float): Int {
        return drawScope.toRoundedPixels(value)
    }

    override fun toScaledUnit(value: Float): Long {
        return drawScope.toScaledUnit(value)
    }

    override fun toScaledUnit(value: Int): Long {
        return drawScope.toScaledUnit(value)
    }

    override fun pixelsToScaledUnit(value: Float): Long {
        return drawScope.pixelsToScaledUnit(value)
    }

    override fun scaledUnitToValue(value: Long): Float {
        return drawScope.scaledUnitToValue(value)
    }

    override fun scaledUnitToPixels(value: Long): Float {
        return drawScope.scaledUnitToPixels(value)
    }

    fun drawInto(canvas: DrawingCanvas, size: Long, coordinator: LayoutCoordinator, drawNode: DrawingNode, layer: RenderLayer?) {
        // Saved so nested drawInto calls on the same object hand the outer node back afterwards.
        val previousDrawingNode = drawingNode
        drawingNode = drawNode

        val nodeLayoutDirection = coordinator.layoutNode.layoutDirection
        val context = drawScope.drawContext
        // All five context fields are saved first because the shared scope must look unchanged to
        // the caller once this node is done.
        val previousDensity = context.density
        val previousLayoutDirection = context.layoutDirection
        val previousCanvas = context.canvas
        val previousSize = context.size
        val previousLayer = context.layer

        // The coordinator itself serves as the density source.
        context.density = coordinator
        context.layoutDirection = nodeLayoutDirection
        context.canvas = canvas
        context.size = size
        context.layer = layer

        // save and restore bracket the draw so canvas state the node changes does not reach later
        // draws; restore and the context reset sit in finally so an exception still unwinds them.
        canvas.save()
        try {
            drawNode.draw(this)
        } finally {
            canvas.restore()
            context.density = previousDensity
            context.layoutDirection = previousLayoutDirection
            context.canvas = previousCanvas
            context.size = previousSize
            context.layer = previousLayer
        }
        drawingNode = previousDrawingNode
    }

    override fun drawContent() {
        val canvas = drawScope.drawContext.canvas
        val startNode = drawingNode
            ?: throw ErrorFactory.create(
                "Attempting to drawContent for a `null` node. " +
                    "This usually means that a call to ContentDrawScope#drawContent() has been captured inside a lambda, " +
                    "and is being invoked outside of the draw pass. Capturing the scope this way is unsupported - " +
                    "if you are trying to record drawContent with graphicsLayer.record(), " +
                    "make sure you are using the GraphicsLayer#record function within DrawScope, " +
                    "instead of the member function on GraphicsLayer."
            )
        // Finds the next drawing child (kind 4) unless a kind 2 node comes first
        val start = startNode.node.f
        var root: androidx.compose.ui.d.c? = null
        // The search runs only when start.d has bit 0x4 set; otherwise root stays null and the
        // fallback branch draws through the coordinator.
        if (start != null && (start.d and 0x4) != 0) {
            var next: androidx.compose.ui.d.c? = start
            while (next != null) {
                // Bit 0x2 in c ends the walk with no result, so no drawing node beyond it is
                // reached.
                if ((next.c and 0x2) != 0) {
                    break
                }
                if ((next.c and 0x4) != 0) {
                    root = next
                    break
                }
                next = next.f
            }
        }
        if (root != null) {
            // Created lazily with room for 16 entries, only once a delegator has more than one
            // drawing delegate.
            var stack: NodeVector<androidx.compose.ui.d.c>? = null
            while (root != null) {
                when (root) {
                    is DrawingNode -> {
                        val layer = drawScope.drawContext.layer
                        // The nested draw keeps the current canvas and layer but takes its size
                        // and density from this node's own coordinator.
                        val coordinator = NodeUtils.requireCoordinator(root, 4)
                        val sizePx = SizeUtils.toFloatSize(coordinator.size)
                        val layoutNode = coordinator.layoutNode
                        (OwnerLookup.requireOwner(layoutNode) as AndroidComposeView).c.drawInto(
                            canvas,
                            sizePx,
                            coordinator,
                            root,
                            layer
                        )
                    }
                    else -> if ((root.c and 0x4) != 0 && root is DelegatorNode) {
                        // Walks the delegates; more than one drawing delegate goes onto the stack
                        var child = root.delegate
                        // Example: delegates A, B, C where A and C have bit 0x4 in c. A becomes
                        // root; at C the count reaches 2, so A and C are pushed, root is cleared
                        // and the next node comes from the stack.
                        var branches = 0
                        while (child != null) {
                            if ((child.c and 0x4) != 0) {
                                branches += 1
                                if (branches == 1) {
                                    root = child
                                } else {
                                    if (stack == null) {
                                        stack = NodeVector(arrayOfNulls<androidx.compose.ui.d.c>(16))
                                    }
                                    if (root != null) {
                                        stack.add(root)
                                        root = null
                                    }
                                    stack.add(child)
                                }
                            }
                            child = child.f
                        }
                        // Exactly one drawing delegate is descended into directly without touching
                        // the stack; zero or several fall through to the pop.
                        if (branches == 1) {
                            continue
                        }
                    }
                }
                // Takes the next pending branch; the loop ends once this yields null.
                root = NodeUtils.pop(stack)
            }
        } else {
            var coordinator = NodeUtils.requireCoordinator(startNode, 4)
            // When the start node is its coordinator's tail, drawing moves to the wrapped
            // coordinator, which the !! requires to exist.
            if (coordinator.tailNode() === startNode.node) {
                coordinator = coordinator.wrapped!!
            }
            // Draws with the current layer onto the canvas already set up by drawInto.
            coordinator.draw(canvas, drawScope.drawContext.layer)
        }
    }
}
