/*
 * A zone carries tiles on a left and a right side, each side with a parallel flag list, plus a
 * center and two opposite axis vectors. GraphBuilder fills the sides. The queries here test
 * membership, links between zones, and which side of the plane through center, with axisX as its
 * normal, a point lies on. removeNode detaches a tile from the side lists and from the branch tags
 * of every tile on both sides.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public final class Zone {
	public String label;

	public Vector4 center;

	public Vector4 axisX;
	public Vector4 axisY;

	public ChildList leftNodes;

	public BoolList leftEdges;

	public ChildList rightNodes;

	public BoolList rightEdges;

	public boolean mirrored;

	public ZoneCover cover;

	public ChildList bonuses;

	public final boolean isEmpty() {
		// True when either side has no tiles, not only when both are empty.
		return this.rightNodes.items.size() == 0 || this.leftNodes.items.size() == 0;
	}

	public final boolean isBlocked() {
		// aL holds the right side and aR the left. The result is true when either side is empty or
		// the first tile on either side has index 0.
		ChildList aR = this.leftNodes;
		ChildList aL = this.rightNodes;
		return aL.items.size() <= 0 || aR.items.size() <= 0 || ((WaterTile)aL.items.get(0)).index == 0 || ((WaterTile)aR.items.get(0)).index == 0;
	}

	public final void removeNode(WaterTile node) {
		// Both of the removed tile's ports are erased from every tile's forward and reverse tags,
		// in both the set and the ordered list, so the two views stay consistent.
		int li;
		Point2 outPort = node.reverseBranch;
		Point2 inPort = node.forwardBranch;
		ChildList left = this.leftNodes;
		ChildList right = this.rightNodes;
		for(li = 0; li < (this.getLeftCount()); ++li) {
			WaterTile aNode = this.getLeftNode(li);
			TaggedHolder key = aNode.forwardBranch.tags;
			((HashSet)key.primary).remove(inPort);
			((ChildList)key.secondary).removeItem(inPort);
			((HashSet)key.primary).remove(outPort);
			((ChildList)key.secondary).removeItem(outPort);
			key = aNode.reverseBranch.tags;
			((HashSet)key.primary).remove(inPort);
			((ChildList)key.secondary).removeItem(inPort);
			((HashSet)key.primary).remove(outPort);
			((ChildList)key.secondary).removeItem(outPort);
		}
		for(li = 0; li < (this.getRightCount()); ++li) {
			WaterTile aNode = this.getRightNode(li);
			TaggedHolder key = aNode.forwardBranch.tags;
			((HashSet)key.primary).remove(inPort);
			((ChildList)key.secondary).removeItem(inPort);
			((HashSet)key.primary).remove(outPort);
			((ChildList)key.secondary).removeItem(outPort);
			key = aNode.reverseBranch.tags;
			((HashSet)key.primary).remove(inPort);
			((ChildList)key.secondary).removeItem(inPort);
			((HashSet)key.primary).remove(outPort);
			((ChildList)key.secondary).removeItem(outPort);
		}
		// Each flag is removed at the same index as its tile, so tiles and flags stay aligned for
		// connectZones.
		int n = right.items.indexOf(node);
		if(n >= 0) {
			right.removeAt(n);
			this.rightEdges.items.remove(n);
		}
		n = left.items.indexOf(node);
		if(n >= 0) {
			left.removeAt(n);
			this.leftEdges.items.remove(n);
		}
	}

	public final Vector4 getPoint(boolean second) {
		// true gives axisX; false gives axisY, which addZone sets to the negation of axisX.
		if(second) {
			return this.axisX;
		}
		return this.axisY;
	}

	public final WaterTile getLeftNode(int index) {
		// Returns null only for an empty side; an out-of-range index on a non-empty side throws.
		if(this.leftNodes.items.size() == 0) {
			return null;
		}
		return (WaterTile)this.leftNodes.items.get(index);
	}

	public final int getLeftCount() {
		return this.leftNodes.items.size();
	}

	public final WaterTile getNodeAt(int index) {
		// Left tiles come first, then right ones; with 2 left tiles, index 3 is right tile 1.
		if(index < this.getLeftCount()) {
			return this.getLeftNode(index);
		}
		return this.getRightNode(index - this.getLeftCount());
	}

	public final WaterTile getRightNode(int index) {
		if(this.rightNodes.items.size() == 0) {
			return null;
		}
		return (WaterTile)this.rightNodes.items.get(index);
	}

	public final int getRightCount() {
		return this.rightNodes.items.size();
	}

	public final boolean containsNode(WaterTile node) {
		ChildList left = this.leftNodes;
		ChildList right = this.rightNodes;
		for(int i = 0; i < (left.items.size()); ++i) {
			// Membership uses identity, not equals.
			if(left.items.get(i) == node) {
				return true;
			}
		}
		for(int i = 0; i < (right.items.size()); ++i) {
			if(right.items.get(i) == node) {
				return true;
			}
		}
		return false;
	}

	public final boolean linksTo(Zone boundary) {
		int ni;
		ChildList left = this.leftNodes;
		ChildList right = this.rightNodes;
		// A zone never links to itself. Otherwise it links when any of its tiles also sits on
		// either side of boundary.
		if(boundary == this) {
			return false;
		}
		for(ni = 0; ni < (left.items.size()); ++ni) {
			WaterTile node = (WaterTile)left.items.get(ni);
			if(boundary.containsNode(node)) {
				return true;
			}
		}
		for(ni = 0; ni < (right.items.size()); ++ni) {
			WaterTile node = (WaterTile)right.items.get(ni);
			if(boundary.containsNode(node)) {
				return true;
			}
		}
		return false;
	}

	public final boolean hasLeftNode(WaterTile node) {
		ChildList left = this.leftNodes;
		for(int i = 0; i < (left.items.size()); ++i) {
			if(left.items.get(i) == node) {
				return true;
			}
		}
		return false;
	}

	public final boolean hasBonus() {
		return this.bonuses.items.size() != 0;
	}

	public final boolean isInFront(Vector4 point) {
		ChildList left = this.leftNodes;
		ChildList right = this.rightNodes;
		ArrayList<Object> rightList = right.items;
		ArrayList<Object> rightItems = right.items;
		// Case by case: only right tiles gives true, and only left tiles gives false. With no
		// tiles the plane test decides. With both sides filled, a nonzero index on the first left
		// tile gives false; otherwise a nonzero index on the first right tile gives true, and if
		// that index is zero the plane test decides.
		if(rightList.size() == 0 || left.items.size() != 0) {
			if((rightItems.size() != 0 || left.items.size() == 0) && (left.items.size() <= 0 || ((WaterTile)left.items.get(0)).index == 0)) {
				if(rightItems.size() > 0 && ((WaterTile)rightItems.get(0)).index != 0) {
					return true;
				}
				// Side of the zone plane the point lies on.
				if(!(this.axisX.values[0]*(point.values[0] - this.center.values[0]) + this.axisX.values[1]*(point.values[1] - this.center.values[1]) + this.axisX.values[2]*(point.values[2] - this.center.values[2]) > 0.0f)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public final boolean isBehind(Vector4 point) {
		ChildList left = this.leftNodes;
		ChildList right = this.rightNodes;
		ArrayList<Object> rightList = right.items;
		ArrayList<Object> rightItems = right.items;
		// Every branch returns the opposite of isInFront for the same zone and point, so exactly
		// one of the two is true.
		if(rightList.size() == 0 || left.items.size() != 0) {
			if((rightItems.size() != 0 || left.items.size() == 0) && (left.items.size() <= 0 || ((WaterTile)left.items.get(0)).index == 0)) {
				if(rightItems.size() > 0 && ((WaterTile)rightItems.get(0)).index != 0) {
					return false;
				}
				if(!(this.axisX.values[0]*(point.values[0] - this.center.values[0]) + this.axisX.values[1]*(point.values[1] - this.center.values[1]) + this.axisX.values[2]*(point.values[2] - this.center.values[2]) > 0.0f)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
