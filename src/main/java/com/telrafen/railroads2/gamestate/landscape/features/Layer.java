/*
 * Describes a layer feature, a terrain mesh and a PNG texture under features/<name>/, identified
 * by a UUID so that it can be switched off. It never reports a hole, a shadow or water, and every
 * other resource is null.
 */
package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.ptypes.Vector;

public class Layer implements Feature {

		private String name;
		private String uuid;
		/**
		 * Starts true and only disable changes it, to false; nothing turns it back on.
		 */
		private boolean enable;
		
		public Layer(String name, String uuid) {
			this.name = name;
			this.uuid = uuid;
			this.enable = true;
		}
		
		@Override
		public void disable() {enable = false;}

		/**
		 * Returns the uuid given to the constructor, which Features.disableFeature compares and
		 * Features.save writes.
		 */
		@Override
		public String getUUID() {return uuid;}

		@Override
		public boolean isEnable() {return enable;}

		@Override
		public String getName() {return name;}

		@Override
		public String getTerrainMesh() {return "features/"+name+"/mesh.me";}

		/**
		 * Unlike the other features the texture is a .png, for example features/hills/texture.png.
		 */
		@Override
		public String getTerrainTexture() {return "features/"+name+"/texture.png";}

		@Override
		public String getType() {return "layer";}

		
		@Override
		public String getAdditionalShadowMesh() {return null;}

		@Override
		public String getAlphaMesh() {return null;}

		@Override
		public String getCapsMesh() {return null;}

		@Override
		public String getMaskMesh() {return null;}

		@Override
		public String getRiverMesh() {return null;}

		@Override
		public String getTerrainMapTexture() {return null;}

		@Override
		public String getTerrainTextureMask() {return null;}

		@Override
		public String getTexture() {return null;}

		@Override
		public Vector getWaterColor() {return null;}

		@Override
		public String getWaterMesh() {return null;}

		@Override
		public boolean hasShadow() {return false;}

		@Override
		public boolean isHole(float x, float y) {return false;}

		@Override
		public void setWaterColor(Vector newColor) {}

		@Override
		public boolean shouldTranslate() {
			return false;
		}
}
