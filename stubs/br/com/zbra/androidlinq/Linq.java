// Small working replacement of AndroidLinq's (br.com.zbra.androidlinq) called members, written
// for this project.
package br.com.zbra.androidlinq;

import java.util.List;

public final class Linq {

    private Linq() {
    }

    public static <T> Stream<T> stream(List<T> lista) {
        return new Stream<>(lista);
    }
}
