/*
 * Describes one layout entry: fixed name, path and visibility flags set at construction, plus
 * settable sub-configs, frame meshes and side panel materials.
 */
package unnamed;

public final class LayoutConfig {
    public final String name;
    public final String path;
    public final boolean visible;
    public final boolean enabled;
    public final boolean clickable;

    public RouteWaypointProvider root;
    public HeaderConfig header;
    public LayoutBuilder footer;

    public Mesh normalFrame;
    public Mesh focusedFrame;
    public Mesh pressedFrame;
    public Material leftPanel;
    public Material rightPanel;

    public LayoutConfig(String name, String path, boolean visible, boolean enabled, boolean clickable) {
        this.name = name;
        this.path = path;
        this.visible = visible;
        this.enabled = enabled;
        this.clickable = clickable;
    }

    /**
     * When disabled is true the normal frame is returned; otherwise the focused frame is
     * preferred, falling back to the normal frame when none is set. The pressed frame is never
     * returned here.
     */
    public final Mesh pickFrame(boolean disabled) {
        return disabled ? this.normalFrame : (this.focusedFrame != null ? this.focusedFrame : this.normalFrame);
    }
}
