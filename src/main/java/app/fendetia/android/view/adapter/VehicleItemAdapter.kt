package app.fendetia.android.view.adapter

/**
 * Adapter that MainActivity constructs; nothing is listed through it yet.
 */
class VehicleItemAdapter
