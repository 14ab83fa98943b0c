/*
 * Backs RandomBase with whatever Random the holder in threadRandom returns, cast on every
 * getRandom call.
 */
package app.random;

import java.util.Random;

import o8.i_2;

public final class PerThreadRandom extends RandomBase {
    public final p8.b_2$a threadRandom = new p8.b_2$a();

    @Override
    public final Random getRandom() {
        Object random = this.threadRandom.get();
        i_2.e(random, "get(...)");
        return (Random) random;
    }
}
