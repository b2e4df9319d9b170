/*
 * Detects voice activity in blocks of 16-bit PCM samples, split into overlapping frames.
 * processInput appends each block after the tail left by the previous call. detectSpeech then
 * windows each frame, takes an FFT power spectrum and smooths it with a triangular kernel. It
 * tracks a running average and a running minimum spectrum per bin, and counts a frame as speech
 * when its energy and the per-band average-to-minimum ratios pass their thresholds. Consumed
 * samples go to the output buffer and, until the Detectwav result reports speech found, into a
 * bounded history. The per-call outcome is written into that result object.
 */
package com.evrovan.speech.utils;

public class VoiceActivityDetector {
    private int sampleRate;             // 采样率
    private int frameSize;              // 帧大小
    private int hopSize;                // 帧偏移
    /**
     * Holds one frame plus leadSize extra samples; the carried tail plus each new block must fit
     * here, or processInput ignores the block.
     */
    private int bufferSize;             // 缓存大小
    private int sampleCount;            // 采样点数目
    /**
     * After detectSpeech, the count of trailing samples from the first unprocessed frame start to
     * the end of data; they move to the front of inputBuffer and the next block is appended after
     * them.
     */
    private int pendingStart;           // 剩余起点
    private int historyCapacity;        // 历史缓存大小
    /**
     * Counts frames over the detector's whole life and is never reset, so warm-up applies only to
     * the first warmupFrames frames ever seen.
     */
    private int frameCount;             // 已检测的帧数

    private double alphaSpectrum;       // 谱的平均系数
    private double decayMinSpectrum;    // 最小值谱的下降系数
    private double decayPrevSpectrum;   // 最小值谱前一帧的下降的系数
    private double alphaSnr;            // 信噪比的平均系数

    /**
     * Frames averaged to seed the average, minimum and previous spectra when accurancy is 1; those
     * frames count as neither speech nor noise.
     */
    private int warmupFrames;           // 稳定帧数
    private int speechCount;            // 语音帧数
    private int noiseCount;             // 噪声帧数 

    private float energyThreshold;      // 能量阈值

    private double[] window;            // 窗函数
    private short[] inputBuffer;        // 输入缓存
    private short[] outputBuffer;       // 输出缓存
    private short[] historyBuffer;      // 历史缓存
     
    /**
     * Equals the start offset of the first unprocessed frame, i.e. how many samples the last call
     * fully consumed.
     */
    private int outputLength;           // 输出缓存数据长度
    private int historyCount;           // 历史缓存数据长度

    private Detectwav detector;         // 封装检测结果     

    private int fftSize;                // Fft的点数
    private int halfSize;               // 实数FFT的大小
    private int lowBin;                 // 2k频率对应的频谱点
    private int midBin;                 // 4k频率对应的频谱点
    private int highBin;                // 6k频率对应的频谱点

    private double bandThreshold0;      // 低频段语音阈值
    private double bandThreshold1;      // 中频段语音阈值
    private double bandThreshold2;      // 高频段语音阈值
    private double bandThreshold3;      // 高频段语音阈值

    private int fftStages;              // FFT域数

    /**
     * Entry i holds i with its low fftStages bits reversed, giving the input order for the
     * in-place FFT.
     */
    private int[] bitReversed;          // FFT位倒转
    private double[] sinTable;          // FFT的正弦表
    private double[] cosTable;          // FFT的余弦表

                                        // 创建辅助FFT数据结构
    private double[] windowedFrame;     // 窗后帧数据空间
    private double[] realPart;          // FFT结果实部
    private double[] imagPart;          // FFT结果虚部


    private double[] powerSpectrum;     // 功率谱
    private double[] smoothedSpectrum;  // 平滑后的功率谱
    private double[] averageSpectrum;   // 平均功率谱
    private double[] minSpectrum;       // 最小功率谱
    private double[] prevSpectrum;      // 前一帧的平均功率谱
    /**
     * Smoothed per-bin ratio of average to minimum spectrum; it is what the band thresholds are
     * compared against.
     */
    private double[] snrWeight;         // 信噪比

    private int kernelHalfWidth;        // 核半宽
    private double[] kernel;            // 三角核

    /**
     * Stores the parameters, allocates every buffer once and builds the window, kernel and FFT
     * tables. fftSize must be a power of two no smaller than frameSize, because frames are copied
     * into fftSize-long arrays and the rest stays zero as padding.
     */
    public VoiceActivityDetector(int sampleRate, int frameSize, int hopSize, int leadSize,
                                 int historySize, double alphaSpectrum, double decayMinSpectrum, double decayPrevSpectrum, double alphaSnr,
                                 double bandThreshold0, double bandThreshold1, double bandThreshold2,
                                 double bandThreshold3, int fftSize, int kernelHalfWidth, Detectwav obj, int warmupFrames, float energyThreshold) {
        this.sampleRate = sampleRate;
        this.frameSize = frameSize;
        this.hopSize = hopSize;
        this.bufferSize = this.frameSize + leadSize;
        this.sampleCount = 0;
        this.pendingStart = 0;

        this.historyCapacity = historySize;
        this.frameCount = 0;

        this.alphaSpectrum = alphaSpectrum;
        this.decayMinSpectrum = decayMinSpectrum;
        this.decayPrevSpectrum = decayPrevSpectrum;
        this.alphaSnr = alphaSnr;

        this.warmupFrames = warmupFrames;
        this.energyThreshold = energyThreshold;

        this.inputBuffer = new short[this.bufferSize];
        this.outputBuffer = new short[this.bufferSize];
        this.historyBuffer = new short[this.historyCapacity];

        this.outputLength = 0;
        this.historyCount = 0;

        this.window = new double[this.frameSize];

        for (int i = 0; i < this.frameSize; i++) {
            // Raised-cosine weights sampled at half-sample points: about 0.08 near both ends,
            // rising to about 1.0 in the middle.
            this.window[i] = 0.54 - Math.cos((i * 2 + 1) * 3.1415926 / this.frameSize) * 0.46;
        }

        this.fftSize = fftSize;
        this.halfSize = fftSize / 2 + 1;

        // Integer division rounds down; with fftSize 512 and sampleRate 16000 the bounds are bins
        // 64, 128 and 192, and halfSize is 257.
        this.lowBin = fftSize * 2000 / sampleRate;
        this.midBin = fftSize * 4000 / sampleRate;
        this.highBin = fftSize * 6000 / sampleRate;

        this.bandThreshold0 = bandThreshold0;
        this.bandThreshold1 = bandThreshold1;
        this.bandThreshold2 = bandThreshold2;
        this.bandThreshold3 = bandThreshold3;

        this.bitReversed = new int[fftSize];
        this.sinTable = new double[fftSize / 2];
        this.cosTable = new double[fftSize / 2];

        this.windowedFrame = new double[fftSize];
        this.realPart = new double[fftSize];
        this.imagPart = new double[fftSize];

        this.powerSpectrum = new double[halfSize];
        this.smoothedSpectrum = new double[halfSize];
        this.averageSpectrum = new double[halfSize];
        this.minSpectrum = new double[halfSize];
        this.prevSpectrum = new double[halfSize];
        this.snrWeight = new double[halfSize];

        for (int i = 0; i < this.halfSize; i++) {
            // Starting every ratio at 1.0 gives the recursive SNR update a neutral first value.
            this.snrWeight[i] = 1.0;
        }

        this.kernelHalfWidth = kernelHalfWidth;
        this.kernel = new double[2*kernelHalfWidth + 1];
        double coeffs = 1.0 / (kernelHalfWidth + 1);
        for (int j = 0; j < this.kernelHalfWidth; j++) {
            // Weights rise linearly toward the center; with kernelHalfWidth 2 the kernel is 1/3,
            // 2/3, 1, 2/3, 1/3, summing to 3.
            this.kernel[this.kernelHalfWidth * 2 - j] = this.kernel[j] = (j + 1) * coeffs;
        }

        this.kernel[this.kernelHalfWidth] = 1.0;

        this.detector = obj;
        initTables();
    }

    private void initTables() {
        // 计算FFT的域数
        this.fftStages = 0;
        int v = 1;
        // Counts doublings until v equals fftSize, so only a power of two ends this loop.
        while (v != this.fftSize) {
            this.fftStages++;
            v *= 2;
        }
        // 计算比特逆置
        for (int i = 0; i < this.fftSize; i++) {
            int bitrev = 0;
            v = i;
            for (int j = 0; j < this.fftStages; j++) {
                // Shifts the low bits of i out and into bitrev in reverse order; with 3 stages, 1
                // (001) becomes 4 (100) and 6 (110) becomes 3 (011).
                bitrev = (bitrev << 1) | (v & 1);
                v = v >> 1;
            }
            this.bitReversed[i] = bitrev;
        }
        // 计算正弦表
        for (int i = 0; i < this.fftSize / 2; i++) {
            // Angles 2πi/fftSize for i below fftSize/2 cover every twiddle factor the butterflies
            // index.
            this.sinTable[i] = Math.sin(i * 6.2831852 / this.fftSize);
            this.cosTable[i] = Math.cos(i * 6.2831852 / this.fftSize);
        }
    }

    /**
     * Walks frames hopSize apart from the start of inputBuffer, updates the spectral statistics
     * and counts speech and noise frames. It leaves pendingStart at the unconsumed tail.
     */
    private void detectSpeech(int accurancy) {
        noiseCount = 0;
        speechCount = 0;
        double[] tmpCunt = { 0.0, 0.0, 0.0, 0.0};
        int tmpLen = 0;
        // A frame runs only if it ends strictly before sampleCount: with frameSize 400, hopSize
        // 160 and 1000 samples, frames start at 0, 160, 320 and 480, then 640+400 fails, leaving
        // 360 pending.
        while (tmpLen + frameSize < sampleCount) {
            frameCount++;
            // 把待处理的帧乘以窗函数
            // 计算其能量
            double energy = 0;
            for (int i = 0; i < frameSize; i++) {
                windowedFrame[i] = inputBuffer[tmpLen + i] * window[i];
                // Energy uses the raw samples, not the windowed ones.
                energy += inputBuffer[tmpLen + i] * inputBuffer[tmpLen + i];
            }

            // Mean square in decibels; the small constant keeps an all-silent frame finite at
            // about -156.5 dB.
            energy = 10 * Math.log10(energy / frameSize + 2.2204e-16);
            // 对加窗后的帧进行傅利叶变换
            fft(windowedFrame, realPart, imagPart);

            // 计算功率谱
            powerSpectrum[0] = 0.0;
            for (int i = 1; i < halfSize; i++) {
                powerSpectrum[i] = realPart[i] * realPart[i] + imagPart[i] * imagPart[i];
            }

            // 低端边界：从第0个频谱点开始累加
            for (int i = 1; i < this.kernelHalfWidth; i++) {
                smoothedSpectrum[i] = 0.0;
                double sumValue = 0.0;
                for (int j = 0; j <= i + kernelHalfWidth; j++) {
                    smoothedSpectrum[i] += powerSpectrum[j] * kernel[j - i + kernelHalfWidth];
                    sumValue += kernel[j - i + kernelHalfWidth];
                }
                smoothedSpectrum[i] /= sumValue;
            }

            // Full windows: here the weight sum is kernelHalfWidth + 1, e.g. 3 for a half-width of
            // 2.
            for (int i = this.kernelHalfWidth; i < halfSize - 1 - this.kernelHalfWidth; i++) {
                smoothedSpectrum[i] = 0.0;
                int index = i - kernelHalfWidth;
                double sumValue = 0.0;
                for (int j = index; j <= i + kernelHalfWidth; j++) {
                    smoothedSpectrum[i] += powerSpectrum[j] * kernel[j - i + kernelHalfWidth];
                    sumValue += kernel[j - i + kernelHalfWidth];
                }
                smoothedSpectrum[i] /= sumValue;
            }

            // Upper edge is truncated at the last bin; bin halfSize-1 itself is never smoothed and
            // stays 0.
            for (int i = halfSize - 1 - this.kernelHalfWidth; i < halfSize - 1; i++) {
                smoothedSpectrum[i] = 0.0;
                int index = i - kernelHalfWidth;
                double sumValue = 0.0;
                for (int j = index; j < halfSize; j++) {
                    smoothedSpectrum[i] += powerSpectrum[j] * kernel[j - i + kernelHalfWidth];
                    sumValue += kernel[j - i + kernelHalfWidth];
                }
                smoothedSpectrum[i] /= sumValue;
            }

            // 计功率谱平均值
            if ( accurancy == 1  &&  frameCount <= warmupFrames) {
                for (int i = 0; i < halfSize; i++) {
                    averageSpectrum[i] += smoothedSpectrum[i] / warmupFrames;
                    minSpectrum[i] += smoothedSpectrum[i] / warmupFrames;
                    prevSpectrum[i] += smoothedSpectrum[i] / warmupFrames;
                }
            } else {
                // 递归平均
                for (int i = 0; i < halfSize; i++) {
                    // Exponential average; with alphaSpectrum 0.9 each frame contributes 10% of
                    // its smoothed value.
                    averageSpectrum[i] = alphaSpectrum * averageSpectrum[i] + (1 - alphaSpectrum) * smoothedSpectrum[i];
                }
                // 计算功率谱最小值
                for (int i = 0; i < halfSize; i++) {
                    // While the average is above the minimum, the minimum moves toward a value
                    // built from the average and previous average at rate decayMinSpectrum.
                    // Otherwise it drops straight to the average, so it never exceeds it.
                    if (minSpectrum[i] < averageSpectrum[i]) {
                        minSpectrum[i] = decayMinSpectrum * minSpectrum[i] + (1 - decayMinSpectrum) *
                                         (averageSpectrum[i] - decayPrevSpectrum * prevSpectrum[i]) /
                                         (1 - decayPrevSpectrum);
                    } else {
                        minSpectrum[i] = averageSpectrum[i];
                    }
                }
                // 计算信噪比
                for (int i = 0; i < halfSize; i++) {
                    // The small constant prevents division by zero when a minimum bin is zero.
                    snrWeight[i] = alphaSnr * snrWeight[i] + (1 - alphaSnr) * (averageSpectrum[i] / (minSpectrum[i] + 2.2204e-16));
                }

                for (int i = 0; i < 4; i++) {
                    tmpCunt[i] = 0.0;
                }
                // 低频段
                for (int i = 1; i < lowBin; i++) {
                    if (snrWeight[i] >= bandThreshold0) {
                        tmpCunt[0]++;
                    }
                }
                // 中频段
                for (int i = lowBin; i < midBin; i++) {
                    if (snrWeight[i] >= bandThreshold1) {
                        tmpCunt[1]++;
                    }
                }
                // 高频段
                for (int i = midBin; i < highBin; i++) {
                    if (snrWeight[i] >= bandThreshold2) {
                        tmpCunt[2]++;
                    }
                }
                // 高频段
                for (int i = highBin; i <= halfSize - 2;  i++) {
                    if (snrWeight[i] >= bandThreshold3) {
                        tmpCunt[3]++;
                    }
                }

                double c23 = (tmpCunt[2] + tmpCunt[3]);
                // Fraction of all bins from midBin to halfSize-2 that passed, bands 2 and 3
                // together.
                c23 /= halfSize - 1 - midBin;
                boolean  hiFlag = false;
                if (c23 >= 0.5) {
                    hiFlag = true;
                }

                // Each count becomes a fraction of its band width; with the 512/16000 example the
                // widths are 63, 64, 64 and 64, and 19 of 63 bins gives 0.30, enough for a band to
                // count.
                tmpCunt[0] /= lowBin - 1;
                tmpCunt[1] /= midBin - lowBin;
                tmpCunt[2] /= highBin - midBin;
                tmpCunt[3] /= halfSize - 1 - highBin;
                int  flag = 0;
                for (int i = 0; i < 4; i++) {
                    // 4、判定临界，按照不同频段的阈值确定SNR的统计计数判定门限
                    if (tmpCunt[i] >= 0.3) {
                        flag++;
                    }
                }

                // Speech needs both enough energy and at least one band (or the combined upper
                // bands) with a high enough share of passing bins.
                if ( (energy >= energyThreshold) && ((flag >= 1) || (hiFlag == true)) ) {
                    speechCount++;
                } else {
                    noiseCount++;
                }
                // 记录上一帧平均功率谱
                System.arraycopy(averageSpectrum, 0, prevSpectrum, 0, halfSize);
            }
            tmpLen += hopSize;
        }
        
        // Samples from the first unprocessed frame start onward are kept for the next call.
        pendingStart = sampleCount - tmpLen;
    }

    /**
     * Iterative radix-2 forward transform of a real input of fftSize values. It writes the inputs
     * in bit-reversed order with zero imaginary parts, then combines pairs stage by stage, ending
     * with results in natural order.
     */
    private void fft(double[] pInVec, double[] pReVec, double[] pImVec) {
        // 比特逆置
        for (int i = 0; i < this.fftSize; i++) {
            pReVec[this.bitReversed[i]] = pInVec[i];
            pImVec[this.bitReversed[i]] = 0;
        }

        // FFT每个域计算
        int angInc = this.fftSize / 2;
        int loopSpan = 1;
        for (int i = 1; i <= this.fftStages; i++) {
            int lpLo = 0;
            int lpHi = lpLo + loopSpan;
            int lpCnt = 0;
            while (lpCnt < angInc) {
                int angp = 0;
                for (int k = 0; k < loopSpan; k++) {
                    double cRe = cosTable[angp];
                    double cIm = sinTable[angp];
                    // Multiplies the upper element by cos minus i·sin, the forward-transform
                    // twiddle, before the add and subtract.
                    double tmpRe = pReVec[lpHi] * cRe + pImVec[lpHi] * cIm;
                    double tmpIm = pImVec[lpHi] * cRe - pReVec[lpHi] * cIm;
                    pReVec[lpHi] = pReVec[lpLo] - tmpRe;
                    pImVec[lpHi] = pImVec[lpLo] - tmpIm;
                    pReVec[lpLo] = pReVec[lpLo] + tmpRe;
                    pImVec[lpLo] = pImVec[lpLo] + tmpIm;
                    lpLo++;
                    lpHi++;
                    angp += angInc;
                }
                lpCnt++;
                lpLo = lpLo + loopSpan;
                lpHi = lpLo + loopSpan;
            }
            angInc = angInc / 2;
            loopSpan = loopSpan * 2;
        }
    }

    /**
     * Appends the output block to a history capped at historyCapacity, dropping the oldest samples
     * first. For example, with capacity 1000, 900 stored and 300 new, the first 200 are dropped,
     * 700 shift to the front and the new 300 fill 700..999. The output block must not exceed
     * historyCapacity.
     */
    private void updateHistory() {
        int tmpLen = 0;
        //　历史缓存中的数据长度 + 当前帧数据长度　> 历史缓存的大小
        if (this.historyCount + this.outputLength > this.historyCapacity) {
            tmpLen = this.outputLength + this.historyCount - this.historyCapacity;
            short[] tmpBuf = new short[this.historyCount - tmpLen];

            System.arraycopy(this.historyBuffer, tmpLen, tmpBuf, 0, this.historyCount - tmpLen);
            System.arraycopy(tmpBuf, 0, this.historyBuffer, 0, this.historyCount - tmpLen);
            System.arraycopy(this.outputBuffer, 0, this.historyBuffer, this.historyCapacity - this.outputLength, this.outputLength);

            this.historyCount = this.historyCapacity;
        } else {
            System.arraycopy(this.outputBuffer, 0, this.historyBuffer, this.historyCount, this.outputLength);
            this.historyCount += this.outputLength;
        }
    }

    /**
     * Takes dataLen samples from inputBuf, runs detection, moves consumed samples to the output
     * buffer and updates the shared result. Null input or a non-positive length changes nothing.
     */
    public void processInput(short[] inputBuf, int dataLen, int accurancy) {
        if (inputBuf == null || dataLen <= 0) {
            return;
        }

        sampleCount = pendingStart + dataLen;
        // A block that would overflow bufferSize together with the tail is ignored.
        if (sampleCount > bufferSize) {
            return;
        }

        System.arraycopy(inputBuf, 0, inputBuffer, pendingStart, dataLen);
        speechCount = 0;
        noiseCount = 0;
        detectSpeech(accurancy);

        // speechFound is read before this call updates it, and outputBuffer still holds the
        // previous call's block, so the history receives the prior block.
        if ( detector.result.speechFound == false ) {
            // 更新历史缓存
            updateHistory();
        }

        // 输出缓存的数据正式支持处理的数据
        System.arraycopy(inputBuffer, 0, outputBuffer, 0, sampleCount - pendingStart);
        // outputLength equals the consumed sample count, the offset where the tail begins.
        outputLength = sampleCount - pendingStart; 

        // 更新待处理的数据
        short[] tmpBuf = new short[pendingStart];
        System.arraycopy(inputBuffer, outputLength, tmpBuf, 0, pendingStart);
        System.arraycopy(tmpBuf, 0, inputBuffer, 0, pendingStart);

        //　更新处理结果
        boolean speechState = false;

        // One speech frame anywhere in the block marks the whole call as active.
        if (speechCount > 0) {
            speechState = true;
        }

        // Each frame examined adds 0.01: after active speech, a silent call with 6 frames sets
        // endWaitTime to 0.06; a further silent call with 6 frames raises it to 0.12. Active calls
        // leave it unchanged.
        if (detector.result.speechActive && speechState == false) {
            detector.result.endWaitTime = (speechCount + noiseCount) * 0.01;
        } else if (detector.result.speechActive == false && speechState == false) {
            detector.result.endWaitTime += (speechCount + noiseCount) * 0.01;
        }

        detector.result.speechActive = speechState;
        
        // firstFound is set only on the call that first finds speech and is cleared on the next
        // active call; speechFound is never cleared here.
        if ( detector.result.speechActive == true  &&  detector.result.speechFound == false ) {
            detector.result.firstFound = true;
            detector.result.speechFound = true;
        } else if ( detector.result.speechActive == true  &&  detector.result.speechFound == true ) {
            detector.result.firstFound = false;
        }
    }

    /**
     * Copies the latest consumed block to outputBuf at startIndex and returns its length, or 0 for
     * a null target or an empty block. The same block is returned until the next processInput.
     */
    public int readOutput(short[] outputBuf, int startIndex) {
        if ((outputBuf == null) || ((outputLength) <= 0)) {
            return 0;
        }

        System.arraycopy(outputBuffer, 0, outputBuf, startIndex, outputLength);
        return outputLength;
    }

    /**
     * Copies the stored history to outputBuf at startIndex and returns its length, or 0 when there
     * is none or the target is null.
     */
    public int readHistory(short[] outputBuf, int startIndex) {
        if ((outputBuf == null) || ((historyCount) <= 0)) {
            return 0;
        }

        System.arraycopy(historyBuffer, 0, outputBuf, startIndex, historyCount);
        return historyCount;
    }
}
