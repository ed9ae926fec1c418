/*
 * Loads a tree's leaf mesh and trunk mesh at construction, each into its own BinaryMeshReader, by
 * appending a fixed suffix to one base path.
 */
package unnamed;

public final class LeafTrunkFiles {

	public final BinaryMeshReader leaves;
	public final BinaryMeshReader trunk;

	public LeafTrunkFiles(String treeFileBase) {
		leaves = new BinaryMeshReader();
		leaves.load(treeFileBase.concat("_leaves.me"));

		trunk = new BinaryMeshReader();
		trunk.load(treeFileBase.concat("_trunk.me"));
	}
}
