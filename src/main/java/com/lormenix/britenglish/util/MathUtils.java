/*
 * Numeric helpers: a random int in [0, maxNumber), and part of total as a floored percentage, so 1
 * of 3 gives 33.
 */
package com.lormenix.britenglish.util;

import java.util.Random;

public class MathUtils {

    public static int genRandInt(int maxNumber) {
        Random rand = new Random();
        return rand.nextInt(maxNumber);
    }

    public static int genPercentage(int part, int total) {
        return (int) Math.floor((float) part / total * 100.0F);
    }

}
