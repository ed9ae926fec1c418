/*
 * Integer-keyed trie whose children live in a SparseArray.
 */
package unnamed;

import android.util.SparseArray;

public final class TrieNode {
   public final SparseArray children;

   public KeyProvider value;

   public TrieNode(int initialCapacity) {
      this.children = new SparseArray(initialCapacity);
   }

   /**
    * Walks keys from index to lastIndex inclusive, creating missing children, and stores provider
    * at the last node. Keys 5 then 7 with insert(p, 0, 1) set the node at 5 then 7 to p, replacing
    * any earlier value.
    */
   public final void insert(KeyProvider provider, int index, int lastIndex) {
      TrieNode child = (TrieNode) this.children.get(provider.keyAt(index));
      if (child == null) {
         child = new TrieNode(1);
         this.children.put(provider.keyAt(index), child);
      }

      if (lastIndex > index) {
         child.insert(provider, index + 1, lastIndex);
      } else {
         child.value = provider;
      }
   }
}
