/*
 * Shows ticket users in a RecyclerView list, each as an avatar list item with the user's full name
 * as headline. Binding fills the avatar from the user's bitmap or, failing that, from initials. It
 * also wires click and long-click to the callback and checks the row whose id equals selectedId.
 */
package talnolor

import android.content.res.Resources
import android.view.ViewGroup
import androidx.core.graphics.drawable.toDrawable
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.AvatarData
import eos.uptrade.ui_components.EosUiListItem

class TicketUserAdapter(private val onClick: TicketUserCallback) :
    ListAdapter<TicketUser, RecyclerView.ViewHolder>(
        TicketUserDiffCallback()
    ) {

    /**
     * -1 means no selection, and no row is checked while it holds -1. Assigning it does not rebind
     * visible rows by itself.
     */
    var selectedId: Long = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TicketUserViewHolder(
            EosUiListItem(
                parent.context,
                defStyleAttr = R.attr.eosUiListItemAvatarSelectionStyle
            ).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            },
            parent.context.resources,
            onClick,
            this
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates TicketUserViewHolder.
        holder as TicketUserViewHolder
        val user = getItem(position)
        val fullName = user.fullName

        val avatar = user.avatar

        holder.item.headlineText = fullName
        if (avatar != null) {
            // For avatar images you can set your own BitmapDrawable
            val bitmapDrawable = avatar.toDrawable(holder.resources)
            val drawableScaleFactor = holder.resources.displayMetrics.density
            // avatarSize is in dp and is scaled by screen density, e.g. 50 dp at density 2.0 gives
            // 100 px.
            val sizeInPx = (holder.avatarSize * drawableScaleFactor).toInt()

            // In this case we also are responsible for bounds:
            bitmapDrawable.setBounds(0, 0, sizeInPx, sizeInPx)
            holder.item.avatarView?.let {
                it.avatarData = AvatarData.Image(bitmapDrawable)
            }
        } else if (user.firstName.isNotEmpty() && user.lastName.isNotEmpty()) {
            // Takes the first character of each name, e.g. Max and Muster give MM.
            val initials = user.firstName.substring(0, 1) + user.lastName.substring(0, 1)
            holder.item.avatarView?.let {
                it.avatarData = AvatarData.Initials(initials)
            }
        }
        holder.item.setOnClickListener { onClick.onClick(user) }
        holder.item.setOnLongClickListener { onClick.onLongClick(user) }

        holder.item.setChecked(selectedId != -1L && selectedId == user.id)

    }

    class TicketUserViewHolder(
        val item: EosUiListItem,
        val resources: Resources,
        private val callback: TicketUserCallback,
        private val adapter: TicketUserAdapter
    ) :
        RecyclerView.ViewHolder(item) {
        /**
         * Avatar side length in dp, converted to pixels in onBindViewHolder.
         */
        val avatarSize: Int = 50
    }

}
