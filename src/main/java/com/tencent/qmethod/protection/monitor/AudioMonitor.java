/*
 * Stands in for AudioRecord.startRecording: records only when the privacy_p_audio switch allows,
 * then reports the call.
 */
package com.tencent.qmethod.protection.monitor;

import android.media.AudioRecord;

import com.tencent.qmethod.protection.core.PrivacyAPICallManager;
import com.tencent.qmethod.protection.core.Utils;

import java.util.HashMap;

/**
 * 该类存放录音相关隐私接口mock代码
 * 涉及隐私行为类型：
 *   p_audio
 */
public class AudioMonitor {

    /**
     * 处理 AudioRecord#startRecording()
     */
    public static void startRecording(AudioRecord audioRecord) {
        // Foreground state is read once so the allow decision and the reported is_foreground value
        // agree.
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_audio", "startRecording()", isForeground);
        if (bypass) {
            audioRecord.startRecording();
        }

        // The call is reported whether or not it ran; bypass false marks a blocked recording.
        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_audio",
                "startRecording()",
                bypass,
                report
        );
    }
}
