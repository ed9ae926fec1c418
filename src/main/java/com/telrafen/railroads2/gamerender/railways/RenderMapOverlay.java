/*
 * Queues and draws the map overlay: switch handles, segment markers, pillar handles and a chain of
 * colored markers along each enabled route of a waypoint. Each draw method builds a model matrix
 * from a position and direction and passes it, with a mesh and color, to a RenderOverlay entry
 * taken from the swapping queue. render then binds the shared mesh buffer, shader and texture once
 * and draws every entry. Per frame the calls run initDraw, the draw methods, synchronize, then
 * render; load must run before render.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.trains.Route;
import com.telrafen.railroads2.gamestate.trains.RouteToPath;
import com.telrafen.railroads2.gamestate.trains.Schedule;
import com.telrafen.railroads2.gamestate.trains.Waypoint;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.mermaid.types.Color;
import com.telrafen.railroads2.shaders.ShaderTextureColor;

public class RenderMapOverlay
{
	private Mesh meshSwitch;
	private Mesh meshWaypoint;
	private Mesh meshRouteMarker;
	private Mesh meshRouteDirMarker;
	private Mesh meshPilar;
	
	private Texture texture;
	private ShaderTextureColor shaderTextureColor;

	private ArrayMesh arrayMesh;
	
	/**
	 * These scratch objects are shared by every draw call. Reusing them does not disturb queued
	 * entries, because RenderOverlay.set copies the computed MVP instead of keeping model.
	 */
	private RouteToPath routeToPath = new RouteToPath();
	private Matrix model = new Matrix();
	private Vector side = new Vector();
	private Vector up = new Vector();
	private Vector pos = new Vector();
	private Vector dir = new Vector();
	private Matrix rotate = new Matrix();
	private Matrix translate = new Matrix();
	private SwappingQueue queue = new SwappingQueue(new RenderOverlay());

	private Vector white = new Vector(1,1,1,1);
	/**
	 * Sixteen route colors; drawSchedule picks one from the first and last platform numbers of a
	 * route.
	 */
	private ArrayObject routeColors = new ArrayObject();

	
	public RenderMapOverlay()
	{
		
		routeColors.add(new Color(0, 192, 255, 255));
		routeColors.add(new Color(0, 85, 151, 255));
		routeColors.add(new Color(152, 223, 138, 255));
		routeColors.add(new Color(44, 160, 44, 255));
		routeColors.add(new Color(197, 173, 213, 255));
		routeColors.add(new Color(148, 103, 189, 255));
		routeColors.add(new Color(196, 156, 148, 255));
		routeColors.add(new Color(140, 86, 75, 255));
		routeColors.add(new Color(247, 182, 210, 255));
		routeColors.add(new Color(227, 119, 194, 255));
		routeColors.add(new Color(199, 199, 199, 255));
		routeColors.add(new Color(127, 127, 127, 255));
		routeColors.add(new Color(219, 219, 141, 255));
		routeColors.add(new Color(188, 189, 34, 255));
		routeColors.add(new Color(158, 218, 219, 255));
		routeColors.add(new Color(23, 190, 207, 255));
	}


	public void load(ResourcePool resources)
	{
		shaderTextureColor = new ShaderTextureColor(resources);
		
		texture = resources.createTexture(true, 1);
		texture.load("ui/handles/handles1.png");
		
		arrayMesh = new ArrayMesh(true, false, false, true, false);
		meshSwitch = arrayMesh.load("ui/handles/railswitch.me");
		meshWaypoint = arrayMesh.load("ui/handles/waypoint.me");
		meshRouteMarker = arrayMesh.load("ui/handles/routemarker.me");
		meshRouteDirMarker = arrayMesh.load("ui/handles/routedirmarker.me");
		meshPilar = arrayMesh.load("ui/handles/pilar.me");
		arrayMesh.build(resources);
	}
	
	
	public void initDraw()
	{
		queue.reset();
	}
	
	
	public void drawSwitch(Vector pos, Vector dir, Camera camera)
	{
		if(camera.canView(pos, 2)==false)
			return;
		
		// Builds an orthonormal frame. side is perpendicular to world up and dir, then up is
		// rebuilt from dir and side so the switch follows a sloped dir.
		up.set(0, 1, 0, 1);
		side.cross(up, dir);
		side.normalize();
		up.cross(dir, side);
		up.normalize();
		
		model.setLookAt(dir, side, up);
		model.translate(pos.x(), pos.y(), pos.z());
		
		((RenderOverlay)queue.queue()).set(meshSwitch, white, camera, model, false);
	}
	
	
	public void drawSegmentMarker(Vector pos, Vector dir, Camera camera)
	{
		if(camera.canView(pos, 3)==false)
			return;
		
		// Here up is passed as world up and is not rebuilt from dir and side, unlike in
		// drawSwitch.
		model.setIdentity();
		up.set(0, 1, 0, 1);
		side.cross(up, dir);
		side.normalize();
		model.setLookAt(dir, side, up);
		model.translate(pos.x(), pos.y(), pos.z());
		
		((RenderOverlay)queue.queue()).set(meshWaypoint, white, camera, model, false);
	}
	
	
	public void drawSchedule(Schedule schedule, Camera camera, Waypoint first, Waypoint active)
	{
		if(schedule==null)
			return;
		
		if(active==null)
			return;
		
		for(int i=0; i<active.getRoutesNb(); ++i)
		{
			Route route = active.getRoute(i);
			if(active.isRouteEnable(route)==false)
				continue;
			
			int p0 = route.getStep(0).getSegment().getNumPlatform();
			int p1 = route.getLastStep().getSegment().getNumPlatform();
			// The index is p0 + p1 * 4, which stays within the 16 colors only when both platform
			// numbers are 0 to 3. For example, p0 = 1 and p1 = 2 pick entry 9.
			Color color = (Color)routeColors.get(p0 + p1 * 4);
			// The route index i and the route count are passed so that queueRouteMarkers can shift
			// parallel routes sideways.
			queueRouteMarkers(i, active.getRoutesNb(), route, camera, color.getVector());
		}
	}

	
	/**
	 * Queues with useDepth true, so only this entry is depth-tested, even though render turns
	 * depth testing off for the overlay.
	 */
	public void drawPilar(Camera camera, Matrix model, Vector color)
	{
		((RenderOverlay)queue.queue()).set(meshPilar, color, camera, model, true);
	}
	

	private void queueRouteMarkers(float routeNb, float max, Route route, Camera camera, Vector col)
	{
		routeToPath.setRoute(route);
		if(route.isValid()==false)
			return;

		// Markers start half the first step into the path and stop half the last step before its
		// end. With a first step of 10, a last step of 6 and a path of 40, x runs 5, 7, ... 37,
		// which gives 17 positions.
		float start = route.getStep(0).getLength()/2;
		float end = routeToPath.getLength() - route.getStep(route.getStepsNb()-1).getLength()/2;
		float dirCounter = 0;

		for(float x=start; x<end; x+=2)
		{
			routeToPath.get(pos, dir, x);
			
			if(camera.canView(pos, 4)==false)
				continue;
			
			up.set(0, 1, 0, 0);
			side.cross(up, dir);
			side.normalize();
			up.cross(dir, side);
			up.normalize();
			
			// Shift each route sideways so parallel routes stay apart
			if(max>1)
				pos.addMulti(side, (routeNb*1f/max) - 0.5f);
			
			rotate.setLookAt(dir, side, up);
			translate.setTranslate(pos);
			model.multiplyMM(translate, rotate);
			
			((RenderOverlay)queue.queue()).set(meshRouteMarker, col, camera, model, false);
			
			// dirCounter counts only visible markers, since the continue above skips the
			// increment. The first direction marker goes on the 8th visible marker, then on every
			// 7th after it.
			if(dirCounter > 6)
			{
				((RenderOverlay)queue.queue()).set(meshRouteDirMarker, col, camera, model, false);
				dirCounter = 0;
			}
			dirCounter++;
		}
	}

	
	public void synchronize()
	{
		queue.swap();
	}

	
	public void render(RenderAPI render)
	{
		// Depth test and depth writes are off so the markers show through the scene; both are
		// turned back on after the loop.
		render.disableDepthTest();
		render.depthMask(false);
		
		arrayMesh.bind();
		
		shaderTextureColor.bind();
		shaderTextureColor.setSampler(texture);
		
		for(int i=0; i<queue.size(); ++i)
			((RenderOverlay)queue.get(i)).render(render, shaderTextureColor);

		render.enableDepthTest();
		render.depthMask(true);
	}
}
