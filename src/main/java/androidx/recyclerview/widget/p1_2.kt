package androidx.recyclerview.widget

/** RecyclerView.ViewHolder, under the name the merged ViewInfoStore code uses. */
typealias p1_2 = RecyclerView.ViewHolder
