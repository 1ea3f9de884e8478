/*
 * Fills each message-list row from a stored PushMessage and reports row taps and delete taps to an
 * OnChangeListener; the adapter changes no data itself and leaves the removal to the listener.
 */
package app.fendetia.android.view.messageList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import app.fendetia.android.R
import app.fendetia.android.lib.pushStroage.PushMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A row per stored message. Tapping the row opens its landing URL, the delete button removes it.
 */
class PushMessageAdapter(
    context: Context,
    private val layoutId: Int,
    list: List<PushMessage>,
    private val listener: OnChangeListener
) : ArrayAdapter<PushMessage>(context, layoutId, list) {

    interface OnChangeListener {
        fun onChange(listPosition: Int)
        fun onClick(landingUrl: String)
        fun onRemove(messageId: Int)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when one is given; otherwise inflates the layout passed to the
        // constructor.
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        val item = getItem(position)!!

        view.findViewById<TextView>(R.id.tvTitle).text = item.title
        view.findViewById<TextView>(R.id.tvMessage).text = item.message
        // time is in epoch milliseconds and is shown as year.month.day hour:minute in the default
        // locale.
        view.findViewById<TextView>(R.id.tvTime).text =
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date(item.time))

        // The listeners are set again on every call, so a reused row always reports the item it
        // shows now.
        view.setOnClickListener { listener.onClick(item.landingUrl) }
        view.findViewById<Button>(R.id.btnDelete).setOnClickListener { listener.onRemove(item.id) }
        return view
    }
}
