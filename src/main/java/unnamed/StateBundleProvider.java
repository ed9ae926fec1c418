/*
 * Assembles the Bundle saved for a SavedStateRegistry. saveState copies any savedState restored
 * earlier, then writes each handle's non-empty state over that copy under the handle's key. The
 * handles come from the lazily built StateHandles value, and dirty is cleared once the result is
 * built.
 */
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
    Bundle result = new Bundle();
    Bundle state = savedState;
    if (state != null) {
      result.putAll(state);
    }

    Iterator iterator = ((StateHandles) cache.getValue()).handles.entrySet().iterator();

    // Each handle's own state, unless empty, replaces the copied entry under its key.
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      String key = (String) entry.getKey();
      Bundle value = ((SavedStateHandle) entry.getValue()).savedStateProvider().saveState();
      if (!value.equals(Bundle.EMPTY)) {
        result.putBundle(key, value);
      }
    }
    // dirty is reset only on a normal return; an exception from a handle's provider leaves it
    // unchanged.
    dirty = false;
    return result;
  }
}
