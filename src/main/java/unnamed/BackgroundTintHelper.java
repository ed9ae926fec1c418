/*
 * Applies background tint to a View by choosing among three tint sources, and the same fields also
 * serve as four numeric series for a separate set of game statistics. In tint use, the constructor
 * stores the View and a shared ResourceManager. loadFromAttributes and the setters fill
 * SoundManager tint records, and each change ends in applyBackgroundTint, which picks one record
 * and hands it to DrawableTinter. In statistics use, initTintLists overwrites those same Object
 * fields with BinaryReader series, which updateCaches appends to and getOffset reads. The two uses
 * can't be mixed on one instance, because each casts the fields to its own types.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

/**
 * A helper class for managing background tint for a view.
 */
public final class BackgroundTintHelper {
    /**
     * Holds the View in tint use; initTintLists replaces it with a BinaryReader of money samples.
     */
    public Object view;
	/**
	 * Shared ResourceManager in tint use; a BinaryReader of vehicle lengths after initTintLists.
	 */
	public Object tintManager;
	/**
	 * Tint record built from the background resource id; it is null when that resource gives no
	 * tint.
	 */
	public Object backgroundTint;
	/**
	 * Tint record set through the support setters; in applyBackgroundTint it wins over
	 * backgroundTint.
	 */
	public Object supportTint;
	public int resId;
	/**
	 * Reused scratch record for the view's own tint list and mode; getResourceName casts it to
	 * ObjectList instead.
	 */
	public Object tmpInfo;

    /**
     * Initializes the view and tint helper instances.
     */
    public BackgroundTintHelper(View view) {
        // -1 means no background resource has been recorded yet.
        this.resId = -1;
        this.view = view;
        PorterDuff.Mode mode = ResourceManager.defaultMode;
        ResourceManager manager;
        // The class lock makes sure only one thread creates the shared ResourceManager instance.
        synchronized (ResourceManager.class) {
            if (ResourceManager.instance == null) {
                ResourceManager.initInstance();
            }
            manager = ResourceManager.instance;
        }
        this.tintManager = manager;
    }

    public void applyBackgroundTint() {
        final View view = (View) this.view;

        Drawable background = view.getBackground();

        // With no background drawable there is nothing to tint, so every tint record is ignored.
        if (background != null) {
            // The view's own tint list or mode is checked only when a resource tint exists, and
            // when present it takes priority over both records.
            if (this.backgroundTint != null) {
                SoundManager tintInfo = (SoundManager) this.tmpInfo;
                if (tintInfo == null) {
                    tintInfo = new SoundManager();
                    this.tmpInfo = tintInfo;
                }
                final SoundManager info = tintInfo;
                // All four values are cleared first, so a list or mode from an earlier call can't
                // carry over.
                info.tintList = null;
                info.hasTintList = false;
                info.tintMode = null;
                info.hasTintMode = false;
                Field field = ViewAccessibilityHelper.mAccessibilityDelegateField;
                ColorStateList tintList = ViewTintCompat.getBackgroundTintList(view);
                if (tintList != null) {
                    info.hasTintList = true;
                    info.tintList = tintList;
                }
                PorterDuff.Mode tintMode = ViewTintCompat.getBackgroundTintMode(view);
                if (tintMode != null) {
                    info.hasTintMode = true;
                    info.tintMode = tintMode;
                }
                // If the view has neither a list nor a mode, control falls through to the support
                // and resource records.
                if (!info.hasTintList && !info.hasTintMode) {
                } else {
                    int[] drawableState = view.getDrawableState();
                    PorterDuff.Mode mode = ResourceManager.defaultMode;
                    DrawableTinter.applyTintList(background, info, drawableState);
                    return;
                }
            }
            // The support record is applied in preference to the resource record, and the method
            // then returns.
            SoundManager supportTintInfo = (SoundManager) this.supportTint;
            if (supportTintInfo != null) {
                int[] drawableState = view.getDrawableState();
                PorterDuff.Mode mode = ResourceManager.defaultMode;
                DrawableTinter.applyTintList(background, supportTintInfo, drawableState);
                return;
            }
            SoundManager tintInfo = (SoundManager) this.backgroundTint;
            if (tintInfo != null) {
                int[] drawableState = view.getDrawableState();
                PorterDuff.Mode mode = ResourceManager.defaultMode;
                DrawableTinter.applyTintList(background, tintInfo, drawableState);
            }
        }
    }

    /**
     * Switches the instance to statistics use with four fresh series of size 4, and resets resId
     * to 0 so it can count.
     */
    public void initTintLists() {
		view = new BinaryReader(4);
		tintManager = new BinaryReader(4);
		backgroundTint = new BinaryReader(4);
		supportTint = new BinaryReader(4);
		resId = 0;
	}

	public String getResourceName(int offset) {
		ObjectList hd = (ObjectList) tmpInfo;
		// For example, resId 5 and offset 1 pass 4 and 12 to ComponentBase.wrap, and the result
		// indexes the ObjectList in tmpInfo.
		int index = ComponentBase.wrap(resId + offset - 2, 12);
		return (String)hd.items.get(index);
	}

	/**
	 * Result is view + tintManager + backgroundTint - supportTint at one index; values 10, 3, 2
	 * and 4 give 11.
	 */
	public float getOffset(int index) {
		float viewVal = ((BinaryReader)view).valueAt(index);
		float tintVal = ((BinaryReader)tintManager).valueAt(index) + viewVal;
		float bgVal = ((BinaryReader)backgroundTint).valueAt(index) + tintVal;
		float supportVal = bgVal - ((BinaryReader)supportTint).valueAt(index);
		return supportVal;
	}

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {

        final View view2 = (View) this.view;
        final Context context = view2.getContext();
        // Reads the styleable set StyleableIds.backgroundTint; indices 0, 1 and 2 below are its
        // resource id, tint list and tint mode.
        Attributes attrArray = Attributes.obtainStyledInstance(context, attrs, StyleableIds.backgroundTint, defStyleAttr);

        TypedArray attributes = (TypedArray) attrArray.primary;
        View view3 = (View) this.view;
        Context context2 = view3.getContext();
        int[] arr = StyleableIds.backgroundTint;
        ViewAccessibilityHelper.saveViewAttributes(view3, context2, arr, attrs, (TypedArray) attrArray.primary, defStyleAttr);
        try {
            // A background resource is looked up in the ResourceManager under its lock, and its
            // tint list, if any, becomes backgroundTint.
            if (attributes.hasValue(0)) {
                resId = attributes.getResourceId(0, -1);
                ResourceManager resourceManager = (ResourceManager) tintManager;
                Context context3 = view2.getContext();
                int resourceId = this.resId;
                ColorStateList tint;
                synchronized (resourceManager) {
                    tint = resourceManager.manager.getTintList(context3, resourceId);
                }

                if (tint != null) {
                    setBackgroundTintList(tint);
                }
            }
            if (attributes.hasValue(1)) {
                // A tint list given directly in attributes is set on the view, where
                // applyBackgroundTint later reads it first.
                android.content.res.ColorStateList tintList = attrArray.getColorStateList(1);
                ViewTintCompat.setBackgroundTintList(view2, tintList);
            }
            if (attributes.hasValue(2)) {
                int mode = attributes.getInt(2, -1);
                // The raw int mode is converted by ModeConverter with a null fallback before it is
                // set on the view.
                final Object tintMode = ModeConverter.convert(mode, null);
                ViewTintCompat.setBackgroundTintMode(view2, (android.graphics.PorterDuff.Mode) tintMode);
            }
        } finally {
            // Recycled in finally, so the array is released even if a lookup throws.
            attrArray.recycle2();
        }

    }

    public void setBackgroundResId(int resId) {
        this.resId = resId;
        final ResourceManager tintManager = (ResourceManager) this.tintManager;
        final android.content.res.ColorStateList tint;
        // Without a ResourceManager the tint is null, which clears backgroundTint.
        if (tintManager != null) {
            Context context = ((View) this.view).getContext();
            synchronized (tintManager) {
                tint = tintManager.manager.getTintList(context, resId);
            }
        } else {
            tint = null;
        }
        // setBackgroundTintList already reapplies the tint, so the tint is applied twice on this
        // path.
        setBackgroundTintList(tint);
        applyBackgroundTint();
    }

	/**
	 * Appends one sample to each of the four series, so the calls must follow initTintLists.
	 */
	public void updateCaches(Treasury treasury, TerrainData terrainData, VehicleSet vehicleSet, GraphBuilder graphBuilder, GameWorld2 gameWorld, Scene scene) {
		BinaryReader viewData = (BinaryReader)view;
		int moneyDelta = treasury.money;
		viewData.add(moneyDelta);

		BinaryReader tintManagerData = (BinaryReader)tintManager;
		int totalLength = vehicleSet.totalLength;
		tintManagerData.add(totalLength);

		BinaryReader backgroundTintData = (BinaryReader)backgroundTint;
		int spacing = graphBuilder.spacing;
		int selectedIndex = gameWorld.selectionIndex;
		AbstractWorld hazardWorld = gameWorld.hq;
		if (hazardWorld != null){
			// Dereferencing config throws NullPointerException when the hq world has no config.
			hazardWorld.config.getClass();
			selectedIndex += 10000;
		}
		int total = selectedIndex + spacing;
		// For example, selection 2 with an hq world, spacing 5 and 3 entities gives 2 + 10000 + 5
		// + 300 = 10307.
		total = 100 * scene.entities.items.size() + total;
		backgroundTintData.add(total);
		BinaryReader closeAreaData = (BinaryReader)supportTint;
		int terrainDataValue = terrainData.value;
		closeAreaData.add(terrainDataValue);
	}

	public void setBackgroundTintList(ColorStateList tint) {
		// A non-null tint reuses or creates the record; null drops the record entirely, so later
		// applies skip this source.
		if (tint != null) {
			if (backgroundTint == null) {
				backgroundTint = new SoundManager();
			}
			((SoundManager) backgroundTint).tintList = tint;
			((SoundManager) backgroundTint).hasTintList = true;
		} else {
			backgroundTint = null;
		}
		applyBackgroundTint();
	}

    /**
     * A null tint is still stored with hasTintList true, so it counts as a deliberately set value.
     */
    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (this.supportTint == null) {
            this.supportTint = new SoundManager();
        }
        final SoundManager backgroundTint = (SoundManager) this.supportTint;
        ((SoundManager) backgroundTint).tintList = tint;
        backgroundTint.hasTintList = true;
        applyBackgroundTint();
    }

    /**
     * The mode shares the support record with the list, so setting one keeps the other.
     */
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (this.supportTint == null) {
            this.supportTint = new SoundManager();
        }
        final SoundManager backgroundTint = (SoundManager) this.supportTint;
        ((SoundManager) backgroundTint).tintMode = tintMode;
        backgroundTint.hasTintMode = true;
        applyBackgroundTint();
    }

    /**
     * Leaves every field null and resId 0; the tint methods need the View constructor, and the
     * statistics methods need initTintLists.
     */
    public BackgroundTintHelper() {
    }
}
