/*
 * Visits every node under root depth-first without recursion, calling visitor.head on entering and
 * visitor.tail on leaving each node with its depth below root, and stops after root's own tail.
 */
package f.a.k;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public class a_2 {

	public static void a( NodeVisitor visitor, Node root ) {
		Node node = root;
		int nestinglvl = 0;
		while( node != null ) {
			visitor.head( node, nestinglvl);
			if (node.childNodeSize() > 0) {
				node = node.childNode(0);
				nestinglvl++;
			} else {
				while (node.nextSibling() == null && nestinglvl > 0) {
					visitor.tail (node, nestinglvl);
					node = node.parentNode();
					nestinglvl--;

				}
				visitor.tail (node, nestinglvl);
				if (node == root){
					break;
				}
				node = node.nextSibling();
			}
		}


	}
}
