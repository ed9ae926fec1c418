/*
 * A GLSurfaceView that runs an OpenGL ES 2.0 renderer on a scaled fixed-size buffer and turns
 * touch events into gesture state on a shared GameSession2. Up to two pointer ids are tracked;
 * input.state goes from 0 to 1 on the first press, 1 to 2 on its first move, and to 3 when a
 * second pointer lands, while releases and cancels set flags and return it to 0. Every coordinate
 * is multiplied by BuildInfo.scale to match the buffer size. onPause stops the scene's audio and
 * vehicle start point, and onResume forgets tracked pointers.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.telrafen.MainActivity;

public final class GameSurfaceView extends GLSurfaceView
{
    public final GameSession2 input;
    public final GameRenderer renderer;
    /**
     * Ids of the first and second tracked pointers; -1 means the slot is free.
     */
    public int primaryPointerId;
    public int secondaryPointerId;

    public GameSurfaceView(final MainActivity mainActivity, final MainActivity activity, final GameSession2 input) {
        // The first activity is the view's Context; the second goes to the renderer.
        super(mainActivity);
        this.primaryPointerId = -1;
        this.secondaryPointerId = -1;
        this.input = input;
        // Buffer size is the base size times scale, e.g. 800×480 at 1.5 gives 1200×720; touch
        // coordinates are scaled the same way.
        this.getHolder().setFixedSize((int)(float)Math.round(BuildInfo.baseWidth * BuildInfo.scale), (int)(float)Math.round(BuildInfo.baseHeight * BuildInfo.scale));
        this.setEGLContextClientVersion(2);
        // true requests a config with a depth buffer; like the client version this must come
        // before setRenderer, which starts the render thread.
        this.setEGLConfigChooser(true);
        final GameRenderer gameRenderer = new GameRenderer();
        gameRenderer.activity = activity;
        gameRenderer.input = input;
        this.renderer = gameRenderer;
        this.setKeepScreenOn(true);
        this.setDrawingCacheEnabled(false);
        this.setRenderer(this.renderer);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // scene is null until the renderer has created it; if releasing the media player throws,
        // playback is stopped instead.
        final RouteWaypointProvider scene = this.renderer.scene;
        if (scene != null) {
            final AudioPlayer audioPlayer = (AudioPlayer)scene.lastNode;
            try {
                audioPlayer.mediaPlayer.release();
            }
            catch (Exception ex) {
                audioPlayer.stopPlayback();
            }
            final VehicleSpec vehicleSpec = (VehicleSpec)scene.waypoints;
            final Drawable4 startPoint = vehicleSpec.startPoint;
            if (startPoint != null) {
                startPoint.stop();
                vehicleSpec.startPoint.reset();
            }
        }
    }

    @Override
    public final void onResume() {
        // Pointers held when the view paused get no up event, so stale ids would make the next
        // touch count as a second pointer.
        this.primaryPointerId = -1;
        this.secondaryPointerId = -1;
        super.onResume();
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        // The masked action picks the case: 0 down, 1 up, 2 move, 3 cancel, 5 extra pointer down,
        // 6 pointer up; anything else only returns true.
        final int n = action & 0xFF;
        final GameSession2 input = this.input;
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    if (n != 3) {
                        if (n != 5) {
                            if (n == 6) {
                                // a secondary pointer went up
                                final int n2 = action >> 8;
                                // Bits 8 and up of action give the index of the pointer that
                                // changed, and its id is matched against both slots.
                                final int pointerId = motionEvent.getPointerId(n2);
                                final float n3 = motionEvent.getX(n2) * BuildInfo.scale;
                                final float n4 = motionEvent.getY(n2) * BuildInfo.scale;
                                // Lifting the first pointer ends a press or drag as a release at
                                // its position but cancels a pinch; its slot is freed while the
                                // second id stays, so a later new pointer fills the first slot.
                                if (this.primaryPointerId == pointerId) {
                                    this.primaryPointerId = -1;
                                    final int state = input.state;
                                    if (state == 1 || state == 2) {
                                        input.state = 0;
                                        input.releaseX = n3;
                                        input.releaseY = n4;
                                        input.released = true;
                                        return true;
                                    }
                                    if (state == 3) {
                                        input.state = 0;
                                        input.cancelled = true;
                                        input.cancelledSecond = true;
                                        return true;
                                    }
                                }
                                else if (this.secondaryPointerId == pointerId) {
                                    // Lifting the second pointer during a pinch drops state to 0;
                                    // moves of the pointer still down then change nothing until it
                                    // is lifted and pressed again.
                                    this.secondaryPointerId = -1;
                                    if (input.state == 3) {
                                        input.state = 0;
                                        input.cancelled = true;
                                        input.cancelledSecond = true;
                                        return true;
                                    }
                                }
                            }
                        }
                        else {
                            // a secondary pointer went down
                            final int n2 = action >> 8;
                            // Handled like ACTION_DOWN but for the pointer index in the action:
                            // the first free slot takes it, a press starts only from state 0 and a
                            // pinch only from 1 or 2, and a third pointer finds both slots taken
                            // and is ignored.
                            final int pointerId = motionEvent.getPointerId(n2);
                            final float n3 = motionEvent.getX(n2) * BuildInfo.scale;
                            final float n4 = motionEvent.getY(n2) * BuildInfo.scale;
                            if (this.primaryPointerId == -1) {
                                this.primaryPointerId = pointerId;
                                input.startX = n3;
                                input.startY = n4;
                                input.moveX = n3;
                                input.moveY = n4;
                                if (input.state == 0) {
                                    input.state = 1;
                                    input.pressX = n3;
                                    input.pressY = n4;
                                    input.pressed = true;
                                    return true;
                                }
                            }
                            else if (this.secondaryPointerId == -1) {
                                this.secondaryPointerId = pointerId;
                                input.startX2 = n3;
                                input.startY2 = n4;
                                input.moveX2 = n3;
                                input.moveY2 = n4;
                                final int state = input.state;
                                if (state == 1 || state == 2) {
                                    input.pinching = true;
                                    input.state = 3;
                                    return true;
                                }
                            }
                        }
                    }
                    else {
                        // gesture cancelled: it ends the whole gesture, so every pointer in the
                        // event is cancelled
                        for (int n2 = 0; n2 < motionEvent.getPointerCount(); ++n2) {
                            // Unlike pointer up, cancelling a press or drag still reports a
                            // release at the last position, and each tracked pointer forces state
                            // to 0.
                            final int pointerId = motionEvent.getPointerId(n2);
                            final float n3 = motionEvent.getX(n2) * BuildInfo.scale;
                            final float n4 = motionEvent.getY(n2) * BuildInfo.scale;
                            if (this.primaryPointerId == pointerId) {
                                this.primaryPointerId = -1;
                                final int state = input.state;
                                if (state != 1 && state != 2) {
                                    if (state == 3) {
                                        input.cancelled = true;
                                        input.cancelledSecond = true;
                                    }
                                }
                                else {
                                    input.releaseX = n3;
                                    input.releaseY = n4;
                                    input.released = true;
                                }
                                input.state = 0;
                            }
                            if (this.secondaryPointerId == pointerId) {
                                this.secondaryPointerId = -1;
                                if (input.state == 3) {
                                    input.cancelled = true;
                                    input.cancelledSecond = true;
                                }
                                input.state = 0;
                            }
                        }
                    }
                }
                else {
                    // One move event carries every pointer; ids in neither slot are skipped.
                    for (int i = 0; i < motionEvent.getPointerCount(); ++i) {
                        final int pointerId = motionEvent.getPointerId(i);
                        final float n3 = motionEvent.getX(i) * BuildInfo.scale;
                        final float n4 = motionEvent.getY(i) * BuildInfo.scale;
                        if (this.primaryPointerId == pointerId) {
                            // The first move of the first pointer turns a press into a drag; later
                            // moves keep state 2 and refresh dragX, dragY and dragged.
                            input.moveX = n3;
                            input.moveY = n4;
                            final int state = input.state;
                            if (state != 1 && state != 2) {
                                if (state == 3) {
                                    // During a pinch each tracked pointer's move recomputes
                                    // pinchScale and pinchRotation through captureValues and
                                    // publishes them with changed flags, so one event can do this
                                    // twice.
                                    input.captureValues();
                                    final float pinchScale = input.pinchScale;
                                    input.scaleChanged = true;
                                    input.scale = pinchScale;
                                    final float pinchRotation = input.pinchRotation;
                                    input.rotationChanged = true;
                                    input.rotation = pinchRotation;
                                }
                            }
                            else {
                                input.state = 2;
                                input.dragX = n3;
                                input.dragY = n4;
                                input.dragged = true;
                            }
                        }
                        else if (this.secondaryPointerId == pointerId) {
                            input.moveX2 = n3;
                            input.moveY2 = n4;
                            if (input.state == 3) {
                                input.captureValues();
                                final float pinchScale = input.pinchScale;
                                input.scaleChanged = true;
                                input.scale = pinchScale;
                                final float pinchRotation = input.pinchRotation;
                                input.rotationChanged = true;
                                input.rotation = pinchRotation;
                            }
                        }
                    }
                }
            }
            else {
                // UP is the last pointer leaving, read at index 0; its handling matches pointer
                // up.
                final int pointerId = motionEvent.getPointerId(0);
                final float n3 = motionEvent.getX() * BuildInfo.scale;
                final float n4 = motionEvent.getY() * BuildInfo.scale;
                if (this.primaryPointerId == pointerId) {
                    this.primaryPointerId = -1;
                    final int state = input.state;
                    if (state == 1 || state == 2) {
                        input.state = 0;
                        input.releaseX = n3;
                        input.releaseY = n4;
                        input.released = true;
                        return true;
                    }
                    if (state == 3) {
                        input.state = 0;
                        input.cancelled = true;
                        input.cancelledSecond = true;
                        return true;
                    }
                }
                else if (this.secondaryPointerId == pointerId) {
                    this.secondaryPointerId = -1;
                    if (input.state == 3) {
                        input.state = 0;
                        input.cancelled = true;
                        input.cancelledSecond = true;
                        return true;
                    }
                }
            }
        }
        else {
            final float n6 = motionEvent.getX() * BuildInfo.scale;
            final float n7 = motionEvent.getY() * BuildInfo.scale;
            final int n5 = motionEvent.getPointerId(0);
            // The first free slot takes the pointer; the else branch covers a DOWN arriving while
            // the first slot is still held, and starts a pinch only from state 1 or 2.
            if (this.primaryPointerId == -1) {
                this.primaryPointerId = n5;
                input.startX = n6;
                input.startY = n7;
                input.moveX = n6;
                input.moveY = n7;
                if (input.state == 0) {
                    input.state = 1;
                    input.pressX = n6;
                    input.pressY = n7;
                    input.pressed = true;
                    return true;
                }
            }
            else if (this.secondaryPointerId == -1) {
                this.secondaryPointerId = n5;
                input.startX2 = n6;
                input.startY2 = n7;
                input.moveX2 = n6;
                input.moveY2 = n7;
                final int n2 = input.state;
                if (n2 == 1 || n2 == 2) {
                    input.pinching = true;
                    input.state = 3;
                }
            }
        }
        // Returning true consumes every event; Android delivers a gesture's later events only if
        // its DOWN was consumed.
        return true;
    }
}
