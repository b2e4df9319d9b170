/*
 * Response nesting account details under accountInfoType; primitive fields like balance and budget
 * default to zero, while the Integer counters can stay null.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetAccountRes {

    public AccountInfoType accountInfoType; // 二层数据
    public static class AccountInfoType {
        public String accountName;
        public long accountid;
        public String companyName;
        public String status; // 展现中
        public double balance; // 1160010.14
        public Integer adjustedNumber; // 0
        public Integer budgetAdjustNumber; // 2
        public double budget; // 5000000.0
        public Integer accountLevel; // 1
        public Integer remainAdjustTime; // 0
    }
}
