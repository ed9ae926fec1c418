package com.telrafen.railroads2;

import com.telrafen.railroads2.ui.widgets.SpringPosition;

public class ControllerCameraFollow {
	
	/**
	 * Makes the camera follow a moving target. The spring makes the distance between 
	 * the look at and the target position smooth. can be enable and disable.
	 */
	
	private SpringPosition spring;
	
	private ControllerCamera controllerCamera;
	
	private boolean isEnable;
	
	public ControllerCameraFollow(ControllerCamera controllerCamera) {
		this.controllerCamera = controllerCamera;
		this.spring = new SpringPosition();
	}
	
	/**
	 * The spring starts at the camera's current look-at, so following eases in from the current
	 * view.
	 */
	public void enable(float x, float y, float z) {
		spring.setValue(controllerCamera.getLookTo().x(), controllerCamera.getLookTo().y(), controllerCamera.getLookTo().z());
		spring.setTarget(x, y, z);
		isEnable = true;
	}
	
	/**
	 * Only moves the target, so a moving object can be tracked without restarting the spring.
	 */
	public void lookAt(float x, float y, float z) {
		spring.setTarget(x, y, z);
	}
	
	public void disable() {
		isEnable = false;
	}
	
	public boolean isEnabled() {
		return isEnable;
	}
	
	/**
	 * Runs whatever the isEnable flag says; the caller has to check isEnabled(). Calling lookAt()
	 * clears the goto path of the main controller.
	 */
	public void update(float dt) {
		spring.compute(dt);
		
		float cx = spring.getX();
		float cy = spring.getY();
		float cz = spring.getZ();
		
		controllerCamera.lookAt(cx, cy, cz);
	}

}
