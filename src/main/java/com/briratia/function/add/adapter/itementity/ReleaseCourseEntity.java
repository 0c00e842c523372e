/*
 * Holds a single integer tag that picks which row type a course-release list item renders: 1 for
 * the top row, 2 for the select row, 3 for the bottom row. Each item-type delegate matches on one
 * of these values.
 */
package com.briratia.function.add.adapter.itementity;

public class ReleaseCourseEntity {

    public static final int RELEASE_TOP_TAG = 1;
    public static final int RELEASE_SELECT_TAG = 2;
    public static final int RELEASE_BOTTOM_TAG = 3;

    private int ReleaseCourseTag;

    public ReleaseCourseEntity(int releaseCourseTag) {
        ReleaseCourseTag = releaseCourseTag;
    }

    public int getReleaseCourseTag() {
        return ReleaseCourseTag;
    }

    public void setReleaseCourseTag(int releaseCourseTag) {
        ReleaseCourseTag = releaseCourseTag;
    }
}
