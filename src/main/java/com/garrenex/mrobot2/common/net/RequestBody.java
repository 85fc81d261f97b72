/*
 * Collects the parameters of dataCenter-service requests as private fields with setters only: Java
 * code writes the object and the JSON serializer reads it. Every field is a String except
 * questions, a list of WordResultBean. Using a new instance for each call keeps one request's
 * fields from carrying into the next.
 */
package com.garrenex.mrobot2.common.net;

import com.garrenex.mrobot2.bean.WordResultBean;

import java.util.List;

/**
 * JSON body of the dataCenter-service calls (Gson). Each call sets the fields it needs; unset
 * (null) fields are left out of the JSON. Keys are the lowerCamel field names.
 */
public class RequestBody {

    /**
     * Field names are the wire keys, so renaming a field changes the request the server receives.
     */
    private String appId;
    private String attendanceChartId;
    private String classId;
    /**
     * This one key holds either a class textbook id or a personal textbook id; the caller decides
     * which to pass.
     */
    private String classTextBookIdOrMyTextBookId;
    private String content;
    private String createDate;
    private String description;
    private String gameId;
    private String id;
    /**
     * isImprove is a String, so the flag goes over as text rather than as a JSON boolean.
     */
    private String isImprove;
    private String key;
    private String keyword;
    private String knowledgepointId;
    private String mobileManufacturers;
    private String mobileModel;
    private String mobileVersion;
    private String onlineTime;
    /**
     * Paging numbers are Strings, so page 3 with a size of 20 is sent as "3" and "20", quoted in
     * the JSON.
     */
    private String pageNo;
    private String pageSize;
    private String pictures;
    private String qrcodeId;
    /**
     * The only non-String field; it is serialized as a JSON array of WordResultBean objects.
     */
    private List<WordResultBean> questions;
    private String screenShot;
    private String sex;
    private String stageId;
    private String stuId;
    /**
     * stuIds and vocabularyIds are single Strings, so the caller must join a group of ids into the
     * format the server expects.
     */
    private String stuIds;
    private String stuTeaId;
    private String sysVersion;
    /**
     * takeTime, onlineTime and videoDuration are text as well; their units come from the caller.
     */
    private String takeTime;
    private String teacherId;
    private String terminalType;
    private String title;
    private String tstudentId;
    private String type;
    private String userId;
    private String videoDuration;
    private String vocabularyId;
    private String vocabularyIds;
    private String vocabularyName;

    /**
     * Setters overwrite without checks; passing null drops the key again from the next
     * serialization.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAttendanceChartId(String attendanceChartId) {
        this.attendanceChartId = attendanceChartId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassTextBookIdOrMyTextBookId(String classTextBookIdOrMyTextBookId) {
        this.classTextBookIdOrMyTextBookId = classTextBookIdOrMyTextBookId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setId(String id) {
        // id is a generic key, separate from specific ids such as userId or stuId.
        this.id = id;
    }

    public void setIsImprove(String isImprove) {
        this.isImprove = isImprove;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setKnowledgepointId(String knowledgepointId) {
        this.knowledgepointId = knowledgepointId;
    }

    public void setMobileManufacturers(String mobileManufacturers) {
        this.mobileManufacturers = mobileManufacturers;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setMobileVersion(String mobileVersion) {
        this.mobileVersion = mobileVersion;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public void setQrcodeId(String qrcodeId) {
        this.qrcodeId = qrcodeId;
    }

    public void setQuestions(List<WordResultBean> questions) {
        // The list is stored as passed, not copied, so later changes to it show up in the body.
        this.questions = questions;
    }

    public void setScreenShot(String screenShot) {
        this.screenShot = screenShot;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setStuIds(String stuIds) {
        this.stuIds = stuIds;
    }

    public void setStuTeaId(String stuTeaId) {
        this.stuTeaId = stuTeaId;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTstudentId(String tstudentId) {
        this.tstudentId = tstudentId;
    }

    public void setType(String type) {
        // type and terminalType are separate keys; setting one leaves the other unset.
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVocabularyId(String vocabularyId) {
        this.vocabularyId = vocabularyId;
    }

    public void setVocabularyIds(String vocabularyIds) {
        this.vocabularyIds = vocabularyIds;
    }

    public void setVocabularyName(String vocabularyName) {
        this.vocabularyName = vocabularyName;
    }
}
