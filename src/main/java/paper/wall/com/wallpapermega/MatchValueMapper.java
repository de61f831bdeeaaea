package paper.wall.com.wallpapermega;

import e.i.c.h;
import e.i.c.i;

final class MatchValueMapper extends i<String> implements e.i.b.b_2<e.m.f_2, String> {
    /**
     * Keeps no state, so one shared instance serves every search.
     */
    public static final MatchValueMapper INSTANCE = new MatchValueMapper();

    MatchValueMapper() {
        super(1);
    }

    @Override
    public final String a(e.m.f_2 it) {
        h.b(it, "it");
        // Returns the full matched text of each regex hit.
        return it.getValue();
    }
}
