package paper.wall.com.wallpapermega;

import d.b.g;

import e.i.c.h;
import e.m.j;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class ImageSearch implements g<List<Wallpaper>> {
    final String query;

    ImageSearch(String str) {
        this.query = str;
    }

    @Override
    public final void a(d.b.e_2<List<Wallpaper>> emit) throws IOException {
        h.b(emit, "emit");

        e.m.h imagePattern = new e.m.h("(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpg|jpeg|png)");

        String document = f.a.c_2.a(query).a().h();
        h.a(document, "document");
        Iterable matches = e.l.c_2.a(e.l.c_2.a(e.m.h.a(imagePattern, document, 0, 2, null), MatchValueMapper.INSTANCE));
        Collection collection = new ArrayList();
        Iterator it = matches.iterator();
        while (true) {
            boolean keep = true;
            if (it.hasNext()) {
                Object item = it.next();
                String str = (String) item;
                // skip links pointing to Google's own hosts
                if (j.a(str, "google", false, 2, null) || j.a(str, "gstatic", false, 2, null))
                    keep = false;
                // Links are kept in the order they were matched.
                if (keep)
                    collection.add(item);
            } else {
                Iterable<String> iterable = (List) collection;
                ArrayList<Wallpaper> result = new ArrayList<>(e.f.g.a(iterable, 10));
                for (String wallpaper : iterable) {
                    result.add(new Wallpaper(wallpaper, null, 2, null));
                }

                // An empty page is reported as an error rather than an empty list, so loadPage's
                // error path and RetryDelay handle it.
                if (!result.isEmpty()) {
                    emit.a(result);
                } else {
                    emit.a((Throwable) new Throwable("No elements"));
                }
                break;
            }
        }
    }
}
