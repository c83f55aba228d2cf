/*
 * Treats null, the word null in any case, and whitespace-only text as empty.
 */
package com.valreza.attendence.Models;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEmpty(String s){
        // The check for the word null runs before trimming, so " null " does not match here; it
        // then trims to null and counts as non-empty.
        if((s==null)||(s.equalsIgnoreCase("null"))){
            return true;
        } else{
            return TextUtils.isEmpty(s.trim());
        }
    }

    public static boolean isEmpty(CharSequence sequence) {
        if (sequence == null) {
            return true;
        } else {
            return isEmpty(sequence.toString());
        }
    }
}
