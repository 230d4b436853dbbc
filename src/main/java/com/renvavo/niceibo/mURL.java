/*
 * Static holders for a panel base URL, a web link and seven colour ints. mBaseURl appends a suffix
 * to mPanelURL.
 */
package com.renvavo.niceibo;

import cn.beingyi.sckit.shell.stringencryptionv3.NativeBridge;

public class mURL {
    public static String mPanelURL = NativeBridge.decrypt(new byte[]{});


    /**
     * Plain concatenation with no separator, so the caller supplies any '/'.
     */
    public static String mBaseURl(String lastBit) {

        return mPanelURL+lastBit;
    }

    public static int color_a;
    public static int color_b;
    public static int color_c;
    public static int color_d;
    public static int color_e;
    public static int color_f;
    public static int color_g;



    public static String  weblink = NativeBridge.decrypt(new byte[]{});
    static {
        weblink = "";
        color_a = 0xFFF7931E;
        color_b = 0xFFF7931E;
        color_c = 0xFF0A3D91;
        color_d = 0xFFF7931E;
        color_e = 0xFF1FA34C;
        color_f = 0xFF8A3E00;
        color_g = 0xFF0A3D91;

    }

}
