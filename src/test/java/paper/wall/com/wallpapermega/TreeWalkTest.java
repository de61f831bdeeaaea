/*
 * Parses a small fragment with jsoup and records every head and tail call with its node name and
 * depth. It expects a depth-first order that starts at depth 0 on the div and never reaches the
 * span outside it.
 */
package paper.wall.com.wallpapermega;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class TreeWalkTest {
    @Test
    public void visitsDepthFirstWithDepthsAndStaysInsideRoot() {
        Element root = Jsoup.parse("<div id=r><p>a<b>b</b></p><i></i></div><span>after</span>").getElementById("r");
        List<String> events = new ArrayList<>();
        f.a.k.a_2.a(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                events.add("+" + node.nodeName() + depth);
            }

            @Override
            public void tail(Node node, int depth) {
                events.add("-" + node.nodeName() + depth);
            }
        }, root);
        // Text nodes appear as #text. The empty i element still gets both calls, and the sibling
        // span is absent because it lies outside root.
        assertEquals(Arrays.asList("+div0", "+p1", "+#text2", "-#text2", "+b2", "+#text3", "-#text3", "-b2", "-p1",
                "+i1", "-i1", "-div0"), events);
    }
}
