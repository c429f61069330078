package com.obsarex.im.chat.utils;

import java.util.Random;

/**
 * Throws for the two game stickers.
 */
public class GameEmojiUtil {

    private static final Random RANDOM = new Random();

    /** A die: 1 to 6. */
    public static int rollDice() {
        // nextInt(6) gives 0 to 5, so adding 1 yields 1 to 6.
        return RANDOM.nextInt(6) + 1;
    }

    /** Rock-paper-scissors: 1 rock, 2 scissors, 3 paper. */
    public static int randomFinger() {
        return RANDOM.nextInt(3) + 1;
    }
}
