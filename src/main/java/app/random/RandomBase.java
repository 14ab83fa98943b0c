package app.random;

import java.util.Random;

/**
 * Subclasses supply the generator. nextInt2 always delegates to whatever getRandom returns at the
 * moment of the call.
 */
public abstract class RandomBase extends RandomProvider {
    public RandomBase() {
    }

    /**
     * Calls the {@link Random#nextInt()} method of the random generator returned by
     * {@link #getRandom()}.
     *
     * @return a pseudo-random number.
     **/
    public final int nextInt2() {
        return this.getRandom().nextInt();
    }

    /**
     * Returns the random generator that backs this instance.
     **/
    public abstract Random getRandom();
}
