/*
 * Data holder for one agenda entry as fastjson reads it: id, schedule id, title, description,
 * address, a display time string and two flags.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Agenda {

    /**
     * Bound to the JSON key is_fvorited, spelled as the server sends it; isFvorited and
     * setIsFvorited are its accessors.
     */
    @JSONField(name = "is_fvorited")
    private boolean isFvorited;
    /**
     * Read from has_child_schedule; false when the key is absent.
     */
    @JSONField(name = "has_child_schedule")
    private boolean hasChildSchedule;
    private int id;
    /**
     * scheduleId is read from c_schedule_id and is separate from id, which binds by name.
     */
    @JSONField(name = "c_schedule_id")
    private int scheduleId;
    private String desc, title, address;
    /**
     * show_time arrives as a string and is kept unparsed.
     */
    @JSONField(name = "show_time")
    private String showTime;

    public boolean isFvorited() {
        return isFvorited;
    }

    public boolean isHasChildSchedule() {
        return hasChildSchedule;
    }

    public int getId() {
        return id;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public String getAddress() {
        return address;
    }

    public String getDesc() {
        return desc;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHasChildSchedule(boolean hasChildSchedule) {
        this.hasChildSchedule = hasChildSchedule;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFvorited(boolean isFvorited) {
        this.isFvorited = isFvorited;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
