/*
 * Calls the app's API managers directly against StandInServer and checks how the server behaves as
 * the managers see it. The tests cover the captcha offset handshake, message paging and read
 * state, plan negative words, compliance confirmation, the debug lists, the update check and
 * crash-log upload. Each test gets its manager from CommonApiManager.getProvider and wraps its
 * parameters with customer(...) from CoroutineNetworkTest. The server starts once for the class
 * and is reset before each test, so the asserted counts depend on its seeded data.
 */
package com.evrovan.bizdev.jordan.api;

import static com.evrovan.bizdev.crmnetwork.CoroutineNetworkTest.customer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.api.complianceapi.JordanComplianceApiManager;
import com.evrovan.bizdev.jordan.api.debugmode.DebugModeApiManager;
import com.evrovan.bizdev.jordan.api.errorlogapi.ErrorLogApiManager;
import com.evrovan.bizdev.jordan.api.messageapi.JordanMsgApiManager;
import com.evrovan.bizdev.jordan.api.planapi.CpcPlanApiManagerV2;
import com.evrovan.bizdev.jordan.api.updateapi.UpdateApiManager;
import com.evrovan.bizdev.jordan.api.userapi.UserApiManagerV2;
import com.evrovan.bizdev.jordan.model.Result;
import com.evrovan.bizdev.jordan.model.VersionInfo;
import com.evrovan.bizdev.jordan.model.jordan.CheckOffsetParam;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceConfirmRequest;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceRequest;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListRes;
import com.evrovan.bizdev.jordan.model.jordan.GetOffsetParam;
import com.evrovan.bizdev.jordan.model.jordan.GetOffsetRes;
import com.evrovan.bizdev.jordan.model.jordan.GetPlanDenyWordParam;
import com.evrovan.bizdev.jordan.model.jordan.GetPlanDenyWordRes;
import com.evrovan.bizdev.jordan.model.jordan.MsgReadParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdatePlanDenyWordParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdatePlanDenyWordRes;
import com.evrovan.bizdev.jordan.utils.AesUtil;
import com.evrovan.bizdev.standin.StandInServer;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The managers as their view models call them, against the stand-in server through the "jordan.server" setting. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagersTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    /**
     * A call that may throw checked exceptions, so failCode can take any manager call as a lambda.
     */
    interface Request {
        void run() throws Exception;
    }

    /**
     * Returns the status code of the ApiException the request throws; a normal return fails the
     * test, and any other exception propagates. fail always throws, so the final return is never
     * reached.
     */
    private static int failCode(Request request) throws Exception {
        try {
            request.run();
        } catch (ApiException e) {
            return e.getStatusCode();
        }
        fail("no ApiException");
        return 0;
    }

    @Test
    public void captchaPassesOnlyWithTheOffsetDecodedFromRawAndOnlyOnce() throws Exception {
        UserApiManagerV2 users = CommonApiManager.getProvider(UserApiManagerV2.class);
        // raw is the encrypted offset from the server; decoding it with the offset key gives the
        // Detail that the client echoes back.
        String raw = users.getOffset(customer(new GetOffsetParam())).data.raw;
        GetOffsetRes.Detail detail = new Gson().fromJson(AesUtil.decode(raw, AesUtil.getOffsetKey()), GetOffsetRes.Detail.class);
        // A fresh timestamp is put on the decoded Detail before it is echoed back as target.
        detail.timestamp = System.currentTimeMillis();
        CheckOffsetParam check = new CheckOffsetParam();
        check.raw = raw;
        check.target = AesUtil.base64Encode(new Gson().toJson(detail));
        // A flag of 1 marks a passed check.
        assertEquals(Integer.valueOf(1), users.checkOffset(customer(check)).data.flag);

        GetAccountParam login = new GetAccountParam();
        login.raw = raw;
        login.target = check.target;
        // The same raw and target pair also logs in the seeded customer.
        assertEquals("demo_user", users.getAccountInfo(customer(login)).data.accountInfoType.accountName);
        // Once used, the pair is refused with status 30, and a target holding an empty object is
        // refused the same way.
        assertEquals(30, failCode(() -> users.checkOffset(customer(check))));
        login.target = AesUtil.base64Encode("{}");
        assertEquals(30, failCode(() -> users.getAccountInfo(customer(login))));
    }

    @Test
    public void messagesPageFromZeroAndReadingOneTakesItOffTheUnreadList() throws Exception {
        JordanMsgApiManager msgs = CommonApiManager.getProvider(JordanMsgApiManager.class);
        GetMsgListParam unread = new GetMsgListParam();
        unread.status = GetMsgListParam.STATUS_UNREAD;
        unread.type = GetMsgListParam.TYPE_ALL;
        unread.page = 1;
        unread.pageSize = 5;
        // Page 1 is fetched before page 0, so both pages come from the unread list before anything
        // is marked read.
        GetMsgListRes second = msgs.getMessageList(customer(unread)).data;
        unread.page = 0;
        GetMsgListRes before = msgs.getMessageList(customer(unread)).data;
        assertEquals(5, before.messageList.size());
        assertEquals(5, second.messageList.size());
        // No id on page 1 appears on page 0, which shows that pages count from zero and do not
        // overlap.
        assertFalse(second.messageList.stream().anyMatch(m -> before.messageList.stream().anyMatch(f -> f.id.equals(m.id))));
        GetMsgListRes.MsgItem first = before.messageList.get(0);
        MsgReadParam read = new MsgReadParam();
        read.id = first.id;
        // The message type arrives as a string, while the read request takes it as a long.
        read.type = Long.parseLong(first.type);
        msgs.messageRead(customer(read));
        GetMsgListRes after = msgs.getMessageList(customer(unread)).data;
        // Reading one message lowers the unread total by exactly one and removes that message from
        // page 0.
        assertEquals(before.total - 1, after.total);
        assertFalse(after.messageList.stream().anyMatch(m -> m.id.equals(first.id)));
    }

    @Test
    public void negativeWordsAreReplacedAndRefusedOnesReported() throws Exception {
        CpcPlanApiManagerV2 plans = CommonApiManager.getProvider(CpcPlanApiManagerV2.class);
        UpdatePlanDenyWordParam up = new UpdatePlanDenyWordParam();
        // One plan gets two phrase negative words and one exact word; only the longer phrase is
        // refused and reported by failkey, and afterwards the plan's lists hold exactly the
        // accepted words.
        up.cpcPlanIds = Collections.singletonList(20001L);
        up.negativeWords = Arrays.asList("便宜", "超过二十个字的否定词超过二十个字的否定词超过二十个字");
        up.exactNegativeWords = Collections.singletonList("二手");
        UpdatePlanDenyWordRes res = plans.updatePlanDenyWord(customer(up)).data;
        assertEquals(1, res.failDenyKeys.size());
        assertEquals("超过二十个字的否定词超过二十个字的否定词超过二十个字", res.failDenyKeys.get(0).failkey);
        GetPlanDenyWordParam get = new GetPlanDenyWordParam();
        get.cpcPlanId = 20001;
        GetPlanDenyWordRes words = plans.getPlanDenyWord(customer(get)).data;
        assertEquals(Collections.singletonList("便宜"), words.negativeWords);
        assertEquals(Collections.singletonList("二手"), words.exactNegativeWords);
    }

    @Test
    public void confirmedComplianceItemsLeaveTheList() throws Exception {
        JordanComplianceApiManager compliance = CommonApiManager.getProvider(JordanComplianceApiManager.class);
        // The seeded home list has two items; confirming material sets appMaterialRiskRemind to
        // false and leaves a content item first.
        assertEquals(2, compliance.getComplianceList(customer(new ComplianceRequest("home"))).data.size());
        ComplianceConfirmRequest material = new ComplianceConfirmRequest(Collections.singletonList("material"));
        assertFalse(compliance.confirm(customer(material)).data.appMaterialRiskRemind);
        assertEquals("content", compliance.getComplianceList(customer(new ComplianceRequest("home"))).data.get(0).contentType);
    }

    @Test
    public void debugListsComeFromTheServer() {
        DebugModeApiManager debug = CommonApiManager.getProvider(DebugModeApiManager.class);
        // The base URL list must include the address the app was pointed at through jordan.server.
        assertTrue(debug.getBaseUrlList().urlList.contains(System.getProperty("jordan.server")));
        assertEquals("demo_user", debug.getAccountList().accountList.get(0).accountName);
    }

    @Test
    public void updateCheckOffersTheServersFileAndCrashLogsArrive() throws Exception {
        // The update check returns a Result directly; the download URL must point at the server,
        // and the first release file must be 65536 bytes.
        Result<VersionInfo> result = UpdateApiManager.checkUpdate("YOUR_APP_KEY", "1");
        assertTrue(result.getSuccess());
        assertTrue(result.getData().downloadUrl.startsWith(System.getProperty("jordan.server")));
        assertEquals(65536L, result.getData().releaseFiles.get(0).fileSize);

        // toBlocking().single() waits for the RxJava stream's one emission, after which the server
        // lists the log under crashLogs.
        assertNotNull(ErrorLogApiManager.submitCrashLog("demo_user", "java.lang.IllegalStateException at Foo", "2026-01-02 03:04:05")
                .toBlocking().single());
        assertEquals("demo_user", StandInServer.state().getAsJsonArray("crashLogs").get(0).getAsJsonObject().get("userName").getAsString());
    }
}
