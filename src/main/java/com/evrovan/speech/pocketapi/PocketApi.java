/*
 * Wraps a native offline speech decoder reached through PocketJNIInterface. initApi loads a model
 * from a raw resource or a file path, adds any names, writes the result to a private app file and
 * records success in default shared preferences; initDecoder then loads that file into the
 * decoder. start2 starts a thread whose Looper owns a DecodeHandler, and all decoding work runs
 * there as messages: 0 starts, 1 carries audio copied in by putData2, and 3 feeds the leftover
 * samples, fetches the result for the listener and quits the loop. Audio is regrouped into fixed
 * chunks of bufferSize samples numbered from 1, and the final partial chunk is sent under the
 * negated number.
 */
package com.evrovan.speech.pocketapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.listener.OnlineAsrListener;
import com.evrovan.speech.utils.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class PocketApi implements Runnable{
	
	/**
	 * Holds the handler of the most recently started run() of this instance.
	 */
	private DecodeHandler handler = null;
	/**
	 * Lets start2 block until run() has created handler and queued the start message, so callers
	 * can post to the new handler as soon as start2 returns.
	 */
	private CountDownLatch handlerReady;
	private String modelFileName = "model.bin";
	private int resourceId = -1;
	/**
	 * Staging area for regrouping incoming audio, allocated in initDecoder at twice bufferSize,
	 * although appendData only fills it up to bufferSize samples.
	 */
	private short[] dataBuffer= null;
	/**
	 * Number of the next full chunk handed to the native setData; message 0 resets it to 1, and
	 * the final chunk goes out with it negated.
	 */
	private int dataIndex = 0;
	/**
	 * Samples held in dataBuffer that have not been fed yet; this stays below bufferSize whenever
	 * appendData returns.
	 */
	private int reservedLen = 0;
	private OnlineAsrListener listener = null;
	private Context context;
	private boolean running = false;
	/**
	 * Utterance limit in seconds; feedData converts it to samples as maxTimeSec * sampleRate,
	 * which is 480000 at the defaults of 30 s and 16000 Hz.
	 */
	private int maxTimeSec = 30;
	private int bufferSize = 8192;
	private String appDirName = "SogouSpeech";
	private String plpDirName;
	private String wavDirName;
	private String debugDir;
	private boolean debugMode;
	private String filesDirPath;
	private boolean initialized;
	private int sampleBits;
	private int sampleRate;
	private String namesFileName = "names.wrd";
	private String[] names = null;
	/**
	 * Set by cancel2 and cleared by start2; while true, the leftover samples are not fed and no
	 * result or fetch error reaches the listener.
	 */
	private volatile boolean canceled;
	/**
	 * Set once deliverResult has a result; putData2 then drops further audio until start2 clears
	 * it.
	 */
	private boolean hasGottenResult;
	private short[] wavData;
	/**
	 * Total samples fed to the native decoder in this run, checked against the time limit before
	 * every feed.
	 */
	private int wavLen;
	private String utteranceId;
	/**
	 * Output arrays for the native getResult (256 bytes of text, two offsets, one score), read by
	 * deliverResult.
	 */
	private int[] resultOffsets;
	private float[] resultScores;
	private byte[] resultBytes;
	/**
	 * Once set, nothing after construction clears it: start2, putData2 and initApi refuse to work,
	 * data messages are skipped, and the stop message just quits the loop.
	 */
	private volatile boolean hasError;
	private final String contactTag = "<contactname>";
	private final String appTag = "<appname>";
	private final String musicTag =  "<music>";
	private final String musicianTag = "<musician>";
	private String modelPath;
	
	
	/**
	 * Takes the model from a raw resource; samples are treated as 16-bit at 16000 Hz.
	 */
	public PocketApi(Context context, int resourceId) {
		int bits = 16;
		int rate = 16000;
		hasError = false;
		initialized = false;
		initConfig(context, resourceId, bits, rate);
	}
	
	
	/**
	 * A resource id of -1 makes initApi read the model from modelPath instead of a raw resource.
	 */
	public PocketApi(Context context, String modelPath) {
		int bits = 16;
		int rate = 16000;
		hasError = false;
		initialized = false;
		initConfig(context, -1, bits, rate);
		this.modelPath = modelPath;
	}
	
	
	/**
	 * Runs only on the decoder thread for message 1. It tops dataBuffer up to bufferSize, feeds
	 * it, feeds further full chunks copied from audioData, and keeps the remainder at the buffer
	 * start. With reservedLen 5000 and dataLen 20000, 3192 samples complete the first chunk, two
	 * more chunks of 8192 follow from offsets 3192 and 11384, and 424 samples remain as
	 * reservedLen. It returns -1 at the first failed feed.
	 */
	private int appendData(short[] audioData, int dataLen) {
		if(reservedLen + dataLen >= bufferSize) {	
			int pos1 = bufferSize - reservedLen;
			System.arraycopy(audioData, 0, dataBuffer, reservedLen, pos1);
			LogUtil.log("PocketApi # setData , pos1, mIdx:" + dataIndex);
			if(feedData(dataBuffer, bufferSize, dataIndex) < 0) {
				LogUtil.loge("Failed to setData in recvData()-1, idx: " + dataIndex);
				return -1;
			}
			dataIndex++;
			int leftLen = dataLen - pos1;
			LogUtil.log("leftLen: " + leftLen);
			while (leftLen >= bufferSize) {
				System.arraycopy(audioData, pos1, dataBuffer, 0, bufferSize);
				LogUtil.log("PocketApi # setData , pos2, mIdx:" + dataIndex);
				if(feedData(dataBuffer, bufferSize, dataIndex) < 0) {
					LogUtil.loge("Failed to setData in recvData()-2, idx: " + dataIndex);
					return -1;
				}
				dataIndex ++;
				pos1 += bufferSize;
				leftLen = dataLen - pos1;
			}
			System.arraycopy(audioData, pos1, dataBuffer, 0, leftLen);
			reservedLen = leftLen;
		} else {	
			System.arraycopy(audioData, 0, dataBuffer, reservedLen, dataLen);
			reservedLen += dataLen;
		}
		return 0;
	}
	
	/**
	 * Stores the sample format and model source and makes sure the external app directory exists
	 * as a directory. The preference init flag is created as false only if absent, so a model
	 * prepared by an earlier initApi stays marked ready.
	 */
	private void initConfig(Context context, int resId, int sampleBits, int sampleRate) { 
		resourceId = resId;
		this.context = context;
		this.sampleBits = sampleBits;
		this.sampleRate = sampleRate;
		filesDirPath = this.context.getFilesDir().getPath() + "/";
		String sdcard = Environment.getExternalStorageState();
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/" +
					appDirName);
			if(dir.exists()) {
				if(!dir.isDirectory()) {
					Log.w("PocketAPI", "api dir[" + Environment.getExternalStorageDirectory() + "/" +
						appDirName + "] exists but not is directory, delete");
					// A plain file with the directory's name is removed first, because mkdirs
					// cannot create a directory in its place.
					dir.delete();
					dir.mkdirs();
				}
			} else {
				dir.mkdirs();
			}
		}
		debugMode = false;		
		debugDir = Environment.getExternalStorageDirectory() + "/" +
					appDirName + "/debug/";
		wavDirName = "wavs/";
		plpDirName = "plps/";
		initialized = false;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		if(!prefs.contains("com.evrovan.speech.pocketapi.api_inited")) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("com.evrovan.speech.pocketapi.api_inited", false);
			editor.commit();
		}
	} 
	
	/**
	 * Updates both the Java-side sample limit used in feedData and the native limit, which takes
	 * milliseconds, so 30 s becomes 30000.
	 */
	public void setMaxTime(int sec) {
		maxTimeSec = sec;
		PocketJNIInterface.setMaxTimeInMilliSec(maxTimeSec * 1000);
	}
	

	/**
	 * Runs on the decoder thread's Looper and forwards each message to its owner; the weak
	 * reference lets the owner be collected while messages are still queued, and those messages
	 * are then dropped.
	 */
	static private class DecodeHandler extends Handler {
		
		WeakReference<PocketApi> ownerRef = null;
		
		DecodeHandler (Looper looper, PocketApi api) {
			super(looper);
			ownerRef = new WeakReference<PocketApi>(api);
		}
		
		@Override 
		public void handleMessage(Message msg) {
			PocketApi api = ownerRef.get();
			if(api != null) {
				api.dispatchMessage(msg);
			}
			
		}
	}
	
	/**
	 * Message 0 resets chunk numbering and starts native decoding; 1 carries an audio copy in obj
	 * with its length in arg1; 2 does nothing; 3 ends the run, with arg1 1 meaning the leftover
	 * samples are discarded. Once running is false, only message 3 gets through, so the loop can
	 * still be quit after an error.
	 */
	private void dispatchMessage(Message msg) {
		if(!running && msg.what != 3) {
			Log.w("PocketAPI", "Thread not running.");
			return;
		}
		switch(msg.what){
		case 0: // start decoding
			if(debugMode && debugDir != null) {
				utteranceId = String.valueOf(System.currentTimeMillis());
				PocketJNIInterface.setUtterance(utteranceId);
			}
			int idx = 1;
			// Numbering starts at 1, so the negated final number is always negative and never
			// zero.
			dataIndex = idx;
			reservedLen = 0;
			startDecode();					
			break;
		case 1: // audio data received
			if (hasError) {
				break;
			}
			short[] audioData = (short[]) msg.obj;
			int dataLen = msg.arg1;
           if( appendData(audioData, dataLen) < 0) 			
			{
				String err = "Failed to recvData.";
				LogUtil.loge(err);
			}
			break;
		case 2:
			break;
		case 3: // recording stopped
			if(hasError) {
				LogUtil.loge("PocketAPI # MSG_RECORD_STOPED, mHasPocketError ,return ");
				running = false;
				// No result is fetched after an error; the loop is simply ended.
				Looper.myLooper().quit();
				break;				
			}
			
			LogUtil.log(String.format("PocketAPI # receive MSG_RECORD_STOPED, msg.arg1:%d, mReserverDataLen:%d, mbCanceled:%b, if condition:%b",
							msg.arg1,
							reservedLen,
							canceled,
							(msg.arg1 == 0 && (reservedLen > 0) && !canceled)));
							
			LogUtil.log("PocketApi # setData, int MSG_RECORD_STOPED, mIdx:" + (-dataIndex));
			// The leftover samples are fed only on a stop with arg1 0 that was not canceled, under
			// the negated chunk number; for example, after two full chunks dataIndex is 3 and the
			// tail goes out as -3.
			if (msg.arg1 == 0 && reservedLen > 0) {
				if(!canceled) {
					if(feedData(dataBuffer, reservedLen, -dataIndex) < 0) {
						LogUtil.loge("Failed to setData, in MSG_RECORD_STOPED , idx: " + (-dataIndex));
						hasError = true;
					}
				}
			}
			// The result is fetched even after a cancel; deliverResult only withholds it from the
			// listener.
			deliverResult();

			running = false;
			// Quitting the Looper lets run() return and the thread end, so the next start2 needs a
			// new thread.
			Looper.myLooper().quit();
			break;
		default:
			Log.w("PocketAPI", "Unknown msg" + msg.what);
			break;
		}
	}
	
	public void setListener(OnlineAsrListener l) {
		listener = l;
	}

	public void setVadEnabled(boolean enabled) { 
		PocketJNIInterface.setVadEnabled(enabled);
	}
	
	public void setNames(String[] names) {
		this.names = names;
	}
	
	/**
	 * Notifies the listener first, then queues a discarding stop and sets the error flag, so later
	 * data is skipped and the stop just quits the loop.
	 */
	private void reportError (SpeechError e) {
		if(listener != null) {
			listener.onOfflineAsrError(e);
		}
		stopDecode2(true);
		hasError = true;
		running = false;
	}
	
	/**
	 * If the chunk would reach the sample limit, it queues a discarding stop and returns 0 without
	 * feeding; at the default 480000 with wavLen 475136, an 8192-sample chunk is refused. A
	 * negative native return reports -203 and yields -1. A positive one counts as fed but also
	 * ends the run with a discarding stop.
	 */
	private int feedData(short[] audioData, int dataLen, int idx) {
		if((wavLen + dataLen) >= (maxTimeSec * sampleRate)) {
			LogUtil.loge(String.format("exceeds time limit:%d", maxTimeSec * sampleRate));
		    stopDecode2(true);
			return 0;
		}
		int ret = PocketJNIInterface.setData(audioData, dataLen, idx);
		if(ret < 0) {
			LogUtil.loge("Failed to pocketSetData, idx: " + idx);
			reportError(new  SpeechError(-203, "pocket decode failed"));
			return -1;
		}
		if(ret > 0) {
			LogUtil.log("PocketJNIInterface.setData()'s ret > 0 , stopDecode(true)");
			stopDecode2(true);
		}
		if(debugMode && debugDir != null) {
			if((wavLen + dataLen) >= (maxTimeSec * sampleRate)) {	
				Log.w("PocketAPI", "mWavData overflow");
			} else {
				System.arraycopy(audioData, 0, wavData, wavLen, dataLen);
			}
		}
		wavLen += dataLen;
		return 0;
	}
	
	/**
	 * Copies the first dataLen samples so the caller may reuse its buffer and posts them as
	 * message 1. A negative idx then queues a normal stop behind that data, so the leftover
	 * samples are flushed in order.
	 */
	public void putData2(short[] buffer, int dataLen, int idx) { 
		if(hasError) {
			LogUtil.loge("PocketApi # putData ,mHasPocketError is true");
			return;
		}
		if(hasGottenResult) {
			LogUtil.log("PocketAPI # hasGottenOfflineResult is true in putData, return");
			return;			
		}
		if(!running) {
		     LogUtil.logw("offline pocket engine, Thread not running when pocket putData()");
			return;
		}
		int ret = 0;
		handler.obtainMessage(1, dataLen, 0, Arrays.copyOf(buffer, dataLen)).sendToTarget();
		if(ret < 0) {
			LogUtil.loge(String.format("recvData(wavData, wavLen:%d) returns %d < 0", dataLen, ret));
		}
		if(idx < 0) {
			stopDecode2(false);
		}
	}


	/**
	 * Posts message 3 with arg1 set to 1 when canceled is true. A discarding stop first removes
	 * queued audio messages and posted callbacks of this instance, so the stop runs before pending
	 * data; a normal stop leaves them ahead of it in the queue.
	 */
	private void stopDecode2(boolean canceled) {		
		if(!initialized) {
			if(listener != null) {
				listener.onOfflineAsrError(new SpeechError(-202, 
						"Pocket decoder not intialized when pocket stopDecode()"));	
			}
			hasError = true;
			return;
		}		
		if(canceled && handler != null) {
			handler.removeMessages(1);
			handler.removeCallbacks(this);
		}
		Message m = handler.obtainMessage(3);
		if (canceled) {
			m.arg1 = 1;
		} else {
			m.arg1 = 0;
		}
		m.sendToTarget();
	}
	
	/**
	 * Reads the persisted flag that initApi sets after saving the model, so it stays true across
	 * instances and app restarts.
	 */
	public boolean isInited() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if(prefs.getBoolean("com.evrovan.speech.pocketapi.api_inited", false)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * init offline asr
	 */
	public int initApi() {
		// Loads the model from modelPath or from the raw resource at its start offset, adds any
		// names, writes it to the private file modelFileName and frees the in-memory copy. It
		// returns 0 only after the save succeeded and the init flag is committed, and -1 on every
		// failure.
		LogUtil.log("PocketApi # initAPI");
		if(hasError) {
			LogUtil.loge("PocketApi # initAPI , mHasPocketError return -1");
			return -1;
		}
		AssetFileDescriptor modelFd = null; 
		FileDescriptor fd = null;
		FileInputStream inputStream = null;
		long startOffset = 0;
		try {
			if (resourceId == -1) {
				File modelFile = new File(modelPath);
				inputStream = new FileInputStream(modelFile);
				fd = inputStream.getFD();															
			} else {
				modelFd = context.getResources().openRawResourceFd(resourceId);

				fd = modelFd.getFileDescriptor();
				startOffset = modelFd.getStartOffset();
			}

			if(startOffset == -1 || fd == null) {
				return -1;
			}

			if( PocketJNIInterface.loadModel(fd, startOffset) < 0) {
			    LogUtil.loge("Failed to loadModel");
				return -1;
			}
		} catch (IOException e) {
			LogUtil.loge("offline asr model not found:" + e);
			hasError = true;
			return -1;
		} finally {
			// Closed on every exit from the try block, including the early returns above.
			if (inputStream != null) {
				try { inputStream.close(); } catch (IOException ignored) { }
			}
			if (modelFd != null) {
				try { modelFd.close(); } catch (IOException ignored) { }
			}
		}
				
		// A failed addNamesToModel is only logged; the model is saved without the names.
		if(names != null && names.length > 0) {
			if( PocketJNIInterface.addNamesToModel(names) < 0) {
				LogUtil.loge("Pocket # set names to model failed");
			}		
		}
		FileOutputStream outputStream;
		try {
			 outputStream = context.openFileOutput(modelFileName, Context.MODE_PRIVATE);
			 if( PocketJNIInterface.saveModel(outputStream.getFD()) < 0) {
				 LogUtil.logw("Failed to savdModel.");	
				 PocketJNIInterface.destroyModel();
				 outputStream.close();
				 hasError = true;
				 return -1;
			 } else {
				 outputStream.close();
			 }
		} catch (IOException e) {
			LogUtil.loge("Failed to open modelfile" + modelFileName + ",stacktrace:" + e);
			PocketJNIInterface.destroyModel();
			hasError = true;
			return -1;
		}

		// The in-memory model is freed because initDecoder reloads it from the saved file.
		PocketJNIInterface.destroyModel();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("com.evrovan.speech.pocketapi.api_inited", true);
		editor.commit();
		return 0;
	}
	
	/**
	 * init pocket asr decoder
	 */
	public int initDecoder() {
		// It needs initApi's persisted flag; without it, it reports -201 and sets the error flag.
		// A second call returns 0 without reallocating. Otherwise it allocates the staging and
		// result buffers, resets the limit to 30 s, loads the saved model into the native decoder
		// and calls setVadEnabled(false).
		if(!isInited()) {
			if(listener != null) {
				listener.onOfflineAsrError(new SpeechError(-201, 
						"Pocket API not initialized"));
			}
			LogUtil.loge("PocketAPI # API not inited initDecoder ");
			hasError = true;
			return -1;
		}

		if(initialized) {
			LogUtil.logw("PocketAPI # Decoder already inited in initDecoder.");
			return 0;
		}
			
		dataBuffer = new short[bufferSize * 2];
		resultBytes = new byte[256];
		resultOffsets = new int[2];
		resultScores = new float[1];
		running = false;
		setMaxTime(30);

		FileInputStream inputStream;
		try {
			inputStream = context.openFileInput(modelFileName);
			if (PocketJNIInterface.initDecoder(inputStream.getFD(), 0) < 0) {
				LogUtil.loge("PocketAPI # Failed to initDecoder");	
				inputStream.close();
				return -1;
			} else {
				inputStream.close();
			}	
		} catch (IOException e) {
			LogUtil.loge("Failed to open modelfile " + modelFileName);
			e.printStackTrace();
			return -1;
		} 	

		setVadEnabled(false);
		initialized = true;
		return 0;
	}
	
	/**
	 * Releases the result arrays and the native decoder; initDecoder must run again before start2,
	 * which otherwise reports -202.
	 */
	public void destroy3() {
		LogUtil.log("PocketAPI # destroy()");
		resultBytes = null;
		resultOffsets = null;
		resultScores = null;
		PocketJNIInterface.destroyDecoder();
		initialized = false;
	}

	/**
	 * Returns the negative native value or -1 on the error flag or any exception from the native
	 * call, so deliverResult handles every failure the same way.
	 */
	private int fetchResult() {
		int ret = 0;
		
		if(hasError) {
			LogUtil.loge("PocketApi # getResult ,mHasPocketError is true");
			return -1;
		}

		try{
		    LogUtil.loge("PocketJNIInterface.getResult");
			ret = PocketJNIInterface.getResult(resultBytes, resultOffsets, resultScores);
			if(ret < 0) {
				LogUtil.loge("PocketAPI # getResult, Failed to pocketGetResult");
				return ret;
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return -1;
		} catch(Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	/**
	 * Runs on the decoder thread at the stop message. A fetch failure is reported as -203 unless
	 * the run was canceled. The text is decoded from resultBytes and trimmed, which also strips
	 * trailing zero bytes, and a leading '^' is removed, so the bytes '^','o','k' followed by
	 * zeros reach the listener as "ok". Debug mode also passes both offsets.
	 */
	private void deliverResult () {
		if(hasError) {
			return;
		}
		
		if(fetchResult() < 0) {
			LogUtil.loge("PocketAPI # fail to get result");
			if(!canceled) {
				reportError(new  SpeechError(-203, "pocket decode failed"));
			}
			return;
		}
		
		if(listener != null && !canceled) {
			String resultString = (new String(resultBytes)).trim();
			if(resultString.length() != 0 && resultString.charAt(0) == '^') {
				if(debugMode) {
					listener.onOfflineAsrResult(
							resultString.substring(1), 
							resultOffsets[0], 
							resultOffsets[1], 
							resultScores[0]);
				} else {
					listener.onOfflineAsrResult(
							resultString.substring(1), 
							resultScores[0]);
				}
			} else {
				if(debugMode) {
					listener.onOfflineAsrResult(resultString, 
							resultOffsets[0],
							resultOffsets[1],
							resultScores[0]);
				} else {
					listener.onOfflineAsrResult( resultString, resultScores[0]);
				}
			}
		}
		// Set even when the listener was skipped, so putData2 drops audio that arrives after the
		// result.
		running = false;
		hasGottenResult = true;
	}
	
	/**
	 * running is set before the native call so that a failure, through reportError, turns it false
	 * again.
	 */
	private int startDecode() {
		running = true;
		if( PocketJNIInterface.startDecode() < 0) {
			LogUtil.loge("PocketAPI # failed to pocketStartDecode");
			reportError(new  SpeechError(-203, "pocket decode failed"));
			return -1;
		}
		return 0;
	}
	
	/**
	 * Refuses to start on the error flag, on an uninitialized decoder (-202) or while a run is
	 * active. Otherwise it starts the decoder thread and waits on the latch until run() has the
	 * handler and the start message queued, then resets wavLen and canceled.
	 */
	public void start2() {
		if(hasError) {
			LogUtil.loge("PocketApi # start , mHasPocketError is true");
			return;
		}
		if(!initialized) {
			if(listener != null) {
				listener.onOfflineAsrError(new SpeechError(-202, 
						"Pocket decoder not intialized when pocket start()"));
			}
			hasError = true;
			LogUtil.loge("PocketAPI #  decoder not intialized when pocket start()");
			return;
		}
		if(running){
			LogUtil.logw("Thread already running in pocket start()");
			return;
		}
		hasGottenResult = false;
		handlerReady = new CountDownLatch(1);
		try {
			new Thread(this).start();
			handlerReady.await();
		} catch (IllegalThreadStateException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e2) {
			// The interrupt status is restored, and start2 returns without waiting any longer.
			Thread.currentThread().interrupt();
		}
		wavLen = 0;
		canceled = false;
	}

	public void onIdle() {
	}

	
	/**
	 * Marks the run canceled and queues a normal stop: audio already queued is still fed, but the
	 * leftover samples are dropped and no result reaches the listener.
	 */
	public void cancel2() {
		if(!initialized) {
			if(listener != null) {
				listener.onOfflineAsrError(new SpeechError(-202, 
						"Pocket decoder not initialized when pocket cancel()"));
			}
			hasError = true;
			return;
		}
		if(!running) {
			Log.w("PocketAPI", "Thread not running");
			return;
		}
		canceled = true;
		stopDecode2(false);
	}

	/**
	 * Body of the decoder thread. Message 0 is queued before the latch opens, so it comes before
	 * any audio posted after start2 returns, and Looper.loop() blocks until message 3 quits it.
	 */
	@Override
	public void run() {
		running = true;
		Looper.prepare();
		handler = new DecodeHandler(Looper.myLooper(), this);
		Message codingMsg = handler.obtainMessage(0);
		codingMsg.sendToTarget();
		handlerReady.countDown();
		Looper.loop();
	}
}
