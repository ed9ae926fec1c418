/*
 * Places one template block in the world. Its model matrix is built once as translation times a
 * rotation about the Y axis, so the block turns about its own origin and is then moved to px, py,
 * pz.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.ptypes.Matrix;

public class BuildingBlock {

	private TemplateBuildingBlock templateBuildingBlock;
	
	private Matrix model;
	private Matrix translation;
	private Matrix rotation;
	
	public BuildingBlock(TemplateBuildingBlock templateBuildingBlock, float px, float py, float pz, float angle) {
		this.templateBuildingBlock = templateBuildingBlock;
		
		model = new Matrix();
		translation = new Matrix();
		
		rotation = new Matrix();
		
		translation.setTranslate(px, py, pz);
		
		rotation.setRotate(angle, 0, 1, 0);
		
		model.multiplyMM(translation, rotation);
	}
	
	public void setTemplateBuildingBlock(TemplateBuildingBlock templateBuildingBlock) {
		this.templateBuildingBlock = templateBuildingBlock;
	}
	
	/**
	 * Delegates to the template, which setTemplateBuildingBlock can swap without changing the
	 * placement.
	 */
	public String getType() {
		return templateBuildingBlock.getType();
	}

	public void setModel(Matrix model) {
		this.model.copy(model);
	}

	public Matrix getModel() {
		return model;
	}

}
