package de.rendavia.mticket.ticket.pager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.viewpager.widget.ViewPager
import talnolor.DisplayUtils

/** A dot per page of a view pager, the current one filled; it hands the pager's page changes on. */
class PageIndicator(context: Context) : View(context), ViewPager.OnPageChangeListener {
    private var viewPager: ViewPager? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    private var current = 0
    private val radius = DisplayUtils.dpToPx(4).toFloat()
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        style = Paint.Style.STROKE
        strokeWidth = radius / 3
    }

    fun setViewPager(pager: ViewPager) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        current = pager.currentItem
        invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        this.listener = listener
    }

    fun setFillColor(color: Int) {
        fill.color = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (radius * 5).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = viewPager?.adapter?.count ?: return
        val start = width / 2f - (count - 1) * radius * 1.5f
        for (i in 0 until count) {
            canvas.drawCircle(start + i * radius * 3, height / 2f, radius, if (i == current) fill else stroke)
        }
    }

    override fun onPageSelected(position: Int) {
        current = position
        invalidate()
        listener?.onPageSelected(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }
}
