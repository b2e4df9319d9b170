/*
 * Response listing failed entries, each a failing key with its message.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class UpdatePlanDenyWordRes {


    public List<FailPlanDenyWordDetail> failDenyKeys;
    public static class FailPlanDenyWordDetail {
        public String failkey;
        public String message;
    }
}
