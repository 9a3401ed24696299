/*
 * Holds one student's scores as parsed from JSON: a user name, then a list of terms, each with a
 * list of courses that carry a credit and a score. The class has only getters, so Gson in Adapter
 * fills the fields by reflection and the views read them.
 */
package com.belnevia.mark.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The scores of one student, by term (the latest term first).
 */
public class AllMark implements Serializable {

    private String user;
    private List<YearMark> yearMarks;

    public String getUser() {
        return user;
    }

    public List<YearMark> getYearMarks() {
        return yearMarks;
    }

    public static class YearMark implements Serializable {
        private String year;
        private List<Mark> marks;

        public String getYear() {
            return year;
        }

        public List<Mark> getMarks() {
            return marks;
        }
    }

    public static class Mark implements Serializable {
        private String course;
        /**
         * Credit is the weight of this score in HeadView's average.
         */
        private float credit;
        private float score;

        public String getCourse() {
            return course;
        }

        public float getCredit() {
            return credit;
        }

        public float getScore() {
            return score;
        }
    }
}
