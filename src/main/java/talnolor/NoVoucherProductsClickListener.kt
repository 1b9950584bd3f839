/*
 * A dialog button listener that dismisses the dialog, whichever button was pressed.
 */
package talnolor

import android.content.DialogInterface

/**
 * Closes the dialog that a voucher without products got.
 */
class NoVoucherProductsClickListener(val fragment: ProductVoucherFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
