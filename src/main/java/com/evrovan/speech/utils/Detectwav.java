/*
 * Runs voice activity detection over incoming PCM chunks and collects the audio around detected
 * speech into one short buffer for callers to read in fixed-size slices. Each detect call feeds a
 * chunk to a VoiceActivityDetector, which is given this instance. It then branches on the flags in
 * result to time out, keep copying output or stop. readSlice drains the buffer between readPos and
 * writePos, which only move forward. Static wait limits and sensitivity settings are shared by all
 * instances.
 */
package com.evrovan.speech.utils;

import android.text.TextUtils;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

public class Detectwav {
    /**
     * Mutable status shared between the detector and callers; detect returns this same object each
     * time, not a copy, and a new one starts with every flag false and both wait times zero.
     */
    public class DetectResult {
        public boolean m_voiceEnded;
        public boolean m_is_speech_found;
        public boolean m_is_speech;
        public boolean m_is_first_found;
        public boolean m_speech_time_out;

        public double m_begin_wait_time;
        public double m_end_wait_time;

        public DetectResult() {
            m_voiceEnded = false;
            m_is_speech_found = false;
            m_is_speech = false;
            m_is_first_found = false;
            m_speech_time_out = false;
            m_begin_wait_time = 0;
            m_end_wait_time = 0;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append(String.format("m_is_speech_found:%b," +
                                    "m_is_speech:%b," +
                                    "m_is_first_found:%b," +
                                    "m_speech_time_out:%b," +
                                    "m_begin_wait_time:%f, " +
                                    "m_end_wait_time:%f," +
                                    "m_voiceEnded:%b",
                            m_is_speech_found,
                            m_is_speech,
                            m_is_first_found,
                            m_speech_time_out,
                            m_begin_wait_time,
                            m_end_wait_time,
                            m_voiceEnded))
                    .toString();
        }
    }

    public DetectResult result;

    private boolean autoStop;

    private VoiceActivityDetector vad;

    private int sampleRate;
    private int frameLength;

    private boolean stopped;

    private short[] buffer;
    private int writePos;
    private int readPos;

    private int frameCount;

    /**
     * Shared by all instances: the two wait limits are read on every detect call, so changing them
     * affects existing detectors, while INITAL_FNUM and DBSensitivity are only read in the
     * constructor and affect later instances only.
     */
    private static double maxEndWaitTime = 1.17;
    private static double maxBeginWaitTime = 3.0d;
    private static int INITAL_FNUM = 20;
    private static float DBSensitivity = 50;

    public Detectwav(int numChannels,
                     int sampleRate,
                     int minFreq,
                     int maxFreq,
                     int frameLength,
                     int frameOverlap,
                     double fBeta,
                     double lBeta,
                     double fLambda1,
                     double fLambda2,
                     double lLambda1,
                     double lLambda2,
                     double zeroCrossRate,
                     double dbThreshold,
                     int minDuration,
                     int maxDuration,
                     int maxBufferTime,
                     boolean isAutoStop) {
        this.sampleRate = sampleRate;
        this.frameLength = frameLength;

        this.result = new DetectResult();

        this.autoStop = isAutoStop;

        // Writes the static field, so once one device model sets the value it stays for every
        // detector built afterwards in the process.
        if (TextUtils.equals(DeviceInfoMonitor.getModel(), "Nexus 4")) {
            DBSensitivity = 55;
        }

        this.vad = new VoiceActivityDetector(
                sampleRate,
                minFreq,
                maxFreq,
                frameLength,
                frameLength + frameOverlap,
                fBeta,
                lBeta,
                fLambda1,
                fLambda2,
                lLambda1,
                lLambda2,
                zeroCrossRate,
                dbThreshold,
                minDuration,
                maxDuration,
                this,
                INITAL_FNUM,
                DBSensitivity);

        // Integer arithmetic runs left to right. With 1 channel, 16000 Hz and maxBufferTime 10,
        // that is 1*16000 = 16000, /8 = 2000, *10 = 20000, then shifted right by one to 10000
        // shorts.
        int bufferSize = numChannels * sampleRate / 8 * maxBufferTime;
        this.buffer = new short[bufferSize >> 1];

        this.writePos = 0;
        this.readPos = 0;

        this.stopped = false;
        this.frameCount = 0;
    }

    /**
     * The frame counter is incremented before the call, so the first chunk is passed as frame 1.
     * The flags read below are the ones in result after processInput returns.
     */
    public DetectResult detect(short[] pcmData, int numShort) {
        this.vad.processInput(pcmData, numShort, ++this.frameCount);
        if (this.result.m_is_speech_found) {
            if (this.result.m_is_speech) {
                // When speech is first found, what readHistory returns is appended before the
                // regular output, so it comes first in the buffer.
                if (this.result.m_is_first_found) {
                    this.processSpeech();
                }
                this.processWait();
            } else {
                // After speech ends, output keeps being copied until the end wait reaches the
                // limit. At that point, without autoStop nothing more is read; with autoStop,
                // output is drained one last time and the detector is marked stopped.
                if (this.result.m_end_wait_time < maxEndWaitTime) {
                    this.processWait();
                } else {
                    LogUtil.log("wavVadDetectorRes # ready to auto stop, isAutoStop:" + this.autoStop);
                    if (this.autoStop) {
                        this.stopped = true;
                        this.result.m_voiceEnded = true;
                        this.processWait();
                    }
                }
            }
        } else {
            if (this.result.m_begin_wait_time < maxBeginWaitTime) {
                // Adds the chunk's duration in seconds: 320 shorts at 16000 Hz add 0.02, so a 3.0
                // s limit is reached after about 150 such chunks.
                this.result.m_begin_wait_time += 1.0 * numShort / this.sampleRate;
            } else {
                LogUtil.loge(" no speech found in max wait begin time, send speech time out error.");

                this.stopped = true;

                result.m_voiceEnded = true;
                result.m_speech_time_out = true;
            }
        }
        return this.result;
    }

    private void processWait() {
        // The detector writes into buffer starting at writePos and returns how many shorts it
        // wrote; advancing writePos by that count keeps later writes from overwriting them.
        int output_num = this.vad.readOutput(this.buffer, this.writePos);
        this.writePos += output_num;
    }

    private void processSpeech() {
        int history_read_num = this.vad.readHistory(this.buffer, this.writePos);
        this.writePos += history_read_num;
    }

    /**
     * Returns all readable data as whole slices, or null with a logged error. Example while
     * running: writePos 1000, readPos 200, slice 320 gives 800, rounded down to 640; readPos
     * becomes 840. Once stopped the remainder is not rounded: 160 left becomes one 320-short slice
     * with 160 trailing zeros.
     */
    public short[] readSlice(int sliceSize) {
        String errMsg;
        if (this.result.m_is_speech_found && sliceSize > 0) {
            int reservedSize = this.writePos - this.readPos;
            if (reservedSize < 0) {
                errMsg = String.format("Detectwav # reservedSize:%d < 0", reservedSize);

            } else {
                // While detection is still running, a partial slice is held back until more audio
                // arrives.
                if (!this.stopped)
                    reservedSize -= reservedSize % sliceSize;

                if (reservedSize > 0) {
                    // Reading stops at the end of the array; positions never wrap, so data past
                    // the end is not read.
                    int getLen = this.readPos + reservedSize >= this.buffer.length ? this.buffer.length - this.readPos : reservedSize;

                    int lastSliceSize = getLen % sliceSize;
                    int resultSize = lastSliceSize == 0 ? getLen : getLen + sliceSize - lastSliceSize;

                    short[] result = new short[resultSize];
                    int i;
                    for (i = 0; i < getLen; i++) {
                        result[i] = this.buffer[this.readPos + i];
                    }
                    for (; i < resultSize; i++) {
                        result[i] = 0;
                    }
                    this.readPos += getLen;
                    return result;
                }

                errMsg = String.format("Detectwav # getLen <= 0:%d ", reservedSize);
            }

        } else {
            errMsg = String.format("Detectwav # !this.res.m_is_speech_found:%b || sliceSize <= 0:%d", this.result.m_is_speech_found, sliceSize);

        }

        LogUtil.loge(errMsg);

        return null;
    }

    /**
     * Values outside 0 to 30 seconds are ignored without notice; the end-wait setter does the same
     * for 0 to 10.
     */
    public static void setMaxBeginWaitTime(double t) {
        if (t < 0 || t > 30) {
            return;
        }
        maxBeginWaitTime = t;
    }

    public static void setMaxEndWaitTime(double t) {
        if (t < 0 || t > 10) {
            return;
        }
        maxEndWaitTime = t;
    }

    public static void setINITAL_FNUM(int iNITAL_FNUM) {
        INITAL_FNUM = iNITAL_FNUM;
    }

    public static int getINITAL_FNUM() {
        return INITAL_FNUM;
    }

    public static void setDBSensitivity(float dbsense) {
        if (dbsense < 0) {
            return;
        }
        DBSensitivity = dbsense;
    }
}
