package f.a.k;

import f.a.i.g;

public class a_2 {

	/**
	 * Walks the tree without recursion: visitor.a runs when a node is reached and visitor.b when
	 * it is left. nestinglvl goes up one for each step into node.a(0) and down one for each step
	 * through node.n().
	 */
	public static void a( b_2 visitor, g root ) {
		g node = root;
		int nestinglvl = 0;
		while( node != null ) {
			visitor.a( node, nestinglvl);
			if (node.g() > 0) {
				node = node.a(0);
				nestinglvl++;
			} else {
				// Climbs back up while a node has no i(). nestinglvl > 0 keeps the climb from
				// going above root.
				while (node.i() == null && nestinglvl > 0) {
					visitor.b (node, nestinglvl);
					node = node.n();
					nestinglvl--;

				}
				visitor.b (node, nestinglvl);
				// Stops here so the walk never moves on to root.i().
				if (node == root){
					break;
				}
				node = node.i();
			}
		}


	}
}
