/*
 * Request for creating a dinner scene: a preset method name plus the scene's type, name, total,
 * payment mode, time, place, position, billboard and auto-delete flag, all as strings.
 * SceneInfoResponseEntity returns several of the same fields (name, eventTime, placeName, total,
 * payMode) when the scene is read back.
 */
package com.beldatia.im.libapi.vo;

/**
 * Start-dinner (scene) request; method preset to createScene.
 */
public class DinnerStartPost {

    /**
     * setMethod can replace the preset name, so the same object could be sent as another method;
     * leave it at the initializer for create requests.
     */
    private String method = "createScene";

    private String sceneType;

    private String name;

    /**
     * total, eventTime, autoDelete and the rest are strings, so their format, such as how a time
     * or a yes/no flag is written, is not checked here and has to match what the receiver parses.
     */
    private String total;

    private String payMode;

    private String eventTime;

    private String placeName;

    /**
     * position is one string rather than a pair of numbers, unlike AddDynamicParams, which splits
     * lng and lat.
     */
    private String position;

    private String billboard;

    private String autoDelete;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBillboard() {
        return billboard;
    }

    public void setBillboard(String billboard) {
        this.billboard = billboard;
    }

    public String getAutoDelete() {
        return autoDelete;
    }

    public void setAutoDelete(String autoDelete) {
        this.autoDelete = autoDelete;
    }
}
