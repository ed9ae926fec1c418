package unnamed;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class StateBundleProvider implements SavedStateProvider {
  public final SavedStateRegistry owner;
  public final Lazy cache;
  public boolean dirty;
  public Bundle savedState;

  public StateBundleProvider(SavedStateRegistry owner, StateOwner source) {
    this.owner = Objects.requireNonNull(owner);
    Initializer initializer = new Initializer(3, source);
    cache = new Lazy(initializer);
  }

  @Override
  public final Bundle saveState() {
    // Starts from a copy of any earlier saved bundle, so its keys survive into the result.
    Bundle result = new Bundle();
    Bundle state = savedState;
    if (state != null) {
      result.putAll(state);
    }

    Iterator iterator = ((StateHandles) cache.getValue()).handles.entrySet().iterator();

    // With no handles the state is marked clean and only the copied bundle is returned.
    if (!iterator.hasNext()) {
      dirty = false;
      return result;
    }

    // When at least one handle exists, the code logs and returns null instead of a bundle.
    Map.Entry entry = (Map.Entry) iterator.next();
    String key = (String) entry.getKey();
    Object value = entry.getValue();
    value.getClass();
    Log2.log();
    return null;
  }
}
