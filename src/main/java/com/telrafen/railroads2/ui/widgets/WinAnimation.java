/*
 * Plays a burst of 100 rotating particles, drawn with three images in turn, while the activate
 * property is set. The constructor places the particles near the origin and gives them random
 * sideways and mostly negative vertical speeds, random rotations and random start delays. compute
 * counts each delay up, then moves the particle under a constant +1 vertical acceleration and
 * spins it. doDraw places each started particle at its position scaled by size. The particles are
 * never reset, so each one runs only once in the widget's lifetime.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.Image;

public class WinAnimation extends Component
	implements UIComputer
{
	private Matrix model;
	private Matrix localTranslation;
	private Matrix localRotation;
	private Matrix temp;
	/**
	 * Scratch vector for the scaled position in doDraw; the local pos in compute is a different
	 * object.
	 */
	private Vector pos;

	private static final int WA_PARTICLES_NB = 100;
	private ArrayObject particlesPositions;
	private ArrayObject particlesSpeeds; 
	private ArrayFloat particleRotationSpeeds; 
	private ArrayFloat particleRotations; 
	/**
	 * Per-particle counters starting between 0 and WA_MAX_DELAY; a particle moves and is drawn
	 * only once its counter reaches WA_MAX_DELAY.
	 */
	private ArrayFloat particleDelays; 
	/**
	 * These images are not children; doCompose and doDraw drive them directly.
	 */
	private ArrayObject images;
	private Vector acceleration; 

	private static final float WA_MAX_DELAY = 2.0f;

	/**
	 * This stays large until the first compose, so no particle counts as off screen before then.
	 */
	private float screenHeight = 10000000.0f;

	private float size;

	private boolean activated;
	
	public WinAnimation(UI ui)
	{
		ui.registerComputer(this);

		model = new Matrix();
		localTranslation = new Matrix();
		localRotation = new Matrix();
		temp = new Matrix();
		pos = new Vector();
		
		particlesPositions = new ArrayObject();
		particlesSpeeds = new ArrayObject();
		particleRotationSpeeds = new ArrayFloat(WA_PARTICLES_NB);
		particleRotations = new ArrayFloat(WA_PARTICLES_NB);
		particleDelays = new ArrayFloat(WA_PARTICLES_NB);

		images = new ArrayObject();

		addImage("hat");
		addImage("ratingfull");
		addImage("leaf");

		for (int i = 0; i < WA_PARTICLES_NB; i++)
		{
			particlesPositions.add(new Vector(
					Random.randomFloat(-0.01f, 0.01f),
					Random.randomFloat(-0.01f, 0.01f),
					0, 1));

			particlesSpeeds.add(new Vector(
					Random.randomFloat(-0.3f, 0.3f),
					-1 + Random.randomFloat(-0.1f, 0.1f),
					0, 1));
					
			particleRotations.set(i, Random.randomFloat(-180, 180));
			particleRotationSpeeds.set(i, Random.randomFloat(-180, 180));
			particleDelays.set(i, Random.randomFloat(0, WA_MAX_DELAY));
			
		}
		
		acceleration = new Vector(0, 1, 0, 1);

	}

	
	private void addImage(String name)
	{
		Image img = new Image();
		img.setString("name", name);
		
		images.add(img);
	}
	
	
	@Override
	public void compute(int globalId, float deltaT)
	{
		if (activated == false)
			return;

		for (int i = 0; i < WA_PARTICLES_NB; i++)
		{
			float delay = particleDelays.get(i);
			
			if (delay < WA_MAX_DELAY)
			{
				// The delay advances by deltaT / 1,000,000, so a particle starting at 0.5 waits
				// until 1.5 of those units have accumulated.
				delay += deltaT/1000000f;
				particleDelays.set(i, delay);
			}
			else
			{
				Vector pos = (Vector) particlesPositions.get(i);
				
				// Once its scaled y exceeds the window height the particle is frozen, though
				// doDraw still draws it.
				if (pos.y()*size > screenHeight)
					continue;

				Vector speed = (Vector) particlesSpeeds.get(i);
			
				speed.addMulti(acceleration, deltaT/1000000f);
				// Speed integrates with deltaT / 1,000,000 but position with deltaT / 10,000,000,
				// so positions move ten times slower than speeds change.
				pos.addMulti(speed, deltaT/10000000f);

				float rotationSpeed = particleRotationSpeeds.get(i);
				float rotation = particleRotations.get(i);
				rotation = rotation + rotationSpeed * deltaT/1000000f;
				particleRotations.set(i, rotation);
			}
		}
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float windowWidth, float windowHeight)
	{
		screenHeight = windowHeight; 

		size = getFloat("size");

		activated = getBoolean("activate");
		
		if (activated == false)
			return;

		for (int i = 0; i < images.size(); i++)
		{
			Image img = (Image) images.get(i);
			
			img.compose(composer, props, windowWidth, windowHeight);
		}
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float opacity, int globalId)
	{
		if (activated == false)
			return;

		for (int i = 0; i < WA_PARTICLES_NB; i++)
		{
			float delay = particleDelays.get(i);
			
			if (delay < WA_MAX_DELAY)
			{
				continue;
			}

			Vector pos = (Vector) particlesPositions.get(i);
			float rotation = particleRotations.get(i);
			
			// Particles cycle through the three images by index: particles 0, 3, 6 and so on use
			// the first.
			Image img = (Image) images.get(i%images.size());

			this.pos.set(pos);
			this.pos.multiply(size);
			
			localTranslation.setTranslate(this.pos);
			localRotation.setRotate(rotation, 0, 0, 1);
			
			// Rotation is applied before translation, so each image spins about its own origin and
			// is then placed at the scaled position.
			temp.multiplyMM(localTranslation, localRotation);
			
			this.model.multiplyMM(transform, temp);

			img.draw(drawer, props, this.model, opacity, globalId);
		}
	}
}
