/*
 * Prepares the offline semantic model directory and answers text queries through the native
 * offlinesem library. initOfflineSem must run first: it stores the context and sets modelFolder
 * under the app's files dir. It then fills that directory by unzipping an archive from external
 * storage or by copying bundled assets. Callers pass getModelFolder() and a query to
 * obtainSemResultFromText, which calls the native getStringFormC.
 */
package com.evrovan.speech.offline.sem;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.utils.ArrayLogger;
import com.evrovan.speech.utils.FileOperator;
import com.evrovan.speech.utils.FileUtil;
import com.evrovan.speech.utils.LogUtil;

import java.io.File;

/**
 * 离线语义的Jni接口类
 * 
 */
public class OfflineSemJniInterface {

	/** 根据模型目录和文本返回语义结果 */
	private static native String getStringFormC(String configFolder, String query);

	static {
		// Runs once, when the class is initialised, before any native method can be called.
		System.loadLibrary("offlinesem");
	}

	/**
	 * 应用上下文
	 */
	static Context context = null;

	/**
	 * 语义离线模型位置
	 */
	static String modelFolder = null;

	/**
	 * 拷贝离线语义资源文件库
	 * 
	 * @param context
	 * @param fromExternal
	 *            boolean 是否从外部sd卡中初始化
	 */
	public static int initOfflineSem(Context context, boolean fromExternal) {
		OfflineSemJniInterface.context = context;

		// The path ends with a slash, so file names can be appended to it directly.
		modelFolder = context.getFilesDir().getAbsolutePath() + "/speech/sem/";
		LogUtil.log("mOfflineSemTargetFolder : " + modelFolder);

		int resultCode = 0;

		// The directory is created, emptied and then filled from the archive. The result is 0, or
		// -1 if the unzip throws, and the file check below is skipped.
		if (fromExternal == true) {
			// 创建语义文件夹
			File semanticTargetFolder = new File(modelFolder);
			if (!semanticTargetFolder.exists()) {
				semanticTargetFolder.mkdirs();
			}

			FileOperator.clearDir(semanticTargetFolder, null);

			String semPlaceFolder = Environment.getExternalStorageDirectory()
					.toString() + "/sogou/speech/sem/";
			String filename = "conf";
			try {
				FileUtil.unzip(semPlaceFolder + filename, modelFolder);
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = -1;
			}
			return resultCode;
		}

		if (OfflineSemJniInterface.context != null) {
			// 是否使用asset目录内的文件,如果布尔值为真则在asset内寻找文件,否则在sdcard内寻找文件
			if (SogouAsrSemEngine.isUseSemConfigInAsset()) {
				FileUtil.copyAssets(OfflineSemJniInterface.context, "config",
						modelFolder);
			} else {
				// 外部sd卡中拷贝资源文件到应用的私有目录
				String semPlaceFolder = Environment.getExternalStorageDirectory()
						.toString() + "/sogou/speech/sem/";
				String filename = "conf";
				LogUtil.log("mOfflineSemPlaceFolder:" + modelFolder);
				// 查询sharedpreference内是否已经初始化过离线模型资源文件
				SharedPreferences mPreferences = OfflineSemJniInterface.context
						.getSharedPreferences("has_init_offline_sem",
								Context.MODE_PRIVATE);
				// This flag makes extraction one-time: once it is set, later calls skip the unzip
				// and only verify the files. It is written only after a successful unzip, so a
				// failed attempt is retried on the next call.
				boolean from_model_place_or_not = mPreferences.getBoolean(
						"init_or_not_value", false);
				if (!from_model_place_or_not) {// 尚未初始化时从sd卡解压资源文件
					try {
						FileUtil.unzip(semPlaceFolder + filename, modelFolder);
						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putBoolean("init_or_not_value", true);
						editor.commit();// 内容写入
					} catch (Exception e) {
						LogUtil.loge("error occurred during init offline semantics files");
						e.printStackTrace();
						resultCode = -1;
						return resultCode;
					}

				} // lastly if not from above conditions, files have been copied
					// to the directory
			}
			// verify files in the target folder
			if (hasConfigFiles(modelFolder)) {
				resultCode = 0;
			} else {
				resultCode = -1;
			}
		} else {// must be from context
			resultCode = -1;
		}

		return resultCode;
	}

	/**
	 * 得到语义离线模型的存放路径
	 * 
	 * @return
	 */
	public static String getModelFolder() {
		return modelFolder;
	}

	/**
	 * 应用jni得到离线语义结果
	 * 
	 * @param modelPath
	 *            模型路径
	 * @param queryText
	 *            待运行文本
	 * @return String
	 */
	public static String obtainSemResultFromText(String modelPath,
			String queryText) {
		LogUtil.log(String
				.format("OfflineSemJniInterface,obtainSemResultFromText, path:%s, text:%s ",
						modelPath, queryText));
		// Stays null if the native method cannot be linked, so callers must handle a null result.
		String result = null;

		try {
			result = getStringFormC(modelPath, queryText);
		} catch (UnsatisfiedLinkError e) {
			LogUtil.loge("Failed to pocketDestroyModel:" + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 验证文件
	 * 
	 * @param path
	 *            文件路径
	 * @return 是否有配置文件
	 */
	public static boolean hasConfigFiles(String path) {
		File confFolder = new File(path);
		if (confFolder.isDirectory()) {
			// 该路径下有文件
			String[] configFiles = confFolder.list();
			ArrayLogger.logArray(configFiles, "configs files under sdcard");
			// list() can return null, and that case counts as missing, like an empty directory.
			return configFiles != null && configFiles.length > 0;
		} else {
			LogUtil.loge("config files not properly exist");
			return false;
		}
	}
}
