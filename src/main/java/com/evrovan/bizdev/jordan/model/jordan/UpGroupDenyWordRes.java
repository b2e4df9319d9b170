/*
 * Response listing failed entries, each a failing key with its message.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class UpGroupDenyWordRes {


    public List<FailGroupDenyWordDetail> failDenyKeys;
    public static class FailGroupDenyWordDetail {
        public String failkey;
        public String message;
    }
}
