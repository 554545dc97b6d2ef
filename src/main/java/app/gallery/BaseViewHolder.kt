/*
 * Contract for list view holders: subclasses bind a payload and release it in recycle; loadMore by
 * default returns false without calling onLoad.
 */
package app.gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(data: Any?)
    abstract fun recycle()
    open fun loadMore(onLoad: () -> Unit): Boolean {
        return false
    }
}
