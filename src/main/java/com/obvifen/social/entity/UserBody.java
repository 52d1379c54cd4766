package com.obvifen.social.entity;

/**
 * A user profile record whose fields are all private strings: account id and verify code, grade
 * and class, WeChat open id, nickname and avatar URL, study counts and plans, audio and video
 * return URLs, push key, birthday in two forms and membership expiry. It declares no methods, so
 * nothing here checks or converts any value.
 */
public class UserBody {
    private String id;

    private String verifyCode;

    //年级
    private String grade;

    private String userClass;

    private String examinee;

    private String wxHeadImgUrl;

    private String wxNickname;

    private String userAverageTopic;

    //最后登入时间
    private String lastLoginTime;

    //做题量
    private String userTopic;

    //计划做题量
    private String userPlanTopic;

    private String userAudioReturnUrl;

    private String score;

    private String userProperty;

    //确认密码
    private String userConfirmPass;

    private String userPlantime;

    private String sex;

    private String userVideoReturnUrl;

    private String userPlanKnowledge;

    private String birthday;

    //当前知识点
    private String userKnowledge;
    private String userType;

    //扩展用字段
    private String extendList;

    private String extendStr;

    private String userAverageKnowledge;

    private String userPlanAddtime;

    //极光推送appKey
    private String jiguangPushApp;

    //生日
    private String birthdayStr;

    //微信openId
    private String wxOpenId;

    //会员到期时间
    private String periodOfValidity;
}
