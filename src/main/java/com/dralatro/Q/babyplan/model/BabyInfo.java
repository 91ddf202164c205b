/*
 * Holds a child's name, birthday and gender as plain strings with getters and setters. Every field
 * starts as an empty string, so getters return "" rather than null until they are set.
 */
package com.dralatro.Q.babyplan.model;

public class BabyInfo {
	public static final String TAG = "lqn-" + BabyInfo.class.getSimpleName();

	private String name = "";
	private String birthday = "";
	private String school = "";
	private String relation = "";
	private String gender = "";

	public BabyInfo() {

	}

	public String getName(){
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

}
