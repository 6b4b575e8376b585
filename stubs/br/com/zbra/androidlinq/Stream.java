// Small working replacement of AndroidLinq's Stream, only the called members (where,
// firstOrNull), written for this project.
package br.com.zbra.androidlinq;

import br.com.zbra.androidlinq.delegate.Predicate;

import java.util.ArrayList;
import java.util.List;

public class Stream<T> {

    private final List<T> elementos;

    Stream(List<T> elementos) {
        this.elementos = elementos;
    }

    public Stream<T> where(Predicate<T> predicate) {
        List<T> resultado = new ArrayList<>();
        for (T elemento : elementos) {
            if (predicate.apply(elemento)) resultado.add(elemento);
        }
        return new Stream<>(resultado);
    }

    public T firstOrNull() {
        return elementos.isEmpty() ? null : elementos.get(0);
    }
}
