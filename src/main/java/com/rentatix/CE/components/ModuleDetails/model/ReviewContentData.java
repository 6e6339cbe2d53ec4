package com.rentatix.CE.components.ModuleDetails.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the review content response. Only the URL the course player opens is read; a null
 * redirectURL counts as a failed request.
 */
public class ReviewContentData {

	@SerializedName("redirectURL")
	@Expose
	private String redirectURL;

	public String getRedirectURL() {
		return redirectURL;
	}
}
