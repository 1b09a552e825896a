/*
 * Keeps a local copy of a JSON main config, and the asset files it lists, in step with a server.
 * At construction the main config is read from internal storage or copied out of the APK asset
 * directory, each listed asset is copied or unzipped into the storage directory, and then a
 * version request is started. If the server version differs from the saved one, a new main config
 * is downloaded into a temp directory. Each asset whose saved version differs is then downloaded,
 * MD5-checked against its hash and moved into place. Per-asset versions live as small files under
 * a hidden directory in storage, and the listener's onGetConfigStatus(true) is the completion
 * signal on both the success and failure paths.
 */
package brasaria.android.configure;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Configure_AssetsManager {

	/**
	 * Name of the main config inside the APK asset directory and under the storage and temp paths;
	 * also the key its version is saved under.
	 */
	private static final String ASSET_MAIN_CONF_NAME = "main.cnf";
	/**
	 * Directory under the storage path that holds one version file per asset, named after the
	 * asset with ".ver" appended.
	 */
	private static final String ASSET_VERSION_NAME = ".ver";
	/**
	 * JSON key of the array in the main config whose entries become AssetInfoModel objects.
	 */
	private static final String ASSET_ROOT_NODE_NAME = "assets";
	private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
	/**
	 * Listing of the APK asset directory, fetched on first use by isFileInAssets and then reused;
	 * being static, it is shared by all instances.
	 */
	private static String[] mAssetsList;
	/**
	 * Set by the first getInstance call; the public constructor can still build instances that do
	 * not go through it.
	 */
	private static Brasaria_Configure_AssetsManager mConfigureAssetsManager;
	private String mAssetDir; // asset路径
	private String mConfigureUpdateUrl; // 版本信息路径
	private String mStoragePath; // 分析好的配置文件存放路径
	private String mTempStoragePath; // 存放下载配置文件的缓存路径
	/**
	 * Base URL taken from the server's version reply; the main config URL and every asset URL are
	 * built by appending to it, and updateAssetFiles returns early while it is unset.
	 */
	private String mConfigureFileDownLoadUrl;
	private AssetsManagerListener mListener;
	private Context mContext;
	/**
	 * Entries of the current main config as loaded by loadMainConfig; updates work on their own
	 * separately parsed list.
	 */
	private List<AssetInfoModel> mAssetInfoList;
	private LowVerData mLowVerData;

	/* getInstance by data */
	public static Brasaria_Configure_AssetsManager getInstance(Context context, String updateUrl, String dataPath, String tempDataPath, String assetDir, AssetsManagerListener listener) {
		// Only the first call builds the instance, prefixing dataPath and tempDataPath with the
		// app's files directory, e.g. "conf" becomes filesDir + "/conf"; later calls return that
		// instance and ignore all their arguments.
		if (mConfigureAssetsManager == null) {
			dataPath = context.getFilesDir() + "/" + dataPath;
			tempDataPath = context.getFilesDir() + "/" + tempDataPath;
			mConfigureAssetsManager = new Brasaria_Configure_AssetsManager(context, updateUrl, dataPath, tempDataPath, assetDir, listener);
		}
		return mConfigureAssetsManager;
	}

	/* AssetsManager construction */
	public Brasaria_Configure_AssetsManager(Context context, String updateUrl, String dataPath, String tempDataPath, String assetDir, AssetsManagerListener listener) {
		// Unlike getInstance, this uses the paths exactly as given, without resolving them against
		// the files directory.
		this.init(context, updateUrl, dataPath, tempDataPath, assetDir, listener);
	}

	/**
	 * Stores the arguments, then, only when the APK asset directory lists at least one entry,
	 * prepares storage, loads the local config synchronously and starts the network check. Any
	 * exception from listing or loading is reported as onGetConfigStatus(true), the same signal as
	 * a finished check.
	 */
	private void init(Context context, String updateUrl, String dataPath, String tempDataPath, String assetDir, AssetsManagerListener listener) {
		this.mContext = context;
		this.mConfigureUpdateUrl = updateUrl;
		this.mStoragePath = dataPath;
		this.mTempStoragePath = tempDataPath;
		this.mAssetDir = assetDir;
		this.mListener = listener;
		try {
			// The listing goes through the activity held in Brasaria_Entry_Model rather than
			// mContext; if that activity is null, the exception lands in the catch below.
			String[] configList = Brasaria_Entry_Model.mActivity.getAssets().list(mAssetDir);
			if (configList == null || configList.length == 0) {
				// With no bundled assets, nothing is loaded, no request starts and the listener is
				// not called.
				Logs.i("info", "Brasaria_Configure_AssetsManager mAssetDir is null");
			} else {
				File file = new File(mStoragePath);
				if (!file.exists()) {
					file.mkdirs();
				}

				file = new File(mStoragePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The local load runs first so that a version for main.cnf is saved before the
				// network callback compares against it.
				loadMainConfig();// 首先加载本地assets配置文件
				getInitNetData();
			}
		} catch (Exception e) {
			if (mListener != null) mListener.onGetConfigStatus(true);
		}
	}

	/* 获取版本更新动态数据 */
	private void getInitNetData() {
		// Requests the server's version info; the success callback either downloads a newer main
		// config or reports completion, and a failed request also reports completion.
		new Brasaria_Configure_Init_Net(Brasaria_Entry_Model.mActivity, mConfigureUpdateUrl, new Brasaria_Configure_Init_Net.OnCompleteListener() {

			@Override
			public void onComplete_Success(int statusCode, JSONObject res) {
				Logs.i("info", "getInitNetData res =" + res.toString());
				mLowVerData = new LowVerData(res);

				// readAssetVersion returns null when no version was saved, which never equals a
				// present server version, so that case takes the download path.
				String localMainConfigFileVersion = readAssetVersion(ASSET_MAIN_CONF_NAME);

				if (mLowVerData != null && !mLowVerData.version.equals(localMainConfigFileVersion)) {
					// 更新main.cnf配置文件
					mConfigureFileDownLoadUrl = mLowVerData.url;
					// The main config URL is the base url and idx joined with no separator, e.g.
					// url "base/" and idx "7" give "base/7".
					String configureUpdateUrl = mConfigureFileDownLoadUrl + mLowVerData.idx;
					updateMainConfigureFile(configureUpdateUrl);
				}
				else {
					Logs.i("info", "getInitNetData local mainConfigure file is new");
					if (mListener != null){
						mListener.onGetConfigStatus(true);
					}
				}
			}

			@Override
			public void onComplete_Fail(int statusCode) {
				Logs.i("info", "getInitNetData onComplete_Fail");
				if (mListener != null){
					mListener.onGetConfigStatus(true);
				}
			}
		}).start();
	}

	/* 加载本地初始配置文件 */
	private void loadMainConfig() {
		// Builds mAssetInfoList from the stored main.cnf, or else from the bundled copy, which it
		// also writes to storage. It then makes sure each listed asset exists under the storage
		// path, copying or unzipping missing ones from the APK. For each entry that passes the
		// path check, it saves the entry's hash as that asset's version, whether or not a copy was
		// needed or succeeded.
		if (Brasaria_Statics.IsNull(mStoragePath) || Brasaria_Statics.IsNull(mAssetDir)) {
			return;
		}
		// Same instance lock that getAssetPath takes; being reentrant, the nested calls from here
		// do not block.
		synchronized (Brasaria_Configure_AssetsManager.this) {
			File file = new File(mStoragePath);
			if (!file.exists()) {
				file.mkdirs();
			}

			 //首先判断mainConfig文件是否存在
			file = new File(mStoragePath + "/" + ASSET_MAIN_CONF_NAME);
			if (file.exists() && file.isFile()) {
				// 解析本地配置文件到mAssetInfoList
				mAssetInfoList = getAssetInfoList(mStoragePath + "/" + ASSET_MAIN_CONF_NAME);
				Logs.i("info", "loadMainConfig file exist");
				// A stored config that parses to nothing is deleted and the method re-enters, so
				// the nested pass takes the bundled-copy branch instead.
				if (mAssetInfoList == null || mAssetInfoList.size() == 0) {
					file.delete();
					loadMainConfig();
				}
				// The saved main.cnf version comes from the stored file's "version" field; a
				// missing field gives an empty string.
				String newMainConfigFileVersion = getMainConfigureVersion(Brasaria_FileUtils.read(mStoragePath + "/" + ASSET_MAIN_CONF_NAME));
				saveAssetVersion(ASSET_MAIN_CONF_NAME, newMainConfigFileVersion);
			} else {
				Logs.i("info", "loadMainConfig copy main.cnf to app");
				
				boolean isFileInAssets = isFileInAssets(ASSET_MAIN_CONF_NAME);
				if (isFileInAssets) {
					/* 从assets复制mainConfig文件并解析到mAssetInfoList */
					byte[] data = null;
					InputStream in = null;
					try {
						in = mContext.getAssets().open(mAssetDir + "/" + ASSET_MAIN_CONF_NAME);
						data = Brasaria_FileUtils.read(in);
						if (data != null && data.length > 0) {
							// For the bundled copy, the version is saved and the list parsed
							// before the bytes are written to storage.
							saveAssetVersion(ASSET_MAIN_CONF_NAME, getMainConfigureVersion(data));
							mAssetInfoList = getAssetInfoList(data);
							Brasaria_FileUtils.write(mStoragePath + "/" + ASSET_MAIN_CONF_NAME, data);
						}
					} catch (Exception e) {
					}
				}
			}

			// Entries are processed one by one; isNeedCopy is recomputed for each and reset at the
			// end of the loop.
			if (mAssetInfoList != null && mAssetInfoList.size() > 0) {
				boolean isNeedCopy = false;
				for (AssetInfoModel assetInfo : mAssetInfoList) {
					// Entries are skipped when their name, or for archives the name without its
					// last extension, resolves outside the storage directory; e.g. "../x.zip"
					// canonicalises above mStoragePath and is only logged. Archive "car/car1.zip"
					// is checked as "car/car1".
					if (!isInsideDir(mStoragePath, assetInfo.name)
							|| ("1".equals(assetInfo.zip) && !isInsideDir(mStoragePath, assetInfo.name.substring(0, assetInfo.name.lastIndexOf("."))))) {
						Logs.i("info", "loadMainConfig invalid asset name =" + assetInfo.name);
						continue;
					}
					String assetPath = "";
					if ("1".equals(assetInfo.zip)) {
						assetPath = getAssetPath(assetInfo.name.substring(0, assetInfo.name.lastIndexOf(".")));
					} else {
						assetPath = getAssetPath(assetInfo.name);
					}
					// getAssetPath returns "" unless the target is a regular file, or an existing
					// entry whose name has no dot, so a missing target or a dotted directory name
					// both lead to a copy.
					if (Brasaria_Statics.IsNull(assetPath)) {
						isNeedCopy = true;
					} else {
						File fp = new File(assetPath);
						if (!fp.exists()) {
							Logs.i("info", "loadMainConfig assetPath not exists");
							isNeedCopy = true;
						} else {
							isNeedCopy = false;
						}
					}
					if (isNeedCopy) {
						String assetName = mAssetDir + "/" + assetInfo.name;
						Logs.i("info", "loadMainConfig assetName =" + assetName);
						InputStream in = null;
						byte[] data = null;
						try {
							if ("1".equals(assetInfo.zip)) {
								// Archives are unpacked into a directory named after the archive
								// minus its extension, not stored as the archive itself.
								String unzipPath = mStoragePath + "/" + assetInfo.name.substring(0, assetInfo.name.lastIndexOf("."));
								safeUnzipFile(mContext.getAssets().open(assetName), unzipPath);
							} else {
								in = mContext.getAssets().open(assetName);
								data = Brasaria_FileUtils.read(in);
								if (data != null && data.length > 0) {
									Brasaria_FileUtils.write(mStoragePath + "/" + assetInfo.name, data);
								}
							}
						} catch (Exception e) {
							Logs.i("info", "loadMainConfig Copy e =" + e);
						}
					}
					// Saved even when the copy above failed, so a later update check compares
					// against this hash.
					saveAssetVersion(assetInfo.name, assetInfo.hash);
					isNeedCopy = false;
				}
			}
		}
	}

	/* 更新本地主配置版本资源文件 */
	public void updateMainConfigureFile(String configureUpdateUrl) {
		// Downloads the server's main config into the temp directory. If it parses to at least one
		// asset and its version differs from the saved one, it replaces the stored main.cnf and
		// starts the asset updates; the other outcomes call onGetConfigStatus(true).
		try {
			File file = new File(mTempStoragePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			final String path = mTempStoragePath + "/" + ASSET_MAIN_CONF_NAME;
			Logs.i("info", "updateMainConfigureFile path =" + path);

			file = new File(path);
			if (file.exists() && file.isFile()) {
				Logs.i("info", "updateMainConfigureFile del tempfile");
				// A leftover temp file is removed first, so a stale file from an earlier run is
				// not read as this download's result.
				file.delete();
			}
			new Brasaria_Configure_Download_Net(Brasaria_Entry_Model.mActivity, path, configureUpdateUrl, new Brasaria_Configure_Download_Net.OnCompleteListener() {

				@Override
				public void onComplete_Success(int statusCode) {
					try {
						byte[] data = Brasaria_FileUtils.read(path);
						// An absent or empty download is taken as nothing to update.
						if (data == null || data.length <= 0) { // 无需更新
							Logs.i("info", "updateMainConfigureFile not update");
							if (mListener != null)
								mListener.onGetConfigStatus(true);
						} else {
							String tempVersion;
							String currentVersion;
							tempVersion = (new JSONObject(new String(data, CHARSET_UTF8))).optString("version");
							currentVersion = readAssetVersion(ASSET_MAIN_CONF_NAME);
							List<AssetInfoModel> assetsObj = getAssetInfoList(data);

							Logs.i("info", "updateMainConfigureFile tempVersion=" + tempVersion + ", currentVersion =" + currentVersion);
							// Finding the same version, or no assets in the downloaded list, ends
							// the check without touching the stored files.
							if (assetsObj == null || assetsObj.size() == 0 || currentVersion.equals(tempVersion)) {
								if (mListener != null)  mListener.onGetConfigStatus(true);
							} else {
								/* 刷新主配置与资源文件 */
								Brasaria_FileUtils.copyFile(new File(path), new File(mStoragePath + "/" + ASSET_MAIN_CONF_NAME));
								// The stored main.cnf has just been replaced, but its saved
								// version is not rewritten here; loadMainConfig re-reads it from
								// the stored file when it next runs.
								updateAssetFiles(assetsObj);
							}
						}
					} catch (Exception e) {
						if (mListener != null) mListener.onGetConfigStatus(true);
					}
					// The temp main config is removed after both the normal path and a caught
					// exception.
					File tempFile = new File(path);
					if (tempFile.exists() && tempFile.isFile()) {
						tempFile.delete();
					}
				}

				@Override
				public void onComplete_Fail(int statusCode) {
					Logs.i("info", "updateMainConfigureFile fail");
					if (mListener != null) {
						mListener.onGetConfigStatus(true);
					}
				}
			}).start();
		} catch (Exception e) {
			if (mListener != null) mListener.onGetConfigStatus(true);
		}
	}

	/**
	 * For each asset in the downloaded list, decides whether a download is needed, fetches it into
	 * the temp directory, checks its MD5 against the entry's hash and installs it. A counter
	 * starting at the list size is decremented by onAssetDone once on each branch below, so the
	 * listener fires after the last entry, whether that entry finished inline or in a download
	 * callback.
	 */
	private void updateAssetFiles(final List<AssetInfoModel> assetsObj) {
		Logs.i("info", "updateAssetFiles start");
		// This return happens before any counter exists, so the listener is not called on this
		// path.
		if (Brasaria_Statics.IsNull(mConfigureFileDownLoadUrl) || Brasaria_Statics.IsNull(mStoragePath) || assetsObj == null || assetsObj.size() == 0) {
			return;
		}
		final int len = assetsObj.size();
		// E.g. with three assets, pending starts at 3 and the listener fires when the third
		// onAssetDone brings it to 0.
		final AtomicInteger pending = new AtomicInteger(len);
		for (int ii = 0; ii < len; ii++) {
			final String name = assetsObj.get(ii).name;
			final String ver = assetsObj.get(ii).hash;
			final String zip = assetsObj.get(ii).zip;
			final String assetUrl = assetsObj.get(ii).url;
			if (Brasaria_Statics.IsNull(name) || Brasaria_Statics.IsNull(ver) || Brasaria_Statics.IsNull(zip) || Brasaria_Statics.IsNull(assetUrl)) {
				onAssetDone(pending);
				continue;
			}
			// The name must resolve inside both directories, since the download is written under
			// temp and the result placed under storage.
			if (!isInsideDir(mStoragePath, name) || !isInsideDir(mTempStoragePath, name)
					|| (zip.equals("1") && !isInsideDir(mStoragePath, name.substring(0, name.lastIndexOf("."))))) {
				Logs.i("info", "updateAssetFiles invalid asset name =" + name);
				onAssetDone(pending);
				continue;
			}

			String assetPath = "";
			if (zip.equals("1")) {
				assetPath = getAssetPath(name.substring(0, name.lastIndexOf(".")));
			} else {
				assetPath = getAssetPath(name);
			}
			// A download is skipped only when the asset is already present and its saved version
			// equals the entry's hash.
			boolean isNeedUpdate = true;
			if (!Brasaria_Statics.IsNull(assetPath)) {
				File fp = new File(assetPath);
				if (fp.exists()) {
					String localLastVer = readAssetVersion(name);
					if (ver.equals(localLastVer)) {
						isNeedUpdate = false;
					}
				}
			}
			Logs.i("info", "updateAssetFiles isNeedUpdate =" + isNeedUpdate);
			if (isNeedUpdate) {
				final String filePath = mTempStoragePath + "/" + name;
				// The asset URL is the base url and the entry's url field joined with no
				// separator.
				String fileUrl = mConfigureFileDownLoadUrl + assetUrl;

				File file = new File(filePath);
				if (file.exists() && file.isFile()) {
					file.delete();
				}

				new Brasaria_Configure_Download_Net(Brasaria_Entry_Model.mActivity, filePath, fileUrl, new Brasaria_Configure_Download_Net.OnCompleteListener() {

					@Override
					public void onComplete_Success(int statusCode) {
						// Read before installing, for the comparison below.
						String oldFileVer = readAssetVersion(name);
						File tempFp = new File(filePath);
						if (!tempFp.exists()) {
							onAssetDone(pending);
							return;
						}
						// getFileMD5 gives lowercase hex, so the entry's hash must be written in
						// lowercase hex to match.
						String tempFileVer = getFileMD5(tempFp);
						Logs.i("info", "updateAssetFiles success oldFileVer =" + oldFileVer + ", tempFileVer = " + tempFileVer + ", ver =" + ver);
						// 只接受与目标md5一致的文件；已有版本时，还须与旧版本不同
						if (!tempFileVer.equals(ver) || (!Brasaria_Statics.IsNull(oldFileVer) && tempFileVer.equals(oldFileVer))) {
							onAssetDone(pending);
							return;
						}
						// An unzip exception is only logged; the version below is still saved and
						// the counter still decremented.
						if (zip.equals("1")) {
							try {
								String unzipPath = mStoragePath + "/" + name.substring(0, name.lastIndexOf("."));
								FileInputStream in = new FileInputStream(tempFp);
								safeUnzipFile(in, unzipPath);
							} catch (Exception e) {
								Logs.i("info", "updateAssetFiles safeUnzipFile e =" + e);
							}
						} else {
							String destFp = mStoragePath + "/" + name;
							Brasaria_FileUtils.copyFile(tempFp, new File(destFp));
						}
						saveAssetVersion(name, ver);
						if (tempFp.exists() && tempFp.isFile()) {
							tempFp.delete();
						}
						onAssetDone(pending);
					}

					@Override
					public void onComplete_Fail(int statusCode) {
						Logs.i("info", "updateAssetFiles fail");
						onAssetDone(pending);
					}
				}).start();
			} else {
				onAssetDone(pending);
			}
		}
	}

	/* 一个资源处理完毕（已更新、无需更新、跳过或失败），全部完毕时通知一次 */
	private void onAssetDone(AtomicInteger pending) {
		// decrementAndGet is atomic, so entries finishing on different download threads still
		// reach zero exactly once.
		if (pending.decrementAndGet() == 0 && mListener != null) {
			mListener.onGetConfigStatus(true);
		}
	}

	/* 安全地解压文件 rootFolder 不包含sep */
	private boolean safeUnzipFile(InputStream zipIn, String rootFolder) {
		// Unpacks into a subfolder of rootFolder named "tmp_unzip_" plus the current milliseconds,
		// moves its contents up into rootFolder with copyAsset, then deletes the subfolder.
		// Returns false for null input or an empty folder name, or when the unzip or the move
		// fails.
		if (zipIn == null || Brasaria_Statics.IsNull(rootFolder)) {
			return false;
		}
		String tmpFolder = rootFolder + "/" + "tmp_unzip_" + System.currentTimeMillis();
		boolean ret = Brasaria_FileUtils.unzip(zipIn, tmpFolder);
		if (ret) {
			ret = copyAsset(tmpFolder, rootFolder, true);
		}
		File tmp = new File(tmpFolder);
		tmp.delete();
		return ret;
	}

	/* 判断name对应的路径是否位于baseDir目录之内 */
	private static boolean isInsideDir(String baseDir, String name) {
		// Canonical paths resolve ".." and symbolic links, so "a/../../x" fails. The separator
		// appended to base rejects a sibling that shares its prefix, e.g. "/d/data2/x" against
		// base "/d/data", and also a name that resolves to baseDir itself; an IOException counts
		// as outside.
		if (baseDir == null || name == null) {
			return false;
		}
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/* 复制资源文件，isRemoveSrcDir为true时移动 */
	private boolean copyAsset(String srcDir, String destDir, boolean isRemoveSrcDir) {
		// Mirrors srcDir onto destDir recursively. When isRemoveSrcDir is true, files are renamed
		// into place and each emptied source directory deleted; otherwise files are copied. It
		// stops at the first failure and returns false, leaving moves already done in place.
		if (Brasaria_Statics.IsNull(srcDir) || Brasaria_Statics.IsNull(destDir)) {
			return false;
		}

		File srcFile = new File(srcDir);
		if (!srcFile.exists()) {
			return false;
		} else {
			if (srcFile.isDirectory()) {
				// 是文件夹 递归
				File[] subFiles = srcFile.listFiles();
				for (File f : subFiles) {
					if (!copyAsset(f.getAbsolutePath(), destDir + "/" + f.getName(), isRemoveSrcDir)) {
						return false;
					}
				}
				if (isRemoveSrcDir) {
					srcFile.delete();
				}
				return true;
			} else {
				// 文件 copy
				File destFile = new File(destDir);
				// An existing destination file is deleted first, so the rename or copy below
				// replaces it.
				if (destFile.exists()) {
					destFile.delete();
				}
				File parent = destFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				if (parent.exists() && parent.isFile()) {
					destFile.delete();
					destFile.mkdirs();
				}
				if (isRemoveSrcDir) {
					// When called from safeUnzipFile, source and destination both lie under
					// rootFolder, so a rename within the same storage suffices.
					return srcFile.renameTo(destFile);
				} else {
					return Brasaria_FileUtils.copyFile(srcFile, destFile);
				}
			}
		}
	}

	/* 获取主配置版本号 */
	private static String getMainConfigureVersion(byte[] data) {
		// Returns "" for null, empty or non-JSON data, and for JSON without a "version" field.
		String mainConfigVersion = "";
		try {
			if (data != null && data.length > 0) {
				mainConfigVersion = (new JSONObject(new String(data, CHARSET_UTF8))).optString("version");
			}
		} catch (Exception e) {
		}
		return mainConfigVersion;
	}

	/* 获取资源路径 */
	private String getAssetPath(String name) {
		// Returns the storage path when it is an existing regular file, or an existing entry whose
		// name has no dot, which is how unpacked archive directories such as "car/car1" are found;
		// anything else gives "".
		if (Brasaria_Statics.IsNull(name) || Brasaria_Statics.IsNull(mStoragePath)) {
			return "";
		}
		String path = "";
		synchronized (Brasaria_Configure_AssetsManager.this) {
			path = mStoragePath + "/" + name;
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				return path;
			} else {
				if (file.exists() && !name.contains(".")) {
					return path;
				}
				return "";
			}
		}
	}

	/* 资源是否在asset目录下 */
	private boolean isFileInAssets(String name) {
		// The listing is cached after the first call. Names are matched by substring, so
		// "main.cnf" also matches a listed "old_main.cnf".
		if (Brasaria_Statics.IsNull(name) && mContext == null) {
			return false;
		}
		boolean found = false;
		if (mAssetsList == null) {
			try {
				mAssetsList = mContext.getAssets().list(mAssetDir);
			} catch (Exception e) {
			}
		}
		for (String s : mAssetsList) {
			if (s.contains(name)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/* 获取md5 */
	private String getFileMD5(File file) {
		// Maps the whole file read-only, digests it, then writes each byte as two lowercase hex
		// digits, high nibble first, e.g. byte 0x3c gives "3c"; any exception makes it return "".
		char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		StringBuffer sb = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			FileChannel ch = in.getChannel();
			MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());

			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			byte[] bytes = md5.digest();
			int n = bytes.length;
			sb = new StringBuffer(2 * n);
			for (int i = 0; i < n; i++) {
				byte b = bytes[i];
				char c0 = hexDigit[(b & 0xf0) >> 4];
				char c1 = hexDigit[b & 0xf];
				sb.append(c0);
				sb.append(c1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return sb == null ? "" : sb.toString();
	}

	/* 保存资源版本号 */
	private boolean saveAssetVersion(String name, String version) {
		// Writes the version text to storage + "/.ver/" + name with "/" turned into "_" + ".ver",
		// e.g. "car/car1.zip" becomes ".ver/car_car1.zip.ver". A regular file sitting where that
		// directory belongs is replaced by a directory.
		if (Brasaria_Statics.IsNull(mStoragePath)) {
			return false;
		}
		String dirPath = mStoragePath + "/" + ASSET_VERSION_NAME;
		name = name.replaceAll("/", "_");
		File f = new File(dirPath);
		if (f.exists() && f.isFile()) {
			f.delete();
			f.mkdirs();
		}
		if (!f.exists()) {
			f.mkdirs();
		}
		return Brasaria_FileUtils.write(dirPath + "/" + name + ".ver", version.getBytes(CHARSET_UTF8));
	}

	/* 读取资源版本号 */
	private String readAssetVersion(String name) {
		// Uses the same file naming as saveAssetVersion. Returns null when the storage path is
		// unset or the file is missing or empty, so a saved "" also reads back as null.
		if (Brasaria_Statics.IsNull(mStoragePath)) {
			return null;
		}
		name = name.replaceAll("/", "_");
		byte[] data = Brasaria_FileUtils.read(mStoragePath + "/" + ASSET_VERSION_NAME + "/" + name + ".ver");
		if (data == null || data.length == 0) {
			return null;
		} else {
			return new String(data, CHARSET_UTF8);
		}
	}

	/* 获取InfoList列表对象 */
	private List<AssetInfoModel> getAssetInfoList(String filename) {
		// Returns null when the path is missing or is not a regular file.
		File file = new File(filename);
		if (file.exists() && file.isFile()) {
			byte[] data = Brasaria_FileUtils.read(filename);
			return getAssetInfoList(data);
		}
		return null;
	}

	/**
	 * Returns null for empty data, invalid JSON, a missing "assets" array (its length call throws
	 * and is caught) or an element that is not an object. A present but empty array gives an empty
	 * list, which callers treat like null.
	 */
	private List<AssetInfoModel> getAssetInfoList(byte[] data) {
		if (data == null || data.length <= 0) {
			return null;
		}
		List<AssetInfoModel> assetInfoList;
		try {
			JSONObject obj = new JSONObject(new String(data, CHARSET_UTF8));
			JSONArray rootInfo = obj.optJSONArray(ASSET_ROOT_NODE_NAME);
			assetInfoList = new ArrayList<Brasaria_Configure_AssetsManager.AssetInfoModel>();
			Logs.i("info", "getAssetInfoList data = " + obj.toString());
			for (int jj = 0; jj < rootInfo.length(); jj++) {
				JSONObject info = rootInfo.optJSONObject(jj);
				assetInfoList.add(new AssetInfoModel(info));
			}
			return assetInfoList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fields of the server's version reply; a missing key stays null because optString is given a
	 * null fallback, and the shown code reads only version, url and idx.
	 */
	private class LowVerData {
		private String lowVersion;
		private String idx;
		private String version;
		private String url;
		private String forceUpDate;

		public LowVerData(JSONObject data) {
			this.lowVersion = data.optString("lowVersion", null);
			this.idx = data.optString("idx", null);
			this.version = data.optString("version", null);
			this.url = data.optString("url", null);
			this.forceUpDate = data.optString("forceupdate", null);
		}
	}

	/**
	 * One entry of the "assets" array; a zip value of "1" marks an archive that is unpacked, while
	 * other values are handled as plain files.
	 */
	private class AssetInfoModel {
		private String name;// 文件名不一定要全路径，例如：car/car1.zip
		private String hash;// name表示存储在本地的文件路径,hash代表该文件的md5
		private String zip;// 是否为压缩包
		private String url;// 服务器上文件路径，如c85/c8562ea183500b17370243ca7a0ebe4e

		public AssetInfoModel(JSONObject data) {
			this.name = data.optString("name", null);
			this.hash = data.optString("hash", null);
			this.zip = data.optString("zip", null);
			this.url = data.optString("url", null);
		}
	}

	/* 资源管理监听接口 */
	public interface AssetsManagerListener {
		public void onDataUpdateStatus(String name, boolean sucess);

		public void onErrorDataReady(String error);

		/**
		 * This class calls only this method, always with true, both after finished checks and
		 * after failures, so the argument does not tell them apart.
		 */
		public void onGetConfigStatus(boolean success);
	}
}
