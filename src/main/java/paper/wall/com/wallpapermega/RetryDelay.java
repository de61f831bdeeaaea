/*
 * Handler for retryWhen: each error from the failed source becomes a resubscribe signal one second
 * later on the main thread, and take(3) limits this to the first three errors.
 */
package paper.wall.com.wallpapermega;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

final class RetryDelay<T, R> implements Function<Flowable<Throwable>, Publisher<?>> {
    public static final RetryDelay INSTANCE = new RetryDelay();

    RetryDelay() {
    }

    @Override
    public final Flowable<Throwable> apply(Flowable<Throwable> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.take(3).delay(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread());
    }
}
