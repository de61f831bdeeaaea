/*
 * Kotlin one-argument function that maps a regex match to its full matched text; ImageSearch uses
 * the shared INSTANCE to turn findAll matches into URL strings.
 */
package paper.wall.com.wallpapermega;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

final class MatchValueMapper extends Lambda<String> implements Function1<MatchResult, String> {
    public static final MatchValueMapper INSTANCE = new MatchValueMapper();

    MatchValueMapper() {
        super(1);
    }

    @Override
    public final String invoke(MatchResult it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getValue();
    }
}
