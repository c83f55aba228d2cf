// Stand-in for TextDrawable's ColorGenerator (com.amulyakhare:com.amulyakhare.textdrawable): a random pick from a fixed list of colours.
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {

    // Material Design 500 shades: red, pink, purple, indigo, blue, teal, green, orange, brown, blue grey.
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xfff44336, 0xffe91e63, 0xff9c27b0, 0xff3f51b5, 0xff2196f3,
            0xff009688, 0xff4caf50, 0xffff9800, 0xff795548, 0xff607d8b
    });

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
