/*
 * Groups unrelated helpers around six untyped Object fields whose meaning depends on the method
 * that reads them. Static helpers build per-state button colors and a three-layer star rating
 * drawable, and apply a color filter to a mutated drawable. getTintList maps a drawable resource
 * id to a ColorStateList, testing fixed ids first and then the id arrays held in the fields. build
 * and putMetadata treat the fields as event properties. hitTest and inflateView treat them as UI
 * objects, and inflateView advances autoMetadata to each node it creates, so repeated calls nest.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.telrafen.railroads2.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class TintManager {

  /**
   * Read as int[] in getTintList, as HashMap in build and putMetadata, and as Node in inflateView;
   * it must hold the type the called method expects, or the cast throws ClassCastException.
   */
  public Object autoMetadata;
  public Object transportName;
  public Object encodedPayload;
  public Serializable eventMillis;
  public Object defaultTintIds;
  public Object tintIds;

  /**
   * ColorStateList uses the first state spec that matches, so disabled beats pressed and pressed
   * beats focused; pressed and focused share one blend of the highlight color with the button
   * color.
   */
  public static ColorStateList createButtonTint(final Context context, final int button) {

    final int[] colors = new int[4];

    final int centerColor = ThemeColors.getAttrColorInt(context, R.attr.colorControlHighlight);

    colors[0] = ThemeColors.getAttrColor(context, R.attr.colorButtonNormal);

    colors[1] = ColorUtils.blendColors(centerColor, button);
    colors[2] = ColorUtils.blendColors(centerColor, button);

    colors[3] = button;

    final int[][] states = {
      ThemeColors.STATE_DISABLED, ThemeColors.STATE_PRESSED, new int[]{android.R.attr.state_focused}, ThemeColors.STATE_NORMAL
    };

    return new ColorStateList(states, colors);
  }

  /**
   * xRadius is a dimension resource id; its pixel size i is the side of every star bitmap used
   * here.
   */
  public static final LayerDrawable createRatingDrawable(final DrawableProvider colorKey, final Context outerRect, final int xRadius) {
    int i = outerRect.getResources().getDimensionPixelSize(xRadius);

    Drawable innerDrawable = colorKey.getDrawable(outerRect, R.drawable.abc_star_black_48dp);
    Drawable outedDrawable = colorKey.getDrawable(outerRect, R.drawable.abc_star_half_black_48dp);

    BitmapDrawable alphaDrawable2;
    BitmapDrawable innerBmp;
    // A bitmap star already exactly i by i is reused; any other drawable, e.g. 96 px wide when i
    // is 48, is redrawn into a new i by i ARGB_8888 bitmap.
    if (innerDrawable instanceof BitmapDrawable && innerDrawable.getIntrinsicWidth() == i && innerDrawable.getIntrinsicHeight() == i) {
      BitmapDrawable bmpDrawable = (BitmapDrawable) innerDrawable;
      innerBmp = bmpDrawable;
      // The progress layer gets its own BitmapDrawable over the same bitmap, so setting its tile
      // mode leaves the background layer untouched.
      alphaDrawable2 = new BitmapDrawable(bmpDrawable.getBitmap());
    } else {
      Bitmap bitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      innerDrawable.setBounds(0, 0, i, i);
      innerDrawable.draw(canvas);
      innerBmp = new BitmapDrawable(bitmap);
      alphaDrawable2 = new BitmapDrawable(bitmap);
    }
    // Horizontal REPEAT lets the progress layer tile stars across its whole width.
    alphaDrawable2.setTileModeX(Shader.TileMode.REPEAT);

    Bitmap alphaDrawable;

    BitmapDrawable bmpDrawable2;
    if (outedDrawable instanceof BitmapDrawable && outedDrawable.getIntrinsicWidth() == i && outedDrawable.getIntrinsicHeight() == i) {
      bmpDrawable2 = (BitmapDrawable) outedDrawable;
    } else {
      alphaDrawable = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
      Canvas canvas2 = new Canvas(alphaDrawable);
      outedDrawable.setBounds(0, 0, i, i);
      outedDrawable.draw(canvas2);
      bmpDrawable2 = new BitmapDrawable(alphaDrawable);
    }
    // Layer 0 is the full star, layer 1 the half star and layer 2 the tiled star; the ids let a
    // progress bar find each layer.
    LayerDrawable layerDrawable2 = new LayerDrawable(new Drawable[]{innerBmp, bmpDrawable2, alphaDrawable2});
    layerDrawable2.setId(0, android.R.id.background);
    layerDrawable2.setId(1, android.R.id.secondaryProgress);
    layerDrawable2.setId(2, android.R.id.progress);
    return layerDrawable2;
  }

  public static final void applyTint(final Drawable tintTarget, final int color, PorterDuff.Mode mode) {
    // mutate gives this drawable its own state, so the filter does not reach other drawables built
    // from the same resource.
    final Drawable outerRect = tintTarget.mutate();
    if (mode == null) {
      mode = TintMode.DEFAULT_MODE;
    }

    PorterDuffColorFilter tintFilter;
    // The filter lookup runs under the TintMode class lock, so lookups from different threads run
    // one at a time.
    synchronized (TintMode.class) {
      tintFilter = DrawableProvider.getColorFilter(color, mode);
    }
    outerRect.setColorFilter(tintFilter);
  }

  /**
   * The first matching branch wins and null means no tint; once the fixed ids miss, tintIds,
   * defaultTintIds and autoMetadata must be non-null int arrays, since containsId iterates them
   * directly.
   */
  public ColorStateList getTintList(final Context context, final int resId) {
    ColorStateList tint = null;

    if (resId == R.drawable.abc_edit_text_material) {
      tint = ComponentBase.getColorStateList(context, R.color.abc_tint_edittext);
    } else if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
      tint = ComponentBase.getColorStateList(context, R.color.abc_tint_switch_track);
    } else if (resId == R.drawable.abc_switch_thumb_material) {
      int[][] states = new int[3][];
      int[] colors = new int[states.length];
      final ColorStateList thumbStateList = ThemeColors.getAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
      // A stateful theme thumb color supplies the disabled color from its disabled state;
      // otherwise getAttrColor supplies it.
      if (thumbStateList != null && thumbStateList.isStateful()) {
        states[0] = ThemeColors.STATE_DISABLED;
        colors[0] = thumbStateList.getColorForState(states[0], 0);
        states[1] = ThemeColors.STATE_CHECKED;
        colors[1] = ThemeColors.getAttrColorInt(context, R.attr.colorControlActivated);
        states[2] = ThemeColors.STATE_NORMAL;
        colors[2] = thumbStateList.getDefaultColor();
      } else {
        states[0] = ThemeColors.STATE_DISABLED;
        colors[0] = ThemeColors.getAttrColor(context, R.attr.colorSwitchThumbNormal);
        states[1] = ThemeColors.STATE_CHECKED;
        colors[1] = ThemeColors.getAttrColorInt(context, R.attr.colorControlActivated);
        states[2] = ThemeColors.STATE_NORMAL;
        colors[2] = ThemeColors.getAttrColorInt(context, R.attr.colorSwitchThumbNormal);
      }

      tint = new ColorStateList(states, colors);
    } else if (resId == R.drawable.abc_btn_default_mtrl_shape) {
      tint = createButtonTint(context, ThemeColors.getAttrColorInt(context, R.attr.colorButtonNormal));
    } else if (resId == R.drawable.abc_btn_borderless_material) {
      // Borderless buttons pass 0 as the button color, which is also used for every state not
      // disabled, pressed or focused.
      tint = createButtonTint(context, 0);
    } else if (resId == R.drawable.abc_btn_colored_material) {
      tint = createButtonTint(context, ThemeColors.getAttrColorInt(context, R.attr.colorAccent));
    } else if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
      tint = ComponentBase.getColorStateList(context, R.color.abc_tint_spinner);
    } else if (TintManager.containsId((int[]) tintIds, resId)) {
      tint = ThemeColors.getAttrColorStateList(context, R.attr.colorControlNormal);
    } else if (containsId((int[]) defaultTintIds, resId)) {
      tint = ComponentBase.getColorStateList(context, R.color.abc_tint_default);
    } else if (containsId((int[]) autoMetadata, resId)) {
      tint = ComponentBase.getColorStateList(context, R.color.abc_tint_btn_checkable);
    } else if (resId == R.drawable.abc_seekbar_thumb_material) {
      tint = ComponentBase.getColorStateList(context, R.color.abc_tint_seek_thumb);
    }

    return tint;
  }

  /**
   * Linear scan; an empty array gives false and a null array throws NullPointerException.
   */
  public static boolean containsId(final int[] knownIds, final int id) {
    for (int knownId : knownIds) {
      if (knownId == id) {
        return true;
      }
    }
    return false;
  }

  /**
   * Names of unset fields are appended with a leading space, e.g. null transportName and
   * eventMillis give "Missing required properties: transportName eventMillis"; a warning is logged
   * and null returned instead of throwing.
   */
  public EventRecord build() {
    String missing = "";

    if (transportName == null) {
      missing += " transportName";
    }
    if (encodedPayload == null) {
      missing += " encodedPayload";
    }
    if (eventMillis == null) {
      missing += " eventMillis";
    }

    if(defaultTintIds == null) {
      missing += " uptimeMillis";
    }

    if(autoMetadata == null) {
      missing += " autoMetadata";
    }

    if (!missing.isEmpty()) {
      Log2.warn("Missing required properties:".concat(missing));
      return null;
    }

    // tintIds is not among the null checks and reaches the record as a possibly null Integer.
    return new EventRecord((String) transportName, (Integer) tintIds, (EventPayload) encodedPayload, (Long) eventMillis, (Long) defaultTintIds, (HashMap) autoMetadata);
  }

  public void putMetadata(final String key, final String value) {
    // Without a map, the pair is dropped and only a warning is logged.
    if (autoMetadata != null) {
      ((HashMap) autoMetadata).put(key, value);
    } else {
      Log2.warn("Property \"autoMetadata\" has not been set");
    }
  }

  public TintManager(String str, String str2, Set set) {
    // transportName keeps a read-only view of the caller's set, which still reflects later changes
    // the caller makes to it.
    Set transportSet = set == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(set);
    this.transportName = transportSet;

    Map mapEmpty = Collections.EMPTY_MAP;
    this.encodedPayload = str;
    this.eventMillis = str2;
    this.defaultTintIds = EmptyKey.EMPTY;
  
    // tintIds gets a copy, so later changes to the caller's set never reach it.
    Set hashSet = new HashSet(transportSet);
    Iterator iterator = mapEmpty.values().iterator();
    if (iterator.hasNext()) {
      iterator.next();
      Log2.fail();
      throw null;
    }
    this.tintIds = Collections.unmodifiableSet(hashSet);
  }
  
  /**
   * Leaves every field null for callers that assign the fields directly.
   */
  public TintManager() {}

  public boolean hitTest(final float x, final float y) {
    SceneController controller = (SceneController) tintIds;

    // The loop is bounded by the item count of the controller's view list and stops at the first
    // scene that contains the point; an empty list gives false.
    for(int i = 0; i < ((ObjectList) controller.view).items.size(); i++) {
      if(controller.getScene(i).containsPoint(x, y)) {
        return true;
      }
    }

    return false;
  }

  /**
   * keys and attributes are parallel lists; attributes needs at least as many items as keys.
   */
  public void inflateView(final String id, final ObjectList keys, final ObjectList attributes) {

    UiLoader loader = ((UiLoader) encodedPayload);
    RecordFactory recordFactory = (RecordFactory)tintIds;
    UiRenderer renderer = ((UiRenderer) transportName);

    // The record factory is asked first; only when it returns null is the component loaded from
    // its XML file under ui/components.
    Node r = recordFactory.createRecord(renderer, id);
    if(r == null) {
      Node panel = new UiLoader();
      r = panel;

      ((UiLoader)r).load(renderer, recordFactory, StringUtil.buildPath("ui/components/", id, ".xml"));
    }

    for(int i = 0; i < keys.items.size(); i++) {
      String k = (String) keys.items.get(i);
      String v = (String) attributes.items.get(i);

      // Every attribute is applied to the node's properties before the id, ref and controller keys
      // get their extra handling.
      r.properties.setAttribute(renderer, loader, k, v);

      if(k.equals("id")) {
        loader.idIndex.register(r, v);
      }
      if(k.equals("ref")) {
        renderer.registerScene(v, r);
      }
      if(k.equals("controller")) {
        ViewBinder panel = recordFactory.createEntry(renderer, v);
        if(panel != null) {
          r.scene = panel;
        }
        else {
          ComponentBase.log("WARNING: controller not found (" + k + ")");
        }
      }
    }

    // autoMetadata must hold the current parent Node; the new node is attached to it and then
    // becomes the parent for the next call.
    Node parent = ((Node) autoMetadata);
    parent.children.add(r); r.parent = parent;

    autoMetadata = r;
  }
}
