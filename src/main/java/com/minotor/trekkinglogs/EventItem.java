/*
 * Holds one event's values as a mutable record: every field is public and is also reachable
 * through a getter and setter pair, and the constructor stores all eleven arguments as given, in
 * field order. The fragments that load events build one instance per database row, attach a
 * GradeItem fetched separately through the row's grade id, and use the subject as the pager page
 * title.
 */
package com.minotor.trekkinglogs;

public class EventItem {

	public long rowId;
	public String subject;
	/**
	 * May be null when the grade lookup found no row or the query failed.
	 */
	public GradeItem gradeItem;
	/**
	 * Boxed, so this and the other numeric fields can hold null as well as a number.
	 */
	public Integer duration;
	public Integer movingTime;
	public Integer stillTime;
	public Integer climbElevation;
	public Integer dropElevation;
	public Integer highAltitude;
	public String description;
	public String imagePath;
	
	public EventItem(long rowId, String subject, GradeItem gradeItem, Integer duration, Integer movingTime, Integer stillTime, Integer climbElevation, Integer dropElevation, Integer highAltitude, String description, String imagePath) {
			
		this.rowId = rowId;
		this.subject = subject;
		this.gradeItem = gradeItem;
		this.duration = duration;
		this.movingTime = movingTime;
		this.stillTime = stillTime;
		this.climbElevation = climbElevation;
		this.dropElevation = dropElevation;
		this.highAltitude = highAltitude;
		this.description = description;
		this.imagePath = imagePath;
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

    public GradeItem getGradeItem() {
        return gradeItem;
    }

    public void setGradeItem(GradeItem gradeItem) {
        this.gradeItem = gradeItem;
    }

	public Integer getHighAltitude() {
		return highAltitude;
	}

	public String getImagePath() {
		return imagePath;
	}

	public Integer getMovingTime() {
		return movingTime;
	}

	public long getRowId() {
		return rowId;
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

	public void setHighAltitude(Integer highAltitude) {
		this.highAltitude = highAltitude;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setMovingTime(Integer movingTime) {
		this.movingTime = movingTime;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public void setStillTime(Integer stillTime) {
		this.stillTime = stillTime;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * Returns the subject alone, so any view that prints the item shows just its subject; a null
	 * subject gives null.
	 */
	@Override
	public String toString() {
		return getSubject();
	}
	
}
