/*
 * Serves the Random kept in this object's own RandomStorage, null-checking the stored value
 * through NullChecks before casting it to Random.
 */
package app.random;

import reflect.NullChecks;

import java.util.Random;

public final class RandomProvider extends RandomSource {

    public final RandomStorage implStorage = new RandomStorage();

    @Override // random.RandomSource
    public final Random getImpl() {
        Object obj = this.implStorage.get();
        NullChecks.checkValueNotNull(obj, "implStorage.get()");
        return (Random) obj;
    }
}
