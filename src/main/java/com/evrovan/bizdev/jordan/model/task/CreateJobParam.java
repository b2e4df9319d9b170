/*
 * Request to create a job: name, dates, description, check cycle, target, related job, and
 * participant and follower lists of email and name; ifKey defaults to 1.
 */
package com.evrovan.bizdev.jordan.model.task;

import java.util.List;

public class CreateJobParam {

    public String jobName;
    public String startDate;
    public String endDate;
    public String jobDesc;
    public Integer checkCycle;
    public String jobTarget;
    public Integer relateJobId;
    public Integer ifKey = 1;
    public List<User> partUsers;
    public List<User> followUsers;

    public static class User {
        public String email;
        public String name;
    }
}
