/*
 * A RecyclerView holder for a dish item view, adding nothing beyond the base class.
 */
package info.zalsaro.fpc

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DishViewHolder(item: View): RecyclerView.ViewHolder(item) {
}
