package com.minotor.trekkinglogs;

/**
 * Holds one grade row. toString returns only the grade text, so widgets that render items through
 * toString show it.
 */
public class GradeItem {

    public String grade;
    public String description;
    public long gradeId;


    /**
     * Constructor
     */
    public GradeItem(long gradeId, String grade, String description) {
        this.gradeId = gradeId;
        this.grade = grade;
        this.description = description;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the grade
     */
    public String getGrade() {
        return grade;
    }

    /**
     * @return the gradeId
     */
    public long getGradeId() {
        return gradeId;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param grade the grade to set
     */
    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * @param gradeId the gradeId to set
     */
    public void setGradeId(long gradeId) {
        this.gradeId = gradeId;
    }

    /**
     * Return grade as default string
     */
    @Override
    public String toString() {
        // Returns null if grade was never set.
        return this.grade;
    }
}
