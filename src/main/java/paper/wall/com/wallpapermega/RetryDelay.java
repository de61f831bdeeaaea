package paper.wall.com.wallpapermega;

import e.i.c.h;

import java.util.concurrent.TimeUnit;

final class RetryDelay<T, R> implements d.b.l.e_2<d.b.a_2<Throwable>, f.b.b_2<?>> {
    /**
     * Shared instance. It receives each search's error stream in loadPage.
     */
    public static final RetryDelay INSTANCE = new RetryDelay();

    RetryDelay() {
    }

    @Override
    public final d.b.a_2<Throwable> a(d.b.a_2<Throwable> it) {
        h.b(it, "it");
        return it.a((long) 3).a(1, TimeUnit.SECONDS);
    }
}
