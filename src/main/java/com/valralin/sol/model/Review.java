/*
 * Rating holder with a float star value and a count kept as a String.
 */
package com.valralin.sol.model;

/**
 * 사용자 리뷰
 */
public class Review {
    private float star;

    private String count;

    public float getStar() {
        return star;
    }

    public String getCount() {
        return count;
    }
}
