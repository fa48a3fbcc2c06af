package utils

/**
 * Checks the phone numbers entered for SMS sign-in: mainland China mobile numbers, 11 digits
 * starting with 1 and a second digit from 3 to 9.
 */
object PhoneValidator {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    fun isValidPhone(phone: String?): Boolean = phone != null && MOBILE.matches(phone.trim())
}
