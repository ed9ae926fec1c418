/*
 * One class holds several unrelated jobs in the same five untyped fields, and each method group
 * casts them to its own types. The nested-scroll dispatchers treat view as the NestedScrollView,
 * lock and target as the parents for input types 0 and 1, and secondary as a scratch array. The
 * task methods treat lock as the monitor, completed as done, secondary as the failure and view as
 * a Boolean result. runCallbacks reads a callback deque from target and a fallback Runnable from
 * lock. bindView fills a bridge list from game objects held in the fields. Only one role can be in
 * use on a given instance.
 */
package unnamed;

import android.util.Log;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;

import java.util.ListIterator;

public final class ZoomTool implements ViewBinder {
    /**
     * Means "nested scrolling enabled" for the scroll dispatchers, "task finished" for the task
     * methods, and "bridge list built" for bindView.
     */
    public boolean completed;
    public Object lock;
    public Object target;
    public Object view;
    public Object secondary;

    /**
     * Returns true only if the parent consumed some of the pre-scroll. offsetInWindow returns how
     * far this view moved in the window during the dispatch.
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int type, int[] consumed, int[] offsetInWindow) {
        NestedScrollView nestedScrollView = (NestedScrollView) this.view;
        if (this.completed) {
            ViewParent parent = getParent(type);
            if (parent == null) {
                return false;
            }
            // A zero delta is never dispatched. The offset is zeroed and false is returned.
            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    nestedScrollView.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                if (consumed == null) {
                    // reuse a shared scratch array
                    consumed = (int[]) this.secondary;
                    // The scratch array is allocated on first need and cached in secondary, so
                    // later calls with a null consumed share it.
                    if (consumed == null) {
                        consumed = new int[2];
                        this.secondary = consumed;
                    }
                }
                // A caller's array is overwritten too, so the result reflects only what this
                // parent consumes.
                consumed[0] = 0;
                consumed[1] = 0;
                // A ScrollListener parent receives every input type, but a plain ViewParent is
                // called only for type 0.
                if (parent instanceof ScrollListener) {
                    ((ScrollListener) parent).onPreScroll(dx, dy, consumed, type);
                } else if (type == 0) {
                    // Parents lacking the method are logged instead of failing. consumed then
                    // stays at zero and the method returns false.
                    try {
                        parent.onNestedPreScroll(nestedScrollView, dx, dy, consumed);
                    } catch (AbstractMethodError e) {
                        Log.e("ViewParentCompat", "ViewParent " + parent + " does not implement interface method onNestedPreScroll", e);
                    }
                }
                // The second reading minus the first gives the movement. Starting at (10,200) and
                // ending at (10,180), the result is (0,-20).
                if (offsetInWindow != null) {
                    nestedScrollView.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] = offsetInWindow[0] - startX;
                    offsetInWindow[1] = offsetInWindow[1] - startY;
                }
                return (consumed[0] == 0 && consumed[1] == 0) ? false : true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true whenever a parent exists and any delta is non-zero, whatever the parent does
     * with it.
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        NestedScrollView nestedScrollView = (NestedScrollView) this.view;
        if (this.completed) {
            ViewParent parent = getParent(type);
            if (parent == null) {
                return false;
            }
            if (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0) {
                if (offsetInWindow != null) {
                    offsetInWindow[0] = 0;
                    offsetInWindow[1] = 0;
                    return false;
                }
                return false;
            }
            int startX = 0;
            int startY = 0;
            if (offsetInWindow != null) {
                nestedScrollView.getLocationInWindow(offsetInWindow);
                startX = offsetInWindow[0];
                startY = offsetInWindow[1];
            }
            if (consumed == null) {
                // reuse a shared scratch array
                consumed = (int[]) this.secondary;
                if (consumed == null) {
                    consumed = new int[2];
                    this.secondary = consumed;
                }
                // Only the shared scratch array is reset here. An array passed in by the caller
                // keeps its contents and is added to.
                consumed[0] = 0;
                consumed[1] = 0;
            }
            if (parent instanceof NestedScrollListener) {
                ((NestedScrollListener) parent).onNestedScrollChanged(nestedScrollView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
            } else {
                // Without a NestedScrollListener, the unconsumed distance counts as consumed. For
                // example, consumed (0,0) with dyUnconsumed 30 becomes (0,30).
                consumed[0] = consumed[0] + dxUnconsumed;
                consumed[1] = consumed[1] + dyUnconsumed;
                if (parent instanceof ScrollListener) {
                    ((ScrollListener) parent).onScroll(nestedScrollView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
                } else if (type == 0) {
                    try {
                        parent.onNestedScroll(nestedScrollView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                    } catch (AbstractMethodError e) {
                        Log.e("ViewParentCompat", "ViewParent " + parent + " does not implement interface method onNestedScroll", e);
                    }
                }
            }
            if (offsetInWindow != null) {
                nestedScrollView.getLocationInWindow(offsetInWindow);
                offsetInWindow[0] = offsetInWindow[0] - startX;
                offsetInWindow[1] = offsetInWindow[1] - startY;
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the stored failure under the lock so a concurrent completion is seen consistently.
     */
    public Exception getException() {
        Exception exc;
        synchronized (this.lock) {
            exc = (Exception) this.secondary;
        }
        return exc;
    }

    /**
     * Type 0 maps to lock and type 1 to target. Any other type has no parent, so the dispatchers
     * return false.
     */
    public ViewParent getParent(int type) {
        if (type != 0) {
            if (type != 1) {
                return null;
            }
            return (ViewParent) this.target;
        }
        return (ViewParent) this.lock;
    }

    /**
     * Throws IllegalStateException before completion, and wraps a stored failure in
     * TaskExecutionException. Otherwise it returns the Boolean kept in view.
     */
    public Object getResult() {
        Boolean result;
        synchronized (this.lock) {
            if (!this.completed) {
                throw new IllegalStateException("Task is not yet complete");
            }
            Exception exc = (Exception) this.secondary;
            if (exc != null) {
                throw new TaskExecutionException(exc);
            }
            result = (Boolean) this.view;
        }
        return result;
    }

    /**
     * Success requires both completion and the absence of a stored exception.
     */
    public boolean isSuccessful() {
        boolean successful;
        synchronized (this.lock) {
            successful = false;
            if (this.completed && ((Exception) this.secondary) == null) {
                successful = true;
            }
        }
        return successful;
    }

    /**
     * Walks backwards from the end of the deque, so the most recently added enabled handler wins.
     * If none is enabled, the Runnable in lock runs instead.
     */
    public void runCallbacks() {
        BackHandler found = null;
        CallbackDeque callbacks = (CallbackDeque) this.target;
        ListIterator listIterator = callbacks.listIterator(callbacks.size);
        // search from the most recently added callback for an enabled one
        while (true) {
            if (!listIterator.hasPrevious()) {
                break;
            }
            Object previous = listIterator.previous();
            if (((BackHandler) previous).enabled) {
                found = (BackHandler) previous;
                break;
            }
        }
        BackHandler enabledCallback = found;
        if (enabledCallback != null) {
            enabledCallback.handler.handle();
            return;
        }
        ((Runnable) this.lock).run();
    }

    /**
     * The first check of completed is made without the lock, and the value is read again under it.
     * A completed task always produces an exception here; an unfinished one returns quietly.
     */
    public void throwIfCompleted() {
        String message;
        if (this.completed) {
            boolean done;
            synchronized (this.lock) {
                done = this.completed;
            }
            IllegalStateException error;
            if (done) {
                Exception exception = getException();
                if (exception != null) {
                    // A stored failure takes precedence, giving "Complete with: failure" with the
                    // failure attached as the cause.
                    message = "failure";
                } else if (isSuccessful()) {
                    message = "result ".concat(String.valueOf(getResult()));
                } else {
                    message = "unknown issue";
                }
                error = new DuplicateCompletionException("Complete with: ".concat(message), exception);
            } else {
                error = new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
            }
            throw error;
        }
    }

    /**
     * Does nothing until the task completes. The queue is drained outside the lock, so the
     * controller may call back into this object.
     */
    public void notifyListener() {
        synchronized (this.lock) {
            if (!this.completed) {
                return;
            }
        }
        ((SceneController) this.target).drainQueue(this);
    }

    @Override
    public void bindView(final ViewNode rootViewLoader, final Attributes attribute) {
        LegController data = (LegController) this.secondary;
        UiRenderer renderer = (UiRenderer) this.target;
        GameWorld world = (GameWorld) this.lock;

        ViewNode itemListLoader = ((UiLoader) rootViewLoader).find("list");
        boolean done = this.completed;
        if (!done) {
            /// building bridge item list for the first time
            for (int i = 0; i < world.railways.links.items.size(); i++) {
                BridgeType bridgeLink = (BridgeType) world.railways.links.items.get(i);

                // Each item is created from the "BridgeItem" template through the Attributes held
                // in view.
                UiLoader loader = (UiLoader) ((Attributes) this.view).createRecord(renderer, "BridgeItem");
                loader.setStringProperty("name", bridgeLink.name);
                loader.setStringProperty("text", bridgeLink.title);
                loader.setBooleanProperty("isSelectable", true);
                // Capacity and maximum length are truncated to whole numbers for display.
                loader.setStringProperty("text1", (int) bridgeLink.capacity + "");
                loader.setStringProperty("text2", "" + (int) bridgeLink.maxLength);
                // The item's "build" child is registered under "bridge_" plus the link name.
                renderer.registerScene("bridge_" + bridgeLink.name, loader.find("build"));
                itemListLoader.getClass();
                // The child is linked both ways: its parent is set and it is appended to the
                // list's children.
                loader.parent = itemListLoader;
                itemListLoader.children.add(loader);
            }
            this.completed = true;
        }
        /// updating fields

        for (int i = 0; i < world.railways.links.items.size(); i++) {
            GameStats player = world.economy;
            BridgeType bridgeLink = (BridgeType) world.railways.links.items.get(i);
            // Child i matches link i because the items were appended in the same order as the
            // links.
            ViewNode itemLoader = itemListLoader.getChild(i);
            int linkCost = bridgeLink.cost;
            if (player.account.hasDiscount()) {
                // The discount takes 25 percent off the link cost before rounding. A cost of 250
                // becomes round(187.5) = 188.
                linkCost = (int) (float) Math.round(linkCost * 0.75F);
            }
            if (renderer.drawQueue.hasFlag("modeElectrified")) {
                // The electrified surcharge is added per segment, before multiplying. With 188 and
                // 3 segments the cost is (188+100)*3 = 864.
                linkCost += 100;
            }
            int cost = linkCost * data.segmentCount;
            RecordsList researchList = world.gameState.research;
            String name = bridgeLink.name;
            ResearchItem researchItem = researchList.get(name);

            // Checks run in priority order: research first, then money, then length. Only the
            // first failing check sets the warning.
            if (!researchItem.researched) {
                itemLoader.setBooleanProperty("enable", false);
                itemLoader.setStringProperty("warningText", Translator.translate("Must be researched"));
            } else if (cost > player.account.money) {
                itemLoader.setBooleanProperty("enable", false);
                itemLoader.setStringProperty("warningText", Translator.translate("Not enough money"));
            } else if (data.path != null && data.path.length > bridgeLink.maxLength) {
                itemLoader.setBooleanProperty("enable", false);
                itemLoader.setStringProperty("warningText", Translator.translate("Bridge too long"));
            } else {
                itemLoader.setBooleanProperty("enable", true);
                itemLoader.setStringProperty("warningText", "");

            }
            // The cost is shown even when the item is disabled.
            itemLoader.setStringProperty("money", "" + cost);
        }
    }
}
