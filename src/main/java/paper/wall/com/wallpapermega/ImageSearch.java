/*
 * Downloads the page at query with Jsoup, pulls image URLs out of its HTML with a regex, drops
 * those on the search engine's own hosts, and emits the rest as Wallpaper items through a Single.
 * All work happens inside subscribe, so each subscription, including each retry, fetches the page
 * again; an empty result is reported as an error instead of an empty list.
 */
package paper.wall.com.wallpapermega;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.jsoup.Jsoup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class ImageSearch implements SingleOnSubscribe<List<Wallpaper>> {
    final String query;

    ImageSearch(String str) {
        this.query = str;
    }

    @Override
    public final void subscribe(SingleEmitter<List<Wallpaper>> emit) throws IOException {
        Intrinsics.checkParameterIsNotNull(emit, "emit");

        // Matches http: or https: followed by a run of slashes, dots, pipes, word characters,
        // whitespace or hyphens that ends in .jpg, .jpeg or .png, so a match cannot cross a ? or =
        // character.
        Regex imagePattern = new Regex("(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpg|jpeg|png)");

        // An IOException here leaves subscribe, and Single.create hands it to the subscriber as an
        // error.
        String document = Jsoup.connect(query).get().html();
        Iterable matches = SequencesKt.asIterable(SequencesKt.map(imagePattern.findAll(document, 0), MatchValueMapper.INSTANCE));
        Collection collection = new ArrayList();
        Iterator it = matches.iterator();
        while (true) {
            boolean keep = true;
            if (it.hasNext()) {
                Object item = it.next();
                String str = (String) item;
                // skip links pointing to Google's own hosts
                if (StringsKt.contains(str, "google", false) || StringsKt.contains(str, "gstatic", false))
                    keep = false;
                if (keep)
                    collection.add(item);
            } else {
                Iterable<String> iterable = (List) collection;
                ArrayList<Wallpaper> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (String wallpaper : iterable) {
                    result.add(new Wallpaper(wallpaper, null, 2, null));
                }

                if (!result.isEmpty()) {
                    emit.onSuccess(result);
                } else {
                    // tryOnError rather than onError, so nothing is thrown when the subscriber has
                    // already been disposed.
                    emit.tryOnError(new Throwable("No elements"));
                }
                break;
            }
        }
    }
}
