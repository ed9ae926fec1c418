/*
 * Single-method callback that receives a ResultEvent once a result arrives.
 */
package unnamed;

public interface ResultCallback {
   void onResult(ResultEvent event);
}
