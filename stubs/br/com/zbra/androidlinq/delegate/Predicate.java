// Small working replacement of AndroidLinq's Predicate delegate, written for this project.
package br.com.zbra.androidlinq.delegate;

public interface Predicate<T> {
    boolean apply(T value);
}
