// Stand-in for Pix (com.fxn:pix): starts a system image pick for result under the options' request code; the answer is expected to carry IMAGE_RESULTS, an ArrayList<String> of file paths (the stand-in only starts the pick).
package com.fxn.pix;

import android.app.Activity;
import android.content.Intent;

public class Pix {

    public static final String IMAGE_RESULTS = "image_results";

    public static void start(Activity activity, Options options) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, options.getRequestCode());
    }
}
