// Stand-in for Pix's Options (com.fxn:pix): the settings of one image pick; the system picker used by the stand-in Pix only needs the request code.
package com.fxn.pix;

import android.content.pm.ActivityInfo;

public class Options {

    public static final int SCREEN_ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public enum Mode {
        Picture
    }

    private int requestCode;

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    // The remaining settings belong to Pix's own camera/gallery screen, which the system picker replaces.
    public Options setCount(int count) {
        return this;
    }

    public Options setFrontfacing(boolean frontfacing) {
        return this;
    }

    public Options setSpanCount(int spanCount) {
        return this;
    }

    public Options setMode(Mode mode) {
        return this;
    }

    public Options setScreenOrientation(int screenOrientation) {
        return this;
    }

    public Options setPath(String path) {
        return this;
    }
}
