package app.fendetia.android.view.adapter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The settings menu's list adapter: one text row per item it is given.
 */
class SettingListViewAdapter(context: Context, items: List<Any>) :
    ArrayAdapter<Any>(context, android.R.layout.simple_list_item_1, items)
