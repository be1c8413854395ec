package com.syvinia.moonvpnpro.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One VPN session as stored in Room: start and end times in epoch milliseconds, the total duration
 * in milliseconds, and the display texts for the time range and the duration.
 */
@Entity(tableName = "connection_history")
public class ConnectionHistory {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String country;
    private String status;
    private long startTime;
    private long endTime;
    private String flagUrl;
    private long totalDuration;
    private String timeRange;
    private String duration;

    // Room also builds rows through this constructor, matching its parameters to the fields by
    // name, and fills the other fields through the setters.
    public ConnectionHistory(String country, String status, long startTime, long endTime, String flagUrl) {
        this.country = country;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.flagUrl = flagUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
