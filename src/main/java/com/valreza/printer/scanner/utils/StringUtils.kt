package com.valreza.printer.scanner.utils

import android.text.TextUtils

object StringUtils {

    /**
     * check for null or empty string value
     * @param value value for checking
     * @return true if value is neither null, empty nor the text "null"
     */
    fun isNotEmptyOrNull(value: String?): Boolean {
        // True means a usable value. Whitespace-only text such as " " passes here, unlike isEmpty.
        return value != null && value.isNotEmpty() && !value.equals(
                "null", ignoreCase = true)
    }

    /**
     * for custom check for string null value
     * @param text value for checking
     * @return true if value is null, blank or the text "null"
     */
    fun isEmpty(text: String?): Boolean {
        // The "null" check runs before trimming, so " null " is not treated as null.
        return if (text == null || text.equals("null", true)) {
            true
        } else TextUtils.isEmpty(text.trim { it <= ' ' })

    }

    /**
     * for custom check for string null value
     * @param text value for checking
     * @return true if value is null, blank or the text "null"
     */
    fun isEmpty(text: CharSequence?): Boolean {
        // Delegates so both overloads share one set of rules.
        return if (text == null) {
            true
        } else isEmpty(text.toString())

    }
}
