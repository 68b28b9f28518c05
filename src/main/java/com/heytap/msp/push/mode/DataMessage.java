/*
 * A plain holder for every field of a data message, and it always reports type 4103. Most fields
 * have only a setter. Getters exist only for the task id, notify id, event id, statistics extra
 * and message command.
 */
package com.heytap.msp.push.mode;

/**
 * A data message (type 4103) as DataMessageParser reads it from the push intent.
 */
public class DataMessage extends BaseMode {
    private String messageID;
    private String taskID;
    private String globalId;
    private String appPackage;
    private String title;
    private String content;
    private String description;
    /**
     * notifyID, messageType and msgCommand are ints and stay 0 when never set; the string fields
     * stay null.
     */
    private int notifyID;
    private String miniProgramPkg;
    private int messageType;
    private String eventId;
    /**
     * statisticsExtra can be read back through its getter, while dataExtra has only a setter.
     */
    private String statisticsExtra;
    private String dataExtra;
    private int msgCommand;
    /**
     * balanceTime, the start and end dates, the time ranges and the rule are kept as the raw
     * strings given, with no parsing here.
     */
    private String balanceTime;
    private String startDate;
    private String endDate;
    private String timeRanges;
    private String rule;
    private String forcedDelivery;
    private String distinctContent;
    private String appId;

    @Override
    public int getType() {
        // Fixed for the class, so every instance reports 4103 whatever its fields hold.
        return 4103;
    }

    /**
     * Each setter stores its argument as given, with no null check, trimming or validation.
     */
    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getTaskID() {
        return this.taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNotifyID() {
        return this.notifyID;
    }

    public void setNotifyID(int notifyID) {
        this.notifyID = notifyID;
    }

    public void setMiniProgramPkg(String miniProgramPkg) {
        this.miniProgramPkg = miniProgramPkg;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getEventId() {
        return this.eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getStatisticsExtra() {
        return this.statisticsExtra;
    }

    public void setStatisticsExtra(String statisticsExtra) {
        this.statisticsExtra = statisticsExtra;
    }

    public void setDataExtra(String dataExtra) {
        this.dataExtra = dataExtra;
    }

    public int getMsgCommand() {
        return this.msgCommand;
    }

    public void setMsgCommand(int msgCommand) {
        this.msgCommand = msgCommand;
    }

    public void setBalanceTime(String balanceTime) {
        this.balanceTime = balanceTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTimeRanges(String timeRanges) {
        this.timeRanges = timeRanges;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setForcedDelivery(String forcedDelivery) {
        this.forcedDelivery = forcedDelivery;
    }

    public void setDistinctContent(String distinctContent) {
        this.distinctContent = distinctContent;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
