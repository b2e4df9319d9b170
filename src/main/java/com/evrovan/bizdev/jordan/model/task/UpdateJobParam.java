/*
 * Request to edit the job named by jobId, carrying the same fields as a create request, with
 * participant and follower lists of CreateJobParam.User; ifKey defaults to 1.
 */
package com.evrovan.bizdev.jordan.model.task;

import java.util.List;

public class UpdateJobParam {

    public Integer jobId;
    public String jobName;
    public String startDate;
    public String endDate;
    public String jobDesc;
    public Integer checkCycle;
    public String jobTarget;
    public Integer relateJobId;
    public Integer ifKey = 1;
    public List<CreateJobParam.User> partUsers;
    public List<CreateJobParam.User> followUsers;

    public static class User {
        public String email;
        public String name;
    }
}
