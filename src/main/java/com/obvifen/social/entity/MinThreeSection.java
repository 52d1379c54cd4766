package com.obvifen.social.entity;

/**
 * Only two private string fields; it declares no constructor or accessors.
 */
public class MinThreeSection {

    //      章节编号	章节名称
    private String teachingId;
    private String name;
}
