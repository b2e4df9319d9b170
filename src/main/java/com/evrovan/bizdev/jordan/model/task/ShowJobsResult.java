/*
 * One row of a job list: id, name, dates, status with description, follow days, time and work
 * progress, creator email.
 */
package com.evrovan.bizdev.jordan.model.task;

public class ShowJobsResult {

    public Integer jobId;
    public String endDate;
    public String startDate;
    public Integer followDays;
    public Integer jobStatus;
    public String jobStatusDesc;
    public String jobName;
    public String timeProgress;
    public String workProgress;
    public String createUserEmail;
}
