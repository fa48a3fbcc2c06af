package decoration

import android.graphics.Color
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration

/**
 * The list divider most screens share: a 1px light grey line between rows (and columns).
 */
object ItemDecorations {
    @JvmField
    val DEFAULT = DefaultItemDecoration(Color.parseColor("#E5E5E5"), 1, 1)
}
