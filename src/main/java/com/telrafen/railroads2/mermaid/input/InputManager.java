/*
 * Turns one- and two-pointer callbacks from the UI into queued pointer and gesture events, and
 * delivers them to registered handlers when processEvents runs. The pointer1 and pointer2 methods
 * drive a small state machine and call the emit methods, which only store values and set flags.
 * processEvents dispatches each set flag in a fixed order (down, move, up, gesture start, pinch,
 * rotate, pinch end, rotate end, save, load) and clears it. Several UI events of one kind between
 * two calls therefore collapse into one, carrying the latest coordinates.
 */
package com.telrafen.railroads2.mermaid.input;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;

public class InputManager {

	/**
	 * Pointer states: the first pointer1Down goes from INIT to DOWN, its first move goes to
	 * MOVING, and a pointer2Down in DOWN or MOVING goes to GESTURING.
	 */
	private static final int INPUTMANAGER_INIT = 0;
	private static final int INPUTMANAGER_DOWN = 1;
	private static final int INPUTMANAGER_MOVING = 2;
	private static final int INPUTMANAGER_GESTURING = 3;
	
	/**
	 * Candidates are kept in registration order; the earliest one that accepts a down or a gesture
	 * start wins.
	 */
	private ArrayObject pointerEventHandlers, gestureHandlers;
	private InputEventHandler inputEventHandler;

	// current pointer state
	private int state;
	
	// called by the UI
	private float downX, downY, moveX, moveY, upX, upY;
	/**
	 * Positions of the first and second pointer at their last down and their latest move;
	 * computeGesture compares the two pairs.
	 */
	private float down1X, down1Y, down2X, down2Y, move1X, move1Y, move2X, move2Y;
	/**
	 * Last values from computeGesture, passed on through the emit methods.
	 */
	private float pinch, rotate;
	private float gesturePinch, gestureRotate;
	private boolean eventSave;
	private boolean eventLoad;
	
	// events for pointer, called by UI
	private boolean pointerDownEvent, pointerMoveEvent, pointerUpEvent;
	// events for gesture, called by UI
	private boolean startGestureEvent, gesturePinchEvent, gestureRotateEvent, endGesturePinchEvent, endGestureRotateEvent;


	/**
	 * The handler that claimed the current sequence; when it is null, later move, up or gesture
	 * events are dropped.
	 */
	private PointerEventHandler currentPointerEventHandler;
	private GestureHandler currentGestureHandler;

	public InputManager(){
		super();

		pointerEventHandlers = new ArrayObject();
		gestureHandlers = new ArrayObject();
		
		reset();
	}

	/**
	 * Clears the handler lists, the input event handler and every pending flag;
	 * currentPointerEventHandler, currentGestureHandler and stored coordinates keep their values.
	 */
	public void reset(){
		pointerEventHandlers.clear();
		gestureHandlers.clear();

		inputEventHandler = null;
		state = INPUTMANAGER_INIT;
		
		pointerDownEvent = false;
		pointerMoveEvent = false;
		pointerUpEvent = false;
		startGestureEvent = false;
		gesturePinchEvent = false;
		gestureRotateEvent = false;
		endGesturePinchEvent = false;
		endGestureRotateEvent = false;
		eventSave = false;
		eventLoad = false;
	}

	public void registerPointerEventHandler(PointerEventHandler handler){
		pointerEventHandlers.add(handler);
	}

	public void registerGestureHandler(GestureHandler handler){
		gestureHandlers.add(handler);
	}
	
	public void registerInputEventHandler(InputEventHandler handler){
		inputEventHandler = handler;
	}

	public void emitDownEvent(float x, float y){
		downX = x;
		downY = y;
		pointerDownEvent = true;
	}
	
	public void emitMoveEvent(float x, float y){
		moveX = x;
		moveY = y;
		pointerMoveEvent = true;
	}
	
	public void emitUpEvent(float x, float y){
		upX = x;
		upY = y;
		pointerUpEvent = true;
	}
	
	public void emitStartGestureEvent(){
		startGestureEvent = true;
	}
	
	public void emitGesturePinchEvent(float pinch){
		gesturePinchEvent = true;
		gesturePinch = pinch;
	}
	
	public void emitGestureRotateEvent(float rotate){
		gestureRotateEvent = true;
		gestureRotate = rotate;
	}
	
	public void emitEndGesturePinchEvent(){
		endGesturePinchEvent = true;
	}
	
	public void emitEndGestureRotateEvent(){
		endGestureRotateEvent = true;
	}

	public void emitSave(){
		eventSave = true;
	}
	
	public void emitLoad(){
		eventLoad = true;
	}

	/**
	 * Hands a running drag to a new owner. The latest move position becomes the new down point, so
	 * later pointerMove and pointerUp calls report it as their start. The search restarts at the
	 * first registered handler.
	 */
	public void releasePointerEventHandler(){
		currentPointerEventHandler = null;

		// check which handler should handle now
		downX = moveX; downY = moveY;
		for( int i=0; i<pointerEventHandlers.size(); i++ ){
			
			PointerEventHandler handler = (PointerEventHandler) pointerEventHandlers.get(i);
			if( handler.pointerDown(downX,downY) ){
				currentPointerEventHandler = handler;
				break;
			}
		}
	}

	/**
	 * Each flag is cleared after dispatch, so an event is consumed even when no handler takes it.
	 */
	public void processEvents(){


		if( pointerDownEvent ){
			// Clearing the owner before the search means an unclaimed down leaves the following
			// moves and ups unhandled.
			currentPointerEventHandler = null;
			// check which handler should handle the events
			for( int i=0; i<pointerEventHandlers.size(); i++ ){
				PointerEventHandler handler = (PointerEventHandler) pointerEventHandlers.get(i);
				if( handler.pointerDown(downX,downY) ){
					currentPointerEventHandler = handler;
					break;
				}
			}
			
			pointerDownEvent = false;
		}

		if( pointerMoveEvent ){

			if( currentPointerEventHandler != null){
				currentPointerEventHandler.pointerMove(downX, downY, moveX, moveY);
			}

			pointerMoveEvent = false;
		}

		// Up is handled after move in the same call, so a queued move still reaches the handler
		// before pointerUp.
		if( pointerUpEvent ){

			if( currentPointerEventHandler != null ){
				currentPointerEventHandler.pointerUp(downX, downY, upX, upY);
			}

			pointerUpEvent = false;
		}

		if( startGestureEvent ){
			// Same pattern as the pointer down: the first handler whose startGesture returns true
			// receives pinch, rotate and the end events.
			currentGestureHandler = null;
			// check which handler should handle the events
			for( int i=0; i<gestureHandlers.size(); i++ ){
				GestureHandler handler = (GestureHandler) gestureHandlers.get(i);
				if( handler.startGesture() ){
					currentGestureHandler = handler;
					break;
				}
			}
			
			startGestureEvent = false;
		}

		if( gesturePinchEvent ){
			
			if( currentGestureHandler != null ){
				currentGestureHandler.gesturePinch(gesturePinch);
			}

			gesturePinchEvent = false;
		}

		if( gestureRotateEvent ){
			
			if( currentGestureHandler != null ){
				currentGestureHandler.gestureRotate(gestureRotate);
			}

			gestureRotateEvent = false;
		}

		if( endGesturePinchEvent ){
			
			if( currentGestureHandler != null ){
				currentGestureHandler.endGesturePinch();
			}

			endGesturePinchEvent = false;
		}

		if( endGestureRotateEvent ){
			
			if( currentGestureHandler != null ){
				currentGestureHandler.endGestureRotate();
			}

			endGestureRotateEvent = false;
		}
		
		if( eventSave ){
			
			if( inputEventHandler != null )
				inputEventHandler.eventSave();

			eventSave = false;
		}
		
		if( eventLoad ){
			
			if( inputEventHandler != null )
				inputEventHandler.eventLoad();

			eventLoad = false;
		}
	}




	// event received from UI


	public void pointer1Down(float x, float y) {
		down1X = x;
		down1Y = y;
		move1X = x;
		move1Y = y;

		// A down while already down or gesturing only updates down1 and move1; computeGesture then
		// uses down1 as the reference.
		if( state == INPUTMANAGER_INIT ){

			state = INPUTMANAGER_DOWN;

			emitDownEvent(x,y);
		}
	}

	/**
	 * From GESTURING, both end events are emitted instead of an up, so the pointer handler gets no
	 * pointerUp for a sequence that became a gesture.
	 */
	public void pointer1Up(float x, float y) {

		if( state == INPUTMANAGER_DOWN || state == INPUTMANAGER_MOVING ){

			state = INPUTMANAGER_INIT;

			emitUpEvent(x, y);
			
		}else if( state == INPUTMANAGER_GESTURING ){

			state = INPUTMANAGER_INIT;

			emitEndGesturePinchEvent();
			emitEndGestureRotateEvent();
		}
	}

	public void pointer1Move(float x, float y) {
		move1X = x;
		move1Y = y;

		if( state == INPUTMANAGER_DOWN || state == INPUTMANAGER_MOVING ){

			state = INPUTMANAGER_MOVING;

			emitMoveEvent(x, y);

		}else if( state == INPUTMANAGER_GESTURING ){

			// Both pointers are measured against their down positions, so pinch and rotate are
			// totals since the gesture started, not per-move deltas.
			computeGesture();

			emitGesturePinchEvent(pinch);
			emitGestureRotateEvent(rotate);

		}
	}

	public void pointer1Cancel(float x, float y) {

		// Unlike pointer1Up, a cancel returns to INIT from any state.
		if( state == INPUTMANAGER_DOWN || state == INPUTMANAGER_MOVING ){

			emitUpEvent(x, y);
		
		}else if( state == INPUTMANAGER_GESTURING ){

			emitEndGesturePinchEvent();
			emitEndGestureRotateEvent();
		}

		state = INPUTMANAGER_INIT;
	}

	public void pointer2Down(float x, float y) {

		down2X = x;
		down2Y = y;
		move2X = x;
		move2Y = y;

		// A second pointer starts a gesture only while the first is held; in INIT it only records
		// its position.
		if( state == INPUTMANAGER_DOWN || state == INPUTMANAGER_MOVING ){

			emitStartGestureEvent();

			state = INPUTMANAGER_GESTURING;
		}
	}

	public void pointer2Up(float x, float y) {

		if( state == INPUTMANAGER_GESTURING ){
			
			// Pointer1 may still be held, but it is ignored until it goes up and down again,
			// because pointer1Move does nothing in INIT.
			state = INPUTMANAGER_INIT;
			
			emitEndGesturePinchEvent();
			emitEndGestureRotateEvent();
		}
	}

	public void pointer2Move(float x, float y) {
		move2X = x;
		move2Y = y;

		if( state == INPUTMANAGER_GESTURING ){

			computeGesture();

			emitGesturePinchEvent(pinch);
			emitGestureRotateEvent(rotate);
		}
	}

	public void pointer2Cancel(float x, float y) {

		if( state == INPUTMANAGER_GESTURING ){

			emitEndGesturePinchEvent();
			emitEndGestureRotateEvent();
		}

		state = INPUTMANAGER_INIT;
	}

	/**
	 * Example: downs at (0,0) and (10,0) with moves to (0,0) and (0,20) give dlength 10 and
	 * mlength 20, so pinch is 2. The angles are π/2 and 0, so rotate is π/2.
	 */
	public void computeGesture(){

		float down_dx = down2X-down1X;
		float down_dy = down2Y-down1Y;
		float move_dx = move2X-move1X;
		float move_dy = move2Y-move1Y;

		// pinch
		float dlength = PMath.sqrt(down_dx*down_dx + down_dy*down_dy);
		float mlength = PMath.sqrt(move_dx*move_dx + move_dy*move_dy);

		// When the two down points coincide, dlength is 0, so pinch falls back to 1 instead of
		// dividing by zero.
		if( dlength > 0 )
			pinch = mlength/dlength;
		else pinch = 1f;

		// mlength is 0 when both moved points coincide; pinch is clamped so it stays positive.
		if( pinch <= 0f )
			pinch = 0.001f;

		// rotate
		float da = PMath.atan2( move2Y-move1Y , move2X-move1X );
		float db = PMath.atan2( down2Y-down1Y , down2X-down1X );

		// rotate is not wrapped, so it ranges over (-2π, 2π), for example near 2π when the line
		// crosses the negative x axis.
		rotate = (da-db);
	}


	// a wheel step is turned into a single pinch gesture
	public void wheel(float x, float y, float value) {

		// A value of 8 gives pinch 2 and -4 gives 0.5; a value of -8 or less would give zero or a
		// negative pinch and is clamped.
		float pinch = (8f+value)/8f;

		if( pinch <= 0f )
			pinch = 0.001f;


		// Start, pinch and end all reach the handler in one processEvents call because the flags
		// are dispatched in that order.
		emitStartGestureEvent();
		emitGesturePinchEvent(pinch);
		emitEndGesturePinchEvent();
	}
	
	public void roll(float x, float y, float value){
		
		// The gesture stays open until endRoll, and each roll call restarts the handler search.
		emitStartGestureEvent();
		emitGestureRotateEvent(value);
	}
	
	public void endRoll(){
		
		emitEndGestureRotateEvent();
	}
	
	public void keySave(){
		emitSave();
	}
	
	public void keyLoad(){
		emitLoad();
	}
}
