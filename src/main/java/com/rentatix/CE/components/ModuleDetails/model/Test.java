/*
 * Holds one test of a module as parsed from JSON by Gson: its id, question count and passing
 * score.
 */
package com.rentatix.CE.components.ModuleDetails.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fields are boxed Integers, so a key missing from the JSON leaves the value null rather than 0.
 */
public class Test {

	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("numQuestions")
	@Expose
	private Integer numQuestions;
	@SerializedName("passingScore")
	@Expose
	private Integer passingScore;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getNumQuestions() {
		return numQuestions;
	}

	public void setNumQuestions(Integer numQuestions) {
		this.numQuestions = numQuestions;
	}

	public Integer getPassingScore() {
		return passingScore;
	}

	public void setPassingScore(Integer passingScore) {
		this.passingScore = passingScore;
	}

}
