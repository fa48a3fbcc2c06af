package com.jallarix.model

/**
 * Marks a String holding one of the gender values stored in the user profile ("Gender").
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION,
    AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE
)
annotation class UserGender {
    companion object {
        const val Lady = "Lady"
        const val Gentleman = "Gentleman"

        /**
         * The name shown for a stored value; a value this version does not know is shown as is.
         */
        fun getName(@UserGender value: String): String = when (value) {
            Lady -> "女士"
            Gentleman -> "绅士"
            else -> value
        }
    }
}
