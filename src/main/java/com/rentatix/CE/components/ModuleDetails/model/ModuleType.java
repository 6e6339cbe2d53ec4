package com.rentatix.CE.components.ModuleDetails.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a module's type. The id is kept as a String, so a JSON number or string both
 * parse; Moduledetails turns it into a ModuleTypeEnum.
 */
public class ModuleType {

	@SerializedName("id")
	@Expose
	private String id;

	public String getId() {
		return id;
	}
}
