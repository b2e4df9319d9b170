/*
 * Uploads one encoded audio chunk by HTTP POST and turns the server's reply into handler messages
 * for the owning MainProcess. run builds a query URL and an encrypted cookie header, posts
 * voiceData, and retries when the status is not 200, when the socket times out, or on other IO
 * errors. A 200 reply is parsed into this chunk's slot in the shared SpeechResponse array, and a
 * negative sequence number marks the final chunk. Results go out in chunk order under a class-wide
 * lock, and the task also delivers later slots that are already filled.
 */
package com.evrovan.speech.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrovan.speech.core.MainProcess;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.ErrorReporter;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.SpeechResponse;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;

/**
 * Http Upload Task<br>
 * 
 * 说明：1. ioErrRetryCounter指IO异常时重试的次数 ，	    最大限制2次
 *       2. retryCounter指status_code不为200时重试次数，	最大限制3次
 *       3. retryTimes指retryCounter与ioErrRetryCounter之和
 */
public class HttpRequestTask implements Runnable {

	/**
	 * Taken from config; each outgoing message is dropped while this is null or config is not
	 * looping.
	 */
	private Handler handler;
	
	/**用于加密cookie的appid*/
	private String appId = "";
	
	/**用于加密cookie的key*/
	private String accessKey = "";
	
	private String imei;

	private String sceneType;
	
	/**
	 * Chunk number. It is negative for the final chunk, whose absolute value is the chunk count;
	 * the chunk's slot in config.getChunks() is abs(sn)-1.
	 */
	private int sequenceNo;
	
	/**
	 * A negative level makes run return before any request is made.
	 */
	private int voiceLevel;
	
	private byte[] voiceData;
	
	private MainProcess config;
	
	/** 超时时间(毫秒) */
	private int readTimeout;

	/** 为1时进行重新发送，需要先延迟一段时间 */
	private int sendAgain;
	
	/**
	 * When true, a 200 reply is not read, and a non-200 failure after the last retry is not
	 * reported.
	 */
	private boolean quiet;
	
	private int clearHistory;
	
	private int needSemantics;
	
	private String city;
	
	private String lastIntent;

	public HttpRequestTask() {}
	
	/** 构建上传语音的任务 */
	public HttpRequestTask(String appId,String accessKey, String in, String sceneType, 
			int sn, int voiceLevel, byte[] voiceData, boolean quiet, 
			MainProcess config, int sendAgainFlag, int clearHistory, int needSemantics, String city, String lastIntent)
	{
		this.config = config;
		this.handler = config.getHandler();
		this.appId = appId;
		this.accessKey = accessKey;
		// config.getErrorCount() supplies both the read timeout and the resend delay, in
		// milliseconds.
		this.readTimeout = this.config.getErrorCount();
		this.imei = in;
		this.sceneType = sceneType;
		this.sequenceNo = sn;
		this.voiceLevel = voiceLevel;
		this.voiceData = voiceData;
		this.sendAgain = sendAgainFlag;
		this.quiet = quiet;
		this.clearHistory = clearHistory;
		this.needSemantics = needSemantics;
		this.city = city;
		this.lastIntent = lastIntent;
	}

	/**
	 * Reads until end of stream in blocks of 2600 chars, then closes the reader.
	 */
	private String readStream(InputStream is, String encoding) throws IOException {
		StringBuilder response = new StringBuilder();
		InputStreamReader sr = new InputStreamReader(is, encoding);
		char[] buffer = new char[2600];
		while (true) {
			int len = sr.read(buffer);
			if (len == -1) {
				break;
			} else {
				response.append(buffer, 0, len);
			}
		}
		sr.close();
		return response.toString();
	}
	
	/**
	 * The retryTime value is sent in the cookie as rt; run passes the sum of both retry counters.
	 * Redirects are not followed, and the plain cookie reaches the server only as the S-COOKIE
	 * header, after config.getEncryptedParams.
	 */
	private HttpURLConnection openConnection(URL url, int sn, int retryTime) throws IOException {
		// 创建HTTP连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);// 允许输出
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(20000);
		// Ordinary chunks use readTimeout; the final chunk (negative sn) waits a fixed 20000 ms.
		conn.setReadTimeout(sn >= 0 ? readTimeout : 20000);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(false);
		// 设置编码
		conn.addRequestProperty("Accept-Charset", "GBK");
		conn.addRequestProperty("Accept-Encoding", "identity");
		
		//report information in cookie
		String originalCookie = "id="+ appId +"&key=" + accessKey + "&in=" + imei + "&st=" + sceneType + 
				"&sn=" + sn + "&rt=" + retryTime + "&vl=" + voiceLevel + "&nt=" + config.getServerUrl() + 
				"&c=" + config.getOnlineMode() + "&v=7999" +
				"&province=" + URLEncoder.encode(config.getDefaultCity()) + "&city=" + URLEncoder.encode(config.getCity());
		
		// the key is masked in the log
		LogUtil.log("originalCookie:" + originalCookie.replace("&key=" + accessKey + "&", "&key=***&"));
		conn.addRequestProperty("S-COOKIE", config.getEncryptedParams(originalCookie));
		// 链接服务器
		conn.connect();
		return conn;
	}
	/**
	 * Sends message 7 with the code in arg1.
	 */
	private void sendErrorCode(int resultCode) {
		if (handler != null && config != null && config.isLooping()) {
	        Message msg = handler.obtainMessage(7);
	        msg.arg1 = resultCode;
			msg.sendToTarget();
		}
	}
	private void sendMessage(Bundle bundle, int wParam) {
		if (handler != null && config != null && config.isLooping()) {
	        Message msg = handler.obtainMessage(wParam);
	        msg.obj = bundle;
	        msg.sendToTarget();
		}
	}
	/**
	 * Sends message 10 with the status in arg1, so the session ends without the error message 7.
	 */
	private void sendQuitQuietly(int status) {
		LogUtil.log("HandleHTTPRequestTask# sendWarningMsg, MSG_QUIT_QUIETLY");
		if (handler != null && config != null && config.isLooping()) {
			Message msg = handler.obtainMessage(10);
			msg.arg1 = status;
			msg.sendToTarget();
		}
	}
	

	@Override
	public void run() {
		int lastPackageOffset = 0;
			
		// Only the final chunk sets the pending count, and only if none is set yet; sn -5 sets 5.
		if(sequenceNo<0 && config.getPendingCount()==0) {
			config.setPendingCount(Math.abs(sequenceNo));
		}
		
		final int retryCounter_max = 3; //服务端返回码不为200时的最大重试次数
		final int ioErrRetryCounter_max = 2; //IO异常时的最大重试次数
		int ioErrRetryCounter = 0; //用于标记IO异常时的重试次数
		int retryCounter = 0; //用于标记服务端返回码不为200时的重试次数
		
		if (voiceLevel < 0)
			return;
		
		// A resend first waits readTimeout ms, then gives up if config.getSequence() has become
		// non-zero or the sleep is interrupted.
		if (sendAgain==1) {
			try {
				Thread.sleep(readTimeout);
				int nStart=config.getSequence();
				
				if(nStart!=0) {
					return;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
		
		// begin business loop
		while (true) {
			// Reset on every pass; the finally block disconnects it on every exit, including
			// continue and return.
			HttpURLConnection httpURLConn = null;
			try {
				String htsProtocol = "https://";
				String htsServer = "open.speech.evrovan.com";
				// Rebuilt on every pass, so a retry picks up current location values. City and
				// lastIntent are URL-encoded; the numbers use a dot whatever the locale.
				String urlfile = String.format(Locale.US, htsProtocol + htsServer 
						+ "?sequence_no=%d&appid=%s&accessKey=%s&imei_no=%s"
						+ "&clearHistory=%d&needSemanticsRes=%d&v=%d"
						+ "&city=%s&lat=%f&lon=%f&packageName=%s&lastIntent=%s",
						sequenceNo,appId,accessKey,imei,
						clearHistory,needSemantics,7999,
						URLEncoder.encode(city,"utf-8"),CustomizeSetting.getLatitude(), CustomizeSetting.getLongitude(), config.getPackageName(), URLEncoder.encode(String.valueOf(lastIntent), "utf-8"));
				// the access key is masked in the log
				String logUrl = urlfile.replace("&accessKey=" + accessKey + "&", "&accessKey=***&");
				// The final chunk is logged at error level so that it stands out.
				if( sequenceNo<0 ) {
					LogUtil.loge(String.format("%s&sendAgain=%d&retryCounter=%d&voiceLen=%d", logUrl,sendAgain,retryCounter,(null==voiceData? 0 : voiceData.length)));
				}
				else {
					LogUtil.log(String.format("%s&sendAgain=%d&retryCounter=%d&voiceLen=%d", logUrl,sendAgain,retryCounter,(null==voiceData? 0 : voiceData.length)));
				}
				
				URL uploadURL = new URL(urlfile);//初始化URL
				httpURLConn = openConnection(uploadURL, sequenceNo, retryCounter+ioErrRetryCounter);
				
				DataOutputStream dos = new DataOutputStream(httpURLConn.getOutputStream());//数据的输出流
					
				// A null voiceData posts an empty body.
				if (voiceData != null) {
					dos.write(voiceData);
				}
				dos.flush();
				dos.close();
				
				int status_code = httpURLConn.getResponseCode();
				LogUtil.log("sequenceNo:"+sequenceNo + ",statusCode:"+status_code);
				
				// Only the final chunk records its HTTP status in config.
				if(sequenceNo<0) {
					config.setSequence(status_code);
				}
				// A non-200 status retries at once, with no delay. It shares retryCounter with
				// socket timeouts, so together they allow three retries before error -102.
				if (status_code != HttpURLConnection.HTTP_OK) {
					//重试次数retryCounter < 最大重试次数retryCounter_max
					
					if( retryCounter < retryCounter_max) {
						LogUtil.loge( String.format( "sn:%d, abnormal status_code=%d, retryCounter=%d, retry counter will ++ , retry later",
								sequenceNo,status_code,retryCounter ) );
						
						httpURLConn.disconnect();
						retryCounter ++;
						continue;
					}
					else {
						LogUtil.loge( String.format( "sn:%d, abnormal status_code=%d, retryCounter=%d ， "
								+ "exceeds limit, request will exit!", sequenceNo,status_code,retryCounter ) );

						if(!quiet && handler != null && config != null && config.isLooping()) {
					    	Message msg = handler.obtainMessage(7);
					        msg.arg1 = -102;
					        ErrorReporter.report(ErrorReporter.TAG,msg.arg1,imei,sceneType,sequenceNo,"status code:"+status_code+" and send again over "+retryCounter+"times");
							msg.sendToTarget();
						}
						
						return;
					}
				} else {
					// In quiet mode a 200 status is enough; the body is never read or parsed.
					if(quiet) {
						return;
					}
					InputStream is = httpURLConn.getInputStream();
					String response = readStream(is, "utf-8");

					LogUtil.log(String.format("sn:%d,reply content:%s", sequenceNo,response));
					
					is.close();
					httpURLConn.disconnect();
					
					SpeechResponse[] result = config.getChunks();
					// Example: sn -3 and sn 3 both map to slot 2.
					int index = Math.abs(sequenceNo)-1;
					synchronized (HttpRequestTask.class) {
						// Only a slot still at status -65 is parsed, so a second reply for the
						// same chunk returns here. The sn 0 check comes first and keeps index -1
						// from being used.
						if (sequenceNo != 0 && result[index].getStatus() == -65 ) {
							result[index].parse(response);
						}
						else {
							return;
						}
					}
					
					// A negative status after parsing is reported as -104, and nothing is
					// delivered.
					if(result[index].getStatus() < 0) {
						sendErrorCode(-104);
						LogUtil.loge(String.format("sn:%d, status code:%d",sequenceNo,result[index].getStatus()));
						return;
					}else {
						synchronized (HttpRequestTask.class) {
							// Only the task whose chunk is next in order delivers. Its loop then
							// moves on through later slots that are already parsed. Example:
							// speech mode is 2, chunk 3 arrived first, and now chunk 2 (index 1)
							// arrives. Slot 1 is sent as 9, the mode becomes 3, slot 2 is not -65
							// so it is sent as well, and the loop stops at the first -65 slot or
							// at the max audio time.
							if(index+1==config.getSpeechMode()) {
								do {
									lastPackageOffset = config.getPendingCount();
									boolean usehttps = config.isUseHttps();
									//last packet
									if (lastPackageOffset > 0 && index == --lastPackageOffset) {
										//speech答案ok
										if(result[index].getStatus()>1 && result[index].getAmount()>0) {
											sendMessage(result[index].getBundle(), 6);
											return;
										}

										if(usehttps) {
											sendQuitQuietly(-107);
										}else {
											sendErrorCode(-107);
										}
										return;
									}
									//speech答案ok
									if(result[index].getStatus()>1 && result[index].getAmount()>0) {
										// After the first partial answer, an empty final result
										// ends the session quietly rather than as an error.
										if(!config.isUseHttps()) {
					        				config.setUseHttps(true);
					        			}
										sendMessage(result[index].getBundle(), 9);
									}
									
									index++;
									config.setSpeechMode(index+1);
								} while (index<CustomizeSetting.getMaxAudioTime() && result[index].getStatus()!=-65);
							}else {
								return;
							}
						}
					}
					break;
				}
			} catch (java.net.SocketTimeoutException e) {
				if(retryCounter < retryCounter_max) {
					LogUtil.loge( String.format( "sn:%d, SocketTimeoutException：%s, retryCounter=%d, will retry later",
							sequenceNo,e.getMessage(),retryCounter ) );
					retryCounter ++;
					continue;
				}
				else {
					e.printStackTrace();
					LogUtil.loge( String.format( "sn:%d, SocketTimeoutException：%s, retryCounter=%d, "
							+ "exceeds limit, request will quit!!",
							sequenceNo,e.getMessage(),retryCounter ) );
					
					ErrorReporter.report(ErrorReporter.TAG, -101, imei, sceneType, sequenceNo, e);
					sendErrorCode(-101);
					break;
				}
			} catch (java.net.MalformedURLException e) {
				e.printStackTrace();
				sendErrorCode(-104);
				LogUtil.loge( String.format( "sn:%d, MalformedURLException:%s",
						sequenceNo,e.getMessage() ) );
				break;
			} catch (java.net.ProtocolException e) {
				e.printStackTrace();
				
				ErrorReporter.report(ErrorReporter.TAG, -112, imei, sceneType, sequenceNo, e);
				sendErrorCode(-112);
				LogUtil.loge(String.format("sn:%d, ProtocolException：%s",
						sequenceNo, e.getMessage()));
				break;
			} catch (java.io.UnsupportedEncodingException e) {
				e.printStackTrace();
				sendErrorCode(-104);
				LogUtil.loge( String.format( "sn:%d, UnsupportedEncodingException:%s",
						sequenceNo,e.getMessage() ) );
				break;
			} catch (java.io.IOException e) {
				if(ioErrRetryCounter < ioErrRetryCounter_max){
					LogUtil.loge( String.format( "sn:%d, IOException:%s, ioErrRetryCounter:%d, ioErrRetryCounter will ++ and try again",
							sequenceNo,e.getMessage(),ioErrRetryCounter ) );
					ioErrRetryCounter ++ ;
					
					try {
						//休眠500毫秒后再进行重传
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
	    			continue;
				}
				else {
					LogUtil.loge( String.format( "sn:%d, IOException:%s, ioErrRetryCounter:%d, exceeds limit, request will exit",
							sequenceNo,e.getMessage(),ioErrRetryCounter ) );
					e.printStackTrace();
					
					ErrorReporter.report(ErrorReporter.TAG, -113, imei, sceneType, sequenceNo, e);
					sendErrorCode(-113);
					break;
				}
			} catch (org.json.JSONException e) {
				e.printStackTrace();
				sendErrorCode(-104);
				LogUtil.loge( String.format( "sn:%d, JSONException:%s",
						sequenceNo,e.getMessage() ) );
				break;
			} catch (java.lang.NumberFormatException e) {
				e.printStackTrace();
				sendErrorCode(-104);
				LogUtil.loge( String.format( "sn:%d, NumberFormatException:%s",
						sequenceNo,e.getMessage() ) );
				break;
			} finally {
				if (httpURLConn != null) {
					httpURLConn.disconnect();
				}
			}
		}
	}
}
