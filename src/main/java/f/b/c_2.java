/*
 * Generic callback interface whose methods take a Subscription, a Throwable, nothing, or a T.
 */
package f.b;

import org.reactivestreams.Subscription;

public interface c_2<T> {
    void a(Subscription subscription);

    void a(Throwable throwable);

    void b();

    void b(T object);
}
