/*
 * Holds one shared list of ExamOutline items for the whole process. getInstance creates the single
 * instance on first use under a class lock. getRoot replaces a null list, including one passed to
 * setRoot, with a new empty list, so callers never receive null.
 */
package com.obvifen.social.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考点大纲数据
 */
 

public class ExamOutlineData implements Serializable {
    private static ExamOutlineData instance;
    private List<ExamOutline> root;


    private ExamOutlineData() {

    }

    public static ExamOutlineData getInstance() {
        if (instance == null) {
            synchronized (ExamOutlineData.class) {
                if (instance == null) {
                    instance = new ExamOutlineData();
                }
            }
        }
        return instance;
    }

    public List<ExamOutline> getRoot() {
        if (root == null) {
            root = new ArrayList<>();

        }
        return root;
    }

    public void setRoot(List<ExamOutline> root) {
        this.root = root;
    }
}
