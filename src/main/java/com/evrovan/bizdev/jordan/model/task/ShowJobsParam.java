/*
 * Job list filter by name, status and duty.
 */
package com.evrovan.bizdev.jordan.model.task;

public class ShowJobsParam {

    public String jobName;
    public Integer jobStatus;
    public Integer jobDuty;
}
