/*
 * Holds four groups of settings (style, motion, layout and transform), plus a custom attribute map
 * and an int tag. The constructor builds every group and fills it with defaults, so the four final
 * references are never null once an instance exists. applyTo reads only the layout group and
 * writes it onto a target params object, then calls resolve on that target last. clone starts from
 * a freshly constructed instance and copies selected fields across. Any field it does not assign
 * keeps the default the constructor gave the copy.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public final class ConstraintSet {
  /**
   * Created and filled in the constructor; clone copies all four of its fields.
   */
  public final StyleAttributes propertySet;
  public final MotionConfig motion;
  public final LayoutConfig layoutParams;
  public final TransformConfig transform;

  /**
   * Raw HashMap, created empty in the constructor; neither applyTo nor clone reads it.
   */
  public HashMap customAttributes;
  /**
   * Starts at 0 and is carried over by clone.
   */
  public int tag;

  /**
   * Defaults mix -1, -1.0F, NaN and Integer.MIN_VALUE, so each field must be tested against its
   * own default rather than a single shared value.
   */
  public ConstraintSet() {
    StyleAttributes propertySet = new StyleAttributes();
    propertySet.gravity = 0;
    propertySet.orientation = 0;
    propertySet.weight = 1.0F;
    // A NaN default never compares equal with ==, not even to itself, so checking for it needs
    // Float.isNaN.
    propertySet.spacing = Float.NaN;
    this.propertySet = propertySet;

    MotionConfig motion = new MotionConfig();
    motion.startId = -1;
    motion.easing = 0;
    motion.endId = -1;
    motion.progress = Float.NaN;
    motion.stagger = Float.NaN;
    motion.pathRotate = Float.NaN;
    motion.drawPath = -1;
    motion.easingCurve = null;
    motion.pathType = -1;
    this.motion = motion;

    LayoutConfig params = new LayoutConfig();
    params.guideline = false;
    params.guideBegin = -1;
    params.guideEnd = -1;
    // Unlike the int -1 defaults of guideBegin and guideEnd, this one is the float -1.0F.
    params.guidePercent = -1.0F;
    params.enabled = true;
    params.leftToLeft = -1;
    params.leftToRight = -1;
    params.rightToLeft = -1;
    params.rightToRight = -1;
    params.topToTop = -1;
    params.topToBottom = -1;
    params.bottomToTop = -1;
    params.bottomToBottom = -1;
    params.baselineToBaseline = -1;
    params.baselineToTop = -1;
    params.baselineToBottom = -1;
    params.startToStart = -1;
    params.startToEnd = -1;
    params.endToStart = -1;
    params.endToEnd = -1;
    params.horizontalBias = 0.5F;
    params.verticalBias = 0.5F;
    params.dimensionRatio = null;
    params.circleConstraint = -1;
    params.circleRadius = 0;
    params.circleAngle = 0.0F;
    params.editorAbsoluteX = -1;
    params.editorAbsoluteY = -1;
    params.verticalWeight = -1;
    params.leftMargin = 0;
    params.rightMargin = 0;
    params.topMargin = 0;
    params.bottomMargin = 0;
    params.marginEnd = 0;
    params.marginStart = 0;
    params.horizontalWeight = 0;
    // Integer.MIN_VALUE differs from both -1 and 0, so a check against either of those does not
    // match these unset gone values.
    params.goneLeft = Integer.MIN_VALUE;
    params.goneTop = Integer.MIN_VALUE;
    params.goneRight = Integer.MIN_VALUE;
    params.goneBottom = Integer.MIN_VALUE;
    params.goneStart = Integer.MIN_VALUE;
    params.goneEnd = Integer.MIN_VALUE;
    params.goneBaseline = Integer.MIN_VALUE;
    params.widthPercent = -1.0F;
    params.heightPercent = -1.0F;
    params.widthDefault = 0;
    params.heightDefault = 0;
    params.widthMin = 0;
    params.heightMin = 0;
    params.widthMax = 0;
    params.heightMax = 0;
    params.widthWeight = 0;
    params.heightWeight = 0;
    // Scales default to 1.0F, as do scaleX and scaleY in the transform group.
    params.horizontalScale = 1.0F;
    params.verticalScale = 1.0F;
    params.baselineTarget = -1;
    params.baselineMargin = 0;
    params.anchorTarget = -1;
    params.widthFixed = false;
    params.heightFixed = false;
    params.mutable = true;
    params.visibility = 0;
    this.layoutParams = params;

    TransformConfig transform = new TransformConfig();
    transform.rotation = 0.0F;
    transform.rotationX = 0.0F;
    transform.rotationY = 0.0F;
    transform.scaleX = 1.0F;
    transform.scaleY = 1.0F;
    transform.pivotX = Float.NaN;
    transform.pivotY = Float.NaN;
    transform.pivotTarget = -1;
    transform.translationX = 0.0F;
    transform.translationY = 0.0F;
    transform.translationZ = 0.0F;
    transform.applyElevation = false;
    transform.elevation = 0.0F;
    this.transform = transform;

    this.customAttributes = new HashMap();
  }

  /**
   * Copies only layoutParams; propertySet, motion, transform and customAttributes are not read
   * here.
   */
  public final void applyTo(ConstraintLayoutParams target) {
    LayoutConfig params = this.layoutParams;
    target.leftToLeft = params.leftToLeft;
    target.leftToRight = params.leftToRight;
    target.rightToLeft = params.rightToLeft;
    target.rightToRight = params.rightToRight;
    target.topToTop = params.topToTop;
    target.topToBottom = params.topToBottom;
    target.bottomToTop = params.bottomToTop;
    target.bottomToBottom = params.bottomToBottom;
    target.baselineToBaseline = params.baselineToBaseline;
    target.baselineToTop = params.baselineToTop;
    target.baselineToBottom = params.baselineToBottom;
    target.startToStart = params.startToStart;
    target.startToEnd = params.startToEnd;
    target.endToStart = params.endToStart;
    target.endToEnd = params.endToEnd;

    target.leftMargin = params.leftMargin;
    target.rightMargin = params.rightMargin;
    target.topMargin = params.topMargin;
    target.bottomMargin = params.bottomMargin;

    // Of the gone values, only end, start, top and bottom are carried to the target.
    target.goneEnd = params.goneEnd;
    target.goneStart = params.goneStart;

    target.circleRadius = params.circleRadius;
    target.circleConstraint = params.circleConstraint;
    target.circleAngle = params.circleAngle;

    target.goneTop = params.goneTop;
    target.goneBottom = params.goneBottom;

    target.widthPercent = params.widthPercent;
    target.heightPercent = params.heightPercent;

    target.horizontalBias = params.horizontalBias;
    target.verticalBias = params.verticalBias;
    target.dimensionRatio = params.dimensionRatio;

    target.editorAbsoluteX = params.editorAbsoluteX;
    target.editorAbsoluteY = params.editorAbsoluteY;

    target.heightDefault = params.heightDefault;
    target.widthDefault = params.widthDefault;

    target.widthFixed = params.widthFixed;
    target.heightFixed = params.heightFixed;

    target.widthMin = params.widthMin;
    target.heightMin = params.heightMin;

    target.widthMax = params.widthMax;
    target.heightMax = params.heightMax;
    target.widthWeight = params.widthWeight;
    target.heightWeight = params.heightWeight;

    target.horizontalScale = params.horizontalScale;
    target.verticalScale = params.verticalScale;

    target.verticalWeight = params.verticalWeight;
    target.guideBegin = params.guideBegin;
    target.guideEnd = params.guideEnd;
    target.guidePercent = params.guidePercent;

    target.width = params.width;
    target.height = params.height;

    // The name is written only when non-null, so a null name here leaves the target's existing
    // name in place.
    String name = params.name;
    if (name != null) {
      target.name = name;
    }

    target.visibility = params.visibility;

    // Start and end margins go through setters, unlike the four side margins above, which are
    // plain field writes.
    target.setMarginStart(params.marginStart);
    target.setMarginEnd(params.marginEnd);

    // resolve runs after every write, so it sees the fully copied values.
    target.resolve();
  }

  /**
   * Returns Object, so callers must cast to ConstraintSet. The copy's groups are its own objects,
   * built by the constructor, not shared with this instance.
   */
  @Override
  public final Object clone() {
    ConstraintSet copy = new ConstraintSet();

    LayoutConfig params = this.layoutParams;
    LayoutConfig cp = copy.layoutParams;
    cp.guideline = params.guideline;
    
    cp.width = params.width;
    cp.height = params.height;
    cp.guideBegin = params.guideBegin;
    cp.guideEnd = params.guideEnd;
    cp.guidePercent = params.guidePercent;
    
    cp.enabled = params.enabled;
    cp.leftToLeft = params.leftToLeft;
    cp.leftToRight = params.leftToRight;
    cp.rightToLeft = params.rightToLeft;
    cp.rightToRight = params.rightToRight;
    cp.topToTop = params.topToTop;
    cp.topToBottom = params.topToBottom;
    cp.bottomToTop = params.bottomToTop;
    cp.bottomToBottom = params.bottomToBottom;
    cp.baselineToBaseline = params.baselineToBaseline;
    cp.baselineToTop = params.baselineToTop;
    cp.baselineToBottom = params.baselineToBottom;
    cp.startToStart = params.startToStart;
    cp.startToEnd = params.startToEnd;
    cp.endToStart = params.endToStart;
    cp.endToEnd = params.endToEnd;
    
    cp.horizontalBias = params.horizontalBias;
    cp.verticalBias = params.verticalBias;
    // Assignment copies the reference, so both instances point to the same dimensionRatio object.
    cp.dimensionRatio = params.dimensionRatio;
    cp.circleConstraint = params.circleConstraint;
    cp.circleRadius = params.circleRadius;
    cp.circleAngle = params.circleAngle;
    cp.editorAbsoluteX = params.editorAbsoluteX;
    cp.editorAbsoluteY = params.editorAbsoluteY;
    
    cp.verticalWeight = params.verticalWeight;
    cp.leftMargin = params.leftMargin;
    cp.rightMargin = params.rightMargin;
    cp.topMargin = params.topMargin;
    cp.bottomMargin = params.bottomMargin;
    cp.marginEnd = params.marginEnd;
    cp.marginStart = params.marginStart;
    cp.horizontalWeight = params.horizontalWeight;
    cp.goneLeft = params.goneLeft;
    cp.goneTop = params.goneTop;
    cp.goneRight = params.goneRight;
    cp.goneBottom = params.goneBottom;
    cp.goneStart = params.goneStart;
    cp.goneEnd = params.goneEnd;
    cp.goneBaseline = params.goneBaseline;
    cp.widthPercent = params.widthPercent;
    cp.heightPercent = params.heightPercent;
    
    cp.widthDefault = params.widthDefault;
    cp.heightDefault = params.heightDefault;
    cp.widthMin = params.widthMin;
    cp.heightMin = params.heightMin;
    cp.widthMax = params.widthMax;
    cp.heightMax = params.heightMax;
    cp.widthWeight = params.widthWeight;
    cp.heightWeight = params.heightWeight;
    cp.horizontalScale = params.horizontalScale;
    cp.verticalScale = params.verticalScale;
    cp.baselineTarget = params.baselineTarget;
    cp.baselineMargin = params.baselineMargin;
    cp.anchorTarget = params.anchorTarget;
    cp.name = params.name;

    // Ids are only copied when no override is set
    int[] ids = params.referenceIds;
    // Arrays.copyOf gives the copy its own array. For example, ids {3, 7} with no override become
    // a separate {3, 7} array, and later writes to one array do not show in the other. If an
    // override is set, the copy's referenceIds is null.
    if (ids != null && params.referenceIdsOverride == null) 
      cp.referenceIds = Arrays.copyOf(ids, ids.length);
    else 
      cp.referenceIds = null;
    
    // The override is assigned by reference, not copied element by element.
    cp.referenceIdsOverride = params.referenceIdsOverride;
    
    cp.widthFixed = params.widthFixed;
    cp.heightFixed = params.heightFixed;
    cp.mutable = params.mutable;
    cp.visibility = params.visibility;

    // Only startId, endId, stagger and progress are copied. easing, pathRotate, drawPath,
    // easingCurve and pathType keep the copy's constructor defaults.
    MotionConfig motion = this.motion;
    MotionConfig mt = copy.motion;
    mt.startId = motion.startId;
    mt.endId = motion.endId;
    mt.stagger = motion.stagger;
    mt.progress = motion.progress;

    // All four style fields that the constructor sets are copied.
    StyleAttributes propertySet = this.propertySet;
    StyleAttributes pr = copy.propertySet;
    pr.gravity = propertySet.gravity;
    pr.weight = propertySet.weight;
    pr.spacing = propertySet.spacing;
    pr.orientation = propertySet.orientation;

    TransformConfig transform = this.transform;
    TransformConfig tr = copy.transform;
    tr.rotation = transform.rotation;
    tr.rotationX = transform.rotationX;
    tr.rotationY = transform.rotationY;
    tr.scaleX = transform.scaleX;
    tr.scaleY = transform.scaleY;
    tr.pivotX = transform.pivotX;
    tr.pivotY = transform.pivotY;
    tr.pivotTarget = transform.pivotTarget;
    tr.translationX = transform.translationX;
    tr.translationY = transform.translationY;
    tr.translationZ = transform.translationZ;

    tr.applyElevation = transform.applyElevation;
    tr.elevation = transform.elevation;
    
    // customAttributes is not assigned, so the copy keeps the empty map its own constructor
    // created.
    copy.tag = this.tag;
    return copy;
  }
}
