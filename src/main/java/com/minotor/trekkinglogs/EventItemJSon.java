/*
 * Describes one event as a plain record whose grade is a string rather than a GradeItem, and whose
 * log entries travel with it as a nested list of LogItemJSon. It has no row id or image path, so
 * it carries the event's content without its database identity. Every field is public with a
 * matching getter and setter, and the constructor stores its ten arguments as given.
 */
package com.minotor.trekkinglogs;

import java.util.List;

public class EventItemJSon {

	public String subject;
	public String grade;
	public Integer duration;
	public Integer movingTime;
	public Integer stillTime;
	public Integer climbElevation;
	public Integer dropElevation;
	public Integer highAltitude;
	public String description;
	/**
	 * The constructor and setter keep the caller's list reference itself, so later changes to that
	 * list show through here.
	 */
	public List<LogItemJSon> logItemList;
	
	public EventItemJSon(String subject, String grade, Integer duration, Integer movingTime, Integer stillTime, Integer climbElevation, Integer dropElevation, Integer highAltitude, String description, List<LogItemJSon> logItemList) {
			
		this.subject = subject;
		this.grade = grade;
		this.duration = duration;
		this.movingTime = movingTime;
		this.stillTime = stillTime;
		this.climbElevation = climbElevation;
		this.dropElevation = dropElevation;
		this.highAltitude = highAltitude;
		this.description = description;
		this.logItemList = logItemList;
	}

	public Integer getClimbElevation() {
		return climbElevation;
	}

	public String getDescription() {
		return description;
	}

	public Integer getDropElevation() {
		return dropElevation;
	}

	public Integer getDuration() {
		return duration;
	}

	public String getGrade() {
		return grade;
	}

	public Integer getHighAltitude() {
		return highAltitude;
	}

	public List<LogItemJSon> getLogItemList() {
		return logItemList;
	}
	
	public Integer getMovingTime() {
		return movingTime;
	}

	public Integer getStillTime() {
		return stillTime;
	}

	public String getSubject() {
		return subject;
	}

	public void setClimbElevation(Integer climbElevation) {
		this.climbElevation = climbElevation;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDropElevation(Integer dropElevation) {
		this.dropElevation = dropElevation;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setHighAltitude(Integer highAltitude) {
		this.highAltitude = highAltitude;
	}

	/**
	 * Replaces the whole list reference; entries are not merged with the previous list.
	 */
	public void setLogItemList(List<LogItemJSon> logItemList) {
		this.logItemList = logItemList;
	}
	
	public void setMovingTime(Integer movingTime) {
		this.movingTime = movingTime;
	}

	public void setStillTime(Integer stillTime) {
		this.stillTime = stillTime;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * Returns the subject only, and null when no subject was set.
	 */
	@Override
	public String toString() {
		return getSubject();
	}
	
}
