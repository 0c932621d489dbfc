package androidx.recyclerview.widget

/** RecyclerView.ItemAnimator.ItemHolderInfo, under the name the merged ViewInfoStore code uses. */
typealias u0_2 = RecyclerView.ItemAnimator.ItemHolderInfo
