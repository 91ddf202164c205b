/*
 * Helpers for writing, decoding, resizing and compressing bitmaps on local storage. saveBitmap
 * fills in a default name and creates the folder before delegating to saveBitmapToFile.
 * saveBitmapToFile writes a PNG and returns 1020 when written, 1021 for an existing non-empty file
 * left untouched, or 1022 on failure. decodeSampledBitmap reads the image bounds first to pick an
 * inSampleSize, then passes the decoded result to scaleBitmap for an exact fit. compressImage
 * copies small files unchanged and re-encodes larger ones through decodeFile and
 * compressJpegToFile, which lowers JPEG quality in steps aiming for 4 MiB.
 */
package com.dralatro.Q.babyplan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dralatro.Q.babyplan.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * 保存图片文件
	 * @param context
	 * @param bitmap 位图
	 * @param path 文件路径
	 * @param fileName 文件名
	 * @param isScanRequire 保存后是否扫描文件
	 * @return code
	 */
	public static int saveBitmap(Context context, Bitmap bitmap, String path, String fileName,boolean isScanRequire){
		if(bitmap == null)
			return 1022;
		// A null name is replaced by CommonUtils.getCurrentDateString(true, null) followed by
		// .png.
		if(fileName == null)
			fileName = CommonUtils.getCurrentDateString(true, null) + ".png";
		File pathFile = new File(path);
		if (!pathFile.exists()) {
			if(!pathFile.mkdirs()){//新建文件夹
				return 1022;
			}
		}
		// path and fileName are joined with no separator, so path is expected to end with one.
		return saveBitmapToFile(context,bitmap,path + fileName, isScanRequire,false);
	}

	/**
	 * 保存图片文件
	 * @param context
	 * @param bitmap 位图
	 * @param path 文件路径
	 * @param isScanRequire 保存后是否扫描文件
	 * @param overwrite 是否覆盖已有文件
	 * @return 1020 成功, 1021 文件已存在, 1022 失败
	 */
	public static int saveBitmapToFile(Context context, Bitmap bitmap, String path, boolean isScanRequire,boolean overwrite){
		if(bitmap == null)
			return 1022;
		
		// The folder is everything up to and including the last '/', and it is created when
		// absent.
		String pathStr = path.substring(0,path.lastIndexOf("/")+1);
		File pathFile = new File(pathStr);
		if (!pathFile.exists()) {
			if(!pathFile.mkdirs()){//新建文件夹
				return 1022;
			}
		}
		File file = new File(path);
		// A zero-length file counts as missing, so an empty file is replaced even when overwrite
		// is false.
		if(overwrite || !file.exists() || file.length() == 0){
			FileOutputStream fos = null;
			try {
				file.createNewFile();
				fos = new FileOutputStream(file);

				//若是100%，图像大小不会改变
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				// On an IO error the partial file is deleted before 1022 is reported.
				if(file != null && file.exists()){
					file.delete();
				}
				return 1022;
			}finally{
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();					
				}
			}
	    	// The media scan runs only after a successful write.
	    	if(isScanRequire){
	    		MyApplication.scanFileIfExists(context, path);
	    	}
		}else{
			return 1021;
		}
		
		return 1020;
	}

	/**
	 * 等比例缩放图像
	 * @param source 位图
	 * @param maxWidth 最大宽度
	 * @param maxHeight 最大高度
	 * @return
	 */
    public static Bitmap scaleBitmap(Bitmap source, int maxWidth, int maxHeight) {
    	Bitmap dstBmp;
		try{
	        int sourceWidth = source.getWidth();
	        int sourceHeight = source.getHeight();
	
	        float sourceScale = ((float) sourceHeight) / maxHeight;
	        float widthScale = ((float) sourceWidth) / maxWidth;
	        // Scales when either side exceeds its limit; otherwise the same object is returned and
	        // not recycled.
	        if (sourceScale <= 1 && widthScale <= 1) {
	            return source;
	        }
	        
	        // The larger of the two ratios is used for both sides so the aspect ratio is kept. For
	        // example, a 2000x1000 source with limits 800x800 gives ratios 1.25 and 2.5, so it
	        // becomes 800x400.
	        if (sourceScale > widthScale) {
	            widthScale = sourceScale;
	        }
	        
	        dstBmp = Bitmap.createScaledBitmap(source, (int) (sourceWidth / widthScale),
	                (int) (sourceHeight / widthScale), true);
	        
	        // The source is recycled once the scaled copy exists, so callers must not use it
	        // afterwards; any exception yields null.
	        if(!source.isRecycled())
	        	source.recycle();
		}catch(Exception e){
			dstBmp = null;
		}
        
        return dstBmp;
    }
    
	/**
	 * 从路径中获取位图
	 * @param path 文件全路径
	 * @return
	 */
	public static Bitmap decodeFile(String path){
		Bitmap bitmap= null;
		// Returns null for a null or empty path, a missing file, or data BitmapFactory cannot
		// decode.
		if(path != null && !path.isEmpty()){
			FileInputStream input = null;
			
			try {
				input = new FileInputStream(path);
				
				bitmap = BitmapFactory.decodeStream(input);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return bitmap;
	}
	
	
    public  static Bitmap decodeSampledBitmap(String bitmapFile, int width, int height) {
        Bitmap bm = null;
        try {
            if(CommonUtils.isNullOrText(bitmapFile) || !new File(bitmapFile).exists())
                return null;

            BitmapFactory.Options options = new BitmapFactory.Options();

            // This first pass only fills outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bitmapFile, options);

            float scale;
            // The density ratio is applied only when both densities are set; otherwise sizes are
            // taken as stored.
            if (options.inTargetDensity > 0 && options.inDensity > 0) {
                scale = (float)options.inTargetDensity / options.inDensity;
            } else {
                scale = 1f;
            }

            // -1 表示该方向不限制大小
            int heightRatio;
            // A ratio of 2 lets the other side alone decide whether subsampling applies.
            if(height == -1) {
                heightRatio = 2;
            } else {
                heightRatio = (int)Math.round(((options.outHeight * scale) + 0.5) / height);
            }
            int widthRatio;
            if(width == -1) {
                widthRatio = 2;
            } else {
                widthRatio = (int)Math.round(((scale * options.outWidth) + 0.5) / width);
            }
            // Subsampling happens only when both ratios reach 2, and the sample size is half the
            // larger ratio, rounded up. For 4000x3000 into 1000x1000, the ratios are
            // round(3000.5/1000)=3 and round(4000.5/1000)=4, so inSampleSize is 2. The decode is
            // then 2000x1500, and scaleBitmap brings it to 1000x750.
            if(heightRatio >= 2 && widthRatio >= 2) {//当比例值小于2时，不作处理
                int ratio = heightRatio > widthRatio ? heightRatio : widthRatio;
                if (ratio >= 2) {
                    options.inSampleSize = (int)Math.ceil(ratio / 2.0);
                }
            }
            options.inJustDecodeBounds = false;

            bm = BitmapFactory.decodeFile(bitmapFile, options);

            // Exact scaling is skipped if either bound is -1, leaving only the sampled size.
            if(width != -1 &&
                    height != -1) {
                bm = scaleBitmap(bm, width, height);
            }
        } catch(Exception e) {
            ;
        }
        return bm;
    }
    
    /**
     * The cache folder name is passed as a relative directory to
     * StorageUtils.getOwnCacheDirectory.
     */
    public static File getImageCacheDir(Context context){
    	return StorageUtils.getOwnCacheDirectory(context, "BabyPlan/ImageCache");
    }
    
    /**
     * 压缩图片大小并保存
     * @param dir
     * @param filePath
     * @return
     */
    public static String compressImage(Context ctx,String filePath,String dir){
    	
    	String compressPath = "";
    	File f = new File(filePath);
    	// 4 * 1024 * 1024 = 4,194,304 bytes; files below it are copied unchanged, and only a
    	// copyFile result of 1004 counts as success.
    	int size = 4 * 1024 * 1024;
    	if(f != null && f.length() < size ){
    		int res = FileUtils.copyFile(ctx, filePath, dir, false, false);
        	compressPath = res==1004?dir:"";
        	return compressPath;
    	}else{
        	// Larger files are decoded and re-encoded as JPEG. The dir argument serves as the full
        	// output file path and is returned on success, with an empty string otherwise.
        	Bitmap bm = decodeFile(filePath);
        	boolean res;
			try {
				res = compressJpegToFile(bm, dir);
				if(bm != null && !bm.isRecycled()){
        			bm.recycle();
        		}
				compressPath = res?dir:"";
			} catch (Exception e) {
				compressPath = "";
				e.printStackTrace();
			}
        	return compressPath;
    	}
    }
    
    /**
     * 针对jpg格式的图片进行处理
     * @param bitmap
     * @param fileName
     * @return
     * @throws IOException
     */
    public static boolean compressJpegToFile(Bitmap bitmap, String fileName) throws IOException {
        int quality = 100;
        int size = 4 * 1024 * 1024;
        // Only a null bitmap returns false; other failures surface as exceptions.
        if (bitmap == null) {
            return false;
        }
        File file = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        try {
            file = new File(fileName);
            file.createNewFile();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int length = baos.toByteArray().length;
            // the <= 4M
            while (length > size && quality > 0) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                length = baos.toByteArray().length;
            }

            fos = new FileOutputStream(file);
            baos.writeTo(fos);
            fos.flush();
        } catch (Exception e) {
            // Exceptions are rethrown after the finally block resets and closes the streams.
            throw e;
        } finally {
            if (baos != null) {
                baos.reset();
                baos.close();
                baos = null;
            }
            if (fos != null) {
                fos.close();
                fos = null;
            }

        }
        return true;
    }
    
    /**
     * A bounds-only decode returns {width, height} without loading pixels. A missing file gives
     * null, and BitmapFactory reports -1 for both values when the file cannot be decoded.
     */
    public static int[] getImageSize(String imgPath){
    	BitmapFactory.Options options = null;
    	InputStream ins = null;
    	int[] ints = null; 
    	try {
    		options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
    		File f = new File(imgPath);
    		ins = new FileInputStream(f);
			BitmapFactory.decodeStream(ins, null, options);
			ints = new int[2];
			ints[0] = options.outWidth;
			ints[1] = options.outHeight;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if(ins != null){
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ints;
    }
}
