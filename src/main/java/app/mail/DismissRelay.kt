/*
 * Dismiss listener of a sheet that shows a list, chosen by kind: 2 (the forward review) stops the
 * animation still running on the sheet's content view and detaches the preview list's adapter, so
 * the closed sheet keeps no rows or adapter alive.
 */
package app.mail

import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DismissRelay(private val kind: Int, private val content: View, private val list: RecyclerView) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        content.animate().cancel()
        list.adapter = null
    }
}
