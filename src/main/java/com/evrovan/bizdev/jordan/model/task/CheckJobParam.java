/*
 * Check-in request for a job: progress text, milestone and phase status.
 */
package com.evrovan.bizdev.jordan.model.task;

public class CheckJobParam {

    public Integer jobId;
    public String workProgress;
    public String milestone;
    public String phaseStatus;
}
