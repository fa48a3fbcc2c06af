/*
 * A property delegate that holds one value and runs the supplied invalidator after each write that
 * changes it.
 */
package util2

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ObservableProperty<T>(
    defaultValue: T,
    private val invalidator: () -> Unit,
) : ReadWriteProperty<Any?, T> {
    private var _value = defaultValue

    override fun getValue(thisRef: Any?, property: KProperty<*>) = _value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // A write equal to the current value (by equals) changes nothing and skips the
        // invalidator.
        if (_value != value) {
            _value = value
            invalidator()
        }
    }
}
