/*
 * Orders objects by float weights kept in a MapFloat beside the heap; get polls the smallest
 * weight first, and an object with no stored weight compares as 0.
 */
package com.telrafen.pmermaid.ptypes;

import java.util.Comparator;

public class PriorityQueue {

  private java.util.PriorityQueue<Object> queue;
  private MapFloat weights;

  public PriorityQueue(int size) {

    weights = new MapFloat();

    // The comparator looks weights up at comparison time, so a weight must be stored before its
    // object enters the heap; add does these steps in that order.
    Comparator<Object> comparator = new Comparator<Object>() {
      @Override
      public int compare(Object first, Object second) {

        float w1 = weights.get(first);
        float w2 = weights.get(second);

        if(w1 < w2)
          return -1;
        if(w1 > w2)
          return 1;
        return 0;
      }
    };

    queue = new java.util.PriorityQueue<Object>(size, comparator);
  }

  public void add(Object obj, float weight) {

    weights.put(obj, weight);
    queue.add(obj);
  }

  public float getWeight(Object obj) {

    return weights.get(obj);
  }

  public Object get() {

    return queue.poll();
  }

  public int size() {

    return queue.size();
  }

  /**
   * Only the heap entry is removed; its weight stays in the map, so getWeight still returns it.
   */
  public void remove(Object object) {

    queue.remove(object);
  }
}
