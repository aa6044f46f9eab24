/*
 * File and media helpers that resolve cache and picture locations, write bitmaps to JPEG files,
 * read file sizes and text, and pull video thumbnails. createAppFile and isAppFile share the img
 * folder under ROOT_FILE, so isAppFile reports whether that folder already exists.
 */
package com.belnorex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
	
	// 相册的文件夹名称
	public final static  String FILE_PATH = "Belnorex";
	public final static  String FILE_IMG_NAME = "img";

	/**
	 * Resolved once when the class loads; createAppFile and isAppFile both build their paths from
	 * it.
	 */
	public static final File ROOT_FILE =android.os.Environment.getExternalStorageDirectory();

	/**
	 * 获取存储文件
	 * @return
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		// Uses the external cache when storage is mounted, or not removable with an external cache,
		// otherwise the app's internal cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable() && context.getExternalCacheDir() != null) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		// The name is appended directly, so uniqueName images gives <cache>/images; the directory
		// itself is not created here.
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * 获得视频缩略图(较缩略图清晰)
	 * @param videoPath
	 * @return
	 */
	public static Bitmap getVideoThumb(String videoPath) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(videoPath);
		return media.getFrameAtTime();
	}

	/**
	 * 获得视频缩略图
	 * @param filePath  视频的路径
	 * @param kind 视频的清晰度
	 * @return
	 */
	public static Bitmap getVideoThumb2(String filePath, int kind) {
		return ThumbnailUtils.createVideoThumbnail(filePath, kind);
	}

	/**
	 * 简单视频的视频缩略图 设置清晰度为2
	 * @param path
	 * @return
	 */
	public static Bitmap getVideoThumb2(String path) {
		return getVideoThumb2(path, 2);
	}

	/**
	 * 将一个Bitmap转成File
	 * @param bitmap
	 * @return
	 */
	public static String bitmap2File(Bitmap bitmap, Context context, String fileName) {
		// Writes to <cache dir>/<fileName>.jpg after deleting any file already there, so fileName
		// abc gives .../abc.jpg. Returns the absolute path, or null if opening or writing the
		// stream throws an IOException.
		File file = new File(context.getCacheDir() + "/" + fileName + ".jpg");  //将要保存图片的路径
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (java.io.IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}

	/**
	 * 获取文件大小
	 * @param f
	 * @return
	 */
	public static long getFileSize(File f) {
		// The size comes from available() on a fresh stream. A missing file is created empty and 0
		// is returned, and any exception also leaves 0.
		long size = 0;
		try {
			FileInputStream fis = null;
			if (f.exists()) {
				fis = new FileInputStream(f);
				size = fis.available();
				fis.close();
			}else{
				f.createNewFile();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return size;
	}

	/**
	 * 判断图片是否存在
	 * @param path
	 * @return
	 */
	public static boolean fileIsExists(String path) {
		// A null or empty path returns false without touching the file system.
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		try {
			File f = new File(path);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	// 创建系统所需要的文件夹
	public static void createAppFile() {
		// The .nomedia marker is written only when the folder is first created, so an existing
		// folder without one is left as it is.
		File imgFile = new File(ROOT_FILE,File.separator+FILE_PATH+File.separator+FILE_IMG_NAME);
		if (!imgFile.exists()) {
			imgFile.mkdirs();

			// 防止多媒体扫描和显示.防止系统相册多出一个App的相册
			try {
                new File(imgFile,".nomedia").createNewFile();
            }catch (IOException e){
                e.printStackTrace();
            }
		}

	}

	/**
	 * 判断 图片路径
	 * @return
	 */
	public static boolean isAppFile(){
		// Checks the same img folder that createAppFile builds.
		File imgFile = new File(ROOT_FILE,"/"+FILE_PATH+"/"+FILE_IMG_NAME);
		return imgFile.exists();
	}

	/**
	 * 创建本地的图片储存路径文件地址(这时候没有保存图片)
	 * @param context
	 * @return
	 */
	public static File createImgFile(Context context){

		// 获取系统时间(照片的名字)
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		// 图片相对应的名字
		String imageFileName = String.format("JPEG_Crop_%s.jpg", timeStamp);

		// 获取图片的地址
		File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// 判断文件夹是否存在,不存在则创建
		if (null != storageDir && !storageDir.exists()){
			storageDir.mkdirs();
		}
		// Only the File object is built here, and the caller writes the image. Names take the form
		// JPEG_Crop_yyyyMMdd_HHmmss.jpg, so two calls within the same second get the same file.
		File image = new File(storageDir, imageFileName);

		// Callers must handle null, which is returned when the storage holding this path is not
		// mounted.
		String state = EnvironmentCompat.getStorageState(image);
		// 判断SD卡是否可用
		if (!Environment.MEDIA_MOUNTED.equals(state)){
			return null;
		}

		return image;

	}

	/**
	 * 把SD中的data转String
	 * @return
	 */
	public static String loadFromSDFile(Context context,String filePath) {
		// Allocates a buffer of the file's full length and decodes it as UTF-8. On any exception,
		// including a missing file, it shows a short toast and returns null.
		String result = null;
		 
		try {
			File file = new File(filePath);
			byte[] buf = new byte[(int) file.length()];
			FileInputStream fis = new FileInputStream(file);
			fis.read(buf);
			fis.close();
 
			result = new String(buf, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "没有找到指定文件" , Toast.LENGTH_SHORT).show();
		}
 
		return result;
	}
}
