/*
 * Builds seven quick-action buttons in code, in a fixed order from left to right, all with equal
 * weight. update() recomputes which of them are visible from the action source and the
 * push-unavailable flag. The source is asked afresh each time a source is set or that flag
 * changes. The other state setters change only a button's selection or text. Listeners go straight
 * to the buttons, so they can be set in any order.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import de.talnolor.android.R

/**
 * The quick actions of the connection details: push, share, calendar, map, save, navigate and the
 * tariff bar. Its action source tells which of them are offered; each button runs its listener.
 */
open class QuickactionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** Tells which actions are offered (and their texts); disabled: none is. */
    abstract class ActionSource {
        /**
         * This is read only in update(), so a change takes effect at the next setActionSource or
         * setPushButtonUnavailable.
         */
        var disabled = false
        /**
         * A non-null text replaces the tariffs button's text on each update.
         */
        abstract fun getExtContentTariffsText(): String?
        abstract fun isCalendarEnabled(): Boolean
        abstract fun isExportEnabled(): Boolean
        abstract fun isExtContentTariffsEnabled(): Boolean
        abstract fun isMapEnabled(): Boolean
        abstract fun isNavigateEnabled(): Boolean
        abstract fun isPushEnabled(): Boolean
        abstract fun isSaveEnabled(): Boolean
    }

    /**
     * Buttons are added in call order. Zero width with weight 1 splits the row among the visible
     * buttons, so 3 visible buttons in 900 px are 300 px each. GONE buttons take no share.
     */
    private fun button(id: Int, text: Int): Button = Button(context).also {
        it.id = id
        it.setText(text)
        it.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        addView(it)
    }

    val pushButton: Button
    val exportButton: Button
    val calendarButton: Button
    val mapButton: Button
    val saveButton: Button
    val navigateButton: Button
    val tariffsButton: Button
    private var source: ActionSource? = null
    private var pushUnavailable = false

    /**
     * The order of these calls is the order of the buttons on screen.
     */
    init {
        orientation = HORIZONTAL
        pushButton = button(R.id.quickaction_push, R.string.haf_quickaction_push)
        exportButton = button(R.id.quickaction_export, R.string.haf_quickaction_share)
        calendarButton = button(R.id.quickaction_calendar, R.string.haf_quickaction_calendar)
        mapButton = button(R.id.quickaction_map, R.string.haf_quickaction_map)
        saveButton = button(R.id.quickaction_save, R.string.haf_quickaction_save)
        navigateButton = button(R.id.quickaction_navigate, R.string.haf_quickaction_navigate)
        tariffsButton = button(R.id.quickaction_tariffs, R.string.haf_quickaction_tariffs)
        // There is no source yet, so every button starts hidden.
        update()
    }

    fun setActionSource(source: ActionSource?) {
        this.source = source
        update()
    }

    /** Shows the offered actions; without a source, or a disabled one, none. */
    private fun update() {
        // A disabled source is treated as no source.
        val source = source?.takeUnless { it.disabled }
        // Push needs both the source's consent and the push-unavailable flag to be off.
        show(pushButton, source?.isPushEnabled() == true && !pushUnavailable)
        show(exportButton, source?.isExportEnabled() == true)
        show(calendarButton, source?.isCalendarEnabled() == true)
        show(mapButton, source?.isMapEnabled() == true)
        show(saveButton, source?.isSaveEnabled() == true)
        show(navigateButton, source?.isNavigateEnabled() == true)
        show(tariffsButton, source?.isExtContentTariffsEnabled() == true)
        // A null text leaves whatever the button showed before.
        source?.getExtContentTariffsText()?.let { tariffsButton.text = it }
    }

    private fun show(button: Button, visible: Boolean) {
        button.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPushListener(listener: OnClickListener?) = pushButton.setOnClickListener(listener)
    fun setExportListener(listener: OnClickListener?) = exportButton.setOnClickListener(listener)
    fun setCalendarListener(listener: OnClickListener?) = calendarButton.setOnClickListener(listener)
    fun setMapListener(listener: OnClickListener?) = mapButton.setOnClickListener(listener)
    fun setSaveListener(listener: OnClickListener?) = saveButton.setOnClickListener(listener)
    fun setNavigateListener(listener: OnClickListener?) = navigateButton.setOnClickListener(listener)
    fun setExtContentTariffsListener(listener: OnClickListener?) = tariffsButton.setOnClickListener(listener)

    /** Saved: the save button reads as stored (tapping it erases). */
    fun setSaveButtonState(saved: Boolean) {
        saveButton.isSelected = saved
        // The save button's text flips between "saved" and "save" together with its selection.
        saveButton.setText(if (saved) R.string.haf_quickaction_saved else R.string.haf_quickaction_save)
    }

    /** Navigating: the navigate button reads as active. */
    fun setNavigateButtonState(active: Boolean) {
        navigateButton.isSelected = active
    }

    /** Whether the push button is hidden because no section can be subscribed. */
    fun setPushButtonUnavailable(unavailable: Boolean) {
        pushUnavailable = unavailable
        // The push button's visibility depends on this flag, so the buttons are recomputed.
        update()
    }

    /** Whether the push button subscribes single sections. */
    fun setPushButtonInSections(inSections: Boolean) {
        // update() never touches this text, so the text stays until the next call.
        pushButton.setText(if (inSections) R.string.haf_quickaction_push_sections else R.string.haf_quickaction_push)
    }

    /** Subscribed: the push button reads as active. */
    fun setPushButtonActive(active: Boolean) {
        pushButton.isSelected = active
    }
}
