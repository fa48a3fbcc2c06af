package com.jallarix.model

/**
 * Marks a String holding one of the occupation values stored in the user profile ("Occupation").
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION,
    AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE
)
annotation class UserOccupation {
    companion object {
        const val Student = "Student"
        const val Teacher = "Teacher"
        const val Employer = "Employer"
        const val Employee = "Employee"
        const val Officer = "Officer"
        const val Freelancer = "Freelancer"
        const val Others = "Others"

        /**
         * The name shown for a stored value; a value this version does not know is shown as is.
         */
        fun getName(@UserOccupation value: String): String = when (value) {
            Student -> "学生"
            Teacher -> "教师"
            Employer -> "老板"
            Employee -> "打工人"
            Officer -> "公务员"
            Freelancer -> "自由职业"
            Others -> "其他"
            else -> value
        }
    }
}
