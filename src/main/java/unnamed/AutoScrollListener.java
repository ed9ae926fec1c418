/*
 * Turns a touch near a view's edges into signed per-axis scroll speeds for a list, stores them in
 * a ScrollState and starts a ScrollRunnable when the list can move that way. Down and move events
 * compute both axes with computeDelta, and canScrollInDirection then checks only the vertical
 * speed. The first start in a gesture is posted after the system tap timeout and later ones run at
 * once. Up and cancel events go to updateScrollState instead.
 */
package unnamed;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import java.lang.reflect.Field;

public final class AutoScrollListener implements View.OnTouchListener {
   public static final int tapTimeout;
   public final AccelerateInterpolator interpolator;

   public ScrollRunnable scroller;

   public final ScrollState state;

   public final ScrollingListView target;

   public final ScrollingListView listView;

   public boolean enabled;

   public boolean touchDown;

   public boolean animatingScroll;

   public boolean scrolling;

   /**
    * Per-axis settings: index 0 is x and 1 is y, matching the dimension argument of computeDelta.
    */
   public final float[] scrollRatio;

   public final float[] maxScroll;

   public final float[] timeScale;

   public final float[] minVelocity;

   public final float[] maxVelocity;

   public final int tapDelay;

   public boolean scrollScheduled;

   /**
    * Max is checked first, so if min exceeds max the result is max.
    */
   public static float clamp(float target, float min, float max) {
      if (target > max) {
         return max;
      } else {
         return target < min ? min : target;
      }
   }

   /**
    * The edge zone width is scrollRatio*size, capped by maxScroll, and trailing minus leading
    * closeness gives a signed value in [-1, 1]. AccelerateInterpolator with its default factor
    * returns t*t; it is applied to the magnitude with the sign kept, then scaled by
    * timeScale*velocity and bounded to [minVelocity, maxVelocity]. Example with defaults at
    * density 2: size 1000, touch at 50 and velocity 1000 give zone 200, leading 0.75 and delta
    * -0.75. That interpolates to -0.5625, which is raised to the minimum 0.63, so the result is
    * -0.63.
    */
   public final float computeDelta(float position, float size, float velocity, int dimension) {
      float edgeSize = clamp(this.scrollRatio[dimension] * size, 0.0F, this.maxScroll[dimension]);
      float leadingRatio = this.computeEdgeRatio(position, edgeSize);
      float delta = this.computeEdgeRatio(size - position, edgeSize) - leadingRatio;
      float m;
      if (delta < 0.0F) {
         m = clamp(-this.interpolator.getInterpolation(-delta), -1.0F, 1.0F);
      } else if (!(delta > 0.0F)) {
         m = 0.0F;
      } else {
         m = clamp(this.interpolator.getInterpolation(delta), -1.0F, 1.0F);
      }

      // Without this early return the clamp below would raise a zero to minVelocity.
      if (m == 0.0F) {
         return 0.0F;
      } else {
         float scale = this.timeScale[dimension];
         float minSpeed = this.minVelocity[dimension];
         float maxSpeed = this.maxVelocity[dimension];
         float scaledVelocity = scale * velocity;
         if (m > 0.0F) {
            return clamp(m * scaledVelocity, minSpeed, maxSpeed);
         } else {
            return -clamp(-m * scaledVelocity, minSpeed, maxSpeed);
         }
      }
   }

   /**
    * Gives the depth inside an edge zone of width outerInterval: 1 at the edge, falling to 0 at
    * the inner side, so 50 inside 200 gives 0.75. A zero-width zone returns 0 without dividing. A
    * negative distance, beyond the edge, counts as 1 only while scrolling is on.
    */
   public final float computeEdgeRatio(float innerInterval, float outerInterval) {
      if (outerInterval != 0.0F && innerInterval < outerInterval) {
         if (innerInterval >= 0.0F) {
            innerInterval = 1.0F - innerInterval / outerInterval;
            return innerInterval;
         }

         if (this.scrolling) {
            return 1.0F;
         }
      }

      float ratio = 0.0F;
      return ratio;
   }

   /**
    * The direction is the sign of state.dy. When dy is 0, 0/0 is NaN and casting NaN to int gives
    * 0, so the result is false; an empty list is also false.
    */
   public final boolean canScrollInDirection() {
      ScrollState state = this.state;
      float dy = state.dy;
      int direction = (int) (dy / Math.abs(dy));
      Math.abs(state.dx);

      if (direction == 0) {
         return false;
      } else {
         ScrollingListView list = this.target;
         int itemCount = list.getCount();

         if (itemCount == 0) {
            return false;
         } else {
            int childCount = list.getChildCount();
            int firstVisiblePos = list.getFirstVisiblePosition();

            View child;
            // Down is blocked only when the last item is laid out and its bottom fits inside the
            // list height.
            if (direction > 0) {
               if (firstVisiblePos + childCount >= itemCount) {
                  child = list.getChildAt(childCount - 1);
                  if (child.getBottom() <= list.getHeight()) {
                     return false;
                  }
               }

               return true;
            } else {
               // Up is blocked only when item 0 is shown and its top is not above the list's top.
               if (direction < 0) {
                  if (firstVisiblePos <= 0) {
                     child = list.getChildAt(0);
                     if (child.getTop() >= 0) {
                        return false;
                     }
                  }

                  return true;
               } else {
                  return false;
               }
            }
         }
      }
   }

   /**
    * Action codes are the MotionEvent constants 0 down, 1 up, 2 move and 3 cancel. Every path
    * returns false, so the view still handles the event itself.
    */
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if (!this.enabled) {
         return false;
      } else {
         float ratioX;
         float ratioY;
         switch (event.getActionMasked()) {
            case 0:
               // A new gesture clears scrollScheduled, so its first start is delayed again.
               this.touchDown = true;
               this.scrollScheduled = false;
               break;
            case 1:
            case 3:
               this.updateScrollState();
               return false;
            case 2:
               break;
            default:
               return false;
         }

         View listView = this.listView;
         ratioX = this.computeDelta(event.getX(), (float) view.getWidth(),
               (float) listView.getWidth(), 0);
         ratioY = this.computeDelta(event.getY(), (float) view.getHeight(),
               (float) listView.getHeight(), 1);
         ScrollState state = this.state;
         state.dx = ratioX;
         state.dy = ratioY;
         // While scrolling, only dx and dy change and the runnable is not started a second time.
         if (this.scrolling) {
            return false;
         } else if (!this.canScrollInDirection()) {
            return false;
         } else {
            if (this.scroller == null) {
               this.scroller = new ScrollRunnable(0, this);
            }

            ScrollRunnable runnable = this.scroller;
            this.scrolling = true;
            this.animatingScroll = true;

            int tapDelay = this.tapDelay;
            // Once scrollScheduled is set, later starts in the same gesture run at once.
            if (!this.scrollScheduled && tapDelay > 0) {
               Field field = ViewReflection.cachedField;
               listView.postOnAnimationDelayed(runnable, (long) tapDelay);
            } else {
               runnable.run();
            }

            this.scrollScheduled = true;

            return false;
         }
      }
   }

   /**
    * With animatingScroll set, only scrolling is cleared. Otherwise the elapsed time is clamped to
    * [0, duration], so 700 becomes 500, and the interpolated offset and frame time are stored.
    */
   public final void updateScrollState() {
      if (this.animatingScroll) {
         this.scrolling = false;
      } else {
         long currentTime = AnimationUtils.currentAnimationTimeMillis();
         ScrollState state = this.state;
         int elapsedTime = (int) (currentTime - state.startTime);
         int duration = state.duration;

         if (elapsedTime > duration) {
            elapsedTime = duration;
         } else if (elapsedTime < 0) {
            elapsedTime = 0;
         }
         state.elapsed = elapsedTime;
         state.offset = state.interpolate(currentTime);
         state.lastFrameTime = currentTime;
      }
   }

   public AutoScrollListener(ScrollingListView target) {
      ScrollState state = new ScrollState();
      state.startTime = Long.MIN_VALUE;
      state.lastFrameTime = -1L;
      state.baseTime = 0L;
      this.state = state;
      this.interpolator = new AccelerateInterpolator();
      this.scrollRatio = new float[]{0.0F, 0.0F};
      this.maxScroll =
            new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
      this.timeScale = new float[]{0.0F, 0.0F};
      this.minVelocity = new float[]{0.0F, 0.0F};
      this.maxVelocity =
            new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
      // Speeds scale with density and are rounded before dividing by 1000: at density 2, max is
      // 3150/1000 = 3.15 and min is 630/1000 = 0.63.
      float density = Resources.getSystem().getDisplayMetrics().density;
      float maxSpeed = (float) (int) (1575.0F * density + 0.5F) / 1000.0F;
      this.maxVelocity[0] = maxSpeed;
      this.maxVelocity[1] = maxSpeed;
      float minSpeed = (float) (int) (density * 315.0F + 0.5F) / 1000.0F;
      this.minVelocity[0] = minSpeed;
      this.minVelocity[1] = minSpeed;
      this.maxScroll[0] = Float.MAX_VALUE;
      this.maxScroll[1] = Float.MAX_VALUE;
      // Zones cover 20% of the view on each axis, and timeScale 0.001 multiplies the list's width
      // or height passed in as velocity.
      this.scrollRatio[0] = 0.2F;
      this.scrollRatio[1] = 0.2F;
      this.timeScale[0] = 0.001F;
      this.timeScale[1] = 0.001F;
      this.tapDelay = tapTimeout;
      this.state.rampDuration = 500;
      this.state.duration = 500;
      this.listView = target;
      this.target = target;
   }
   static {
      tapTimeout = ViewConfiguration.getTapTimeout();
   }
}
