/*
 * Finds drawables and other resources packaged on a ClassLoader's classpath under assets/ or res/
 * folders, and turns image streams into Drawables. The public methods choose the kind (assets or
 * res) and the type. getResourceInputStream builds the path with getResourceBasePath and opens it,
 * and the drawable methods decode the stream and then close it. Overloads that take no loader use
 * the context's class loader.
 */
package com.bravorio.mobilesp.localstorage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class ResourcesUtils {

	public static int Resource_Kind_Res = 0;
	public static int Resource_Kind_Assets = 1;

	public static int Resource_Type_Misc = 0;
	public static int Resource_Type_Drawable = 1;
	public static int Resource_Type_Layout = 2;
	public static int Resource_Type_Values = 3;

	/**
	 * 获取基础路径
	 * 
	 * @param context 为空的情况下，按 120dpi 的路径处理
	 * @param kind
	 * @param type
	 * @param name
	 */
	private static String getResourceBasePath(Context context, ClassLoader loader, String kind, int type, String name) {
		int density = DisplayMetrics.DENSITY_LOW;
		if(context != null) density = context.getResources().getDisplayMetrics().densityDpi;
		//240dpi:hdpi 160dpi:mdpi 120dpi:ldpi
		String fullPath;
		// Densities other than ldpi, mdpi and hdpi, such as 320, leave densityPath pointing at the
		// plain drawable folder.
		if (type == Resource_Type_Drawable) {
			String densityPath = kind + "/drawable/";
			if (density == DisplayMetrics.DENSITY_LOW) {
				densityPath = kind + "/drawable-ldpi/";
			} else if (density == DisplayMetrics.DENSITY_MEDIUM) {
				densityPath = kind + "/drawable-mdpi/";
			} else if (density == DisplayMetrics.DENSITY_HIGH) {
				densityPath = kind + "/drawable-hdpi/";
			} 
			fullPath = densityPath + name;
			// Probes the loader in order: the density folder first, then hdpi, mdpi and ldpi, and
			// finally the plain drawable folder, which is returned even if nothing is there. For
			// example, an hdpi device with only the mdpi file gets assets/drawable-mdpi/x.png.
			if (loader.getResource(densityPath + name) != null) {
				fullPath = densityPath + name;
			} else if(loader.getResource(kind + "/drawable-hdpi/" + name) != null){
				fullPath = kind + "/drawable-hdpi/" + name;
			} else if(loader.getResource(kind + "/drawable-mdpi/" + name) != null){
				fullPath = kind + "/drawable-mdpi/" + name;
			} else if(loader.getResource(kind + "/drawable-ldpi/" + name) != null){
				fullPath = kind + "/drawable-ldpi/" + name;
			} else{
				fullPath = kind + "/drawable/" + name;
			}
		} else if (type == Resource_Type_Layout) {
			fullPath = kind + "/layout/" + name;
		} else if (type == Resource_Type_Values) {
			fullPath = kind + "/values/" + name;
		} else {
			// The Misc type adds no folder, so name must carry its own subpath; drawable/icon.png
			// becomes res/drawable/icon.png.
			fullPath = kind + "/" + name;
		}
		return fullPath;
	}

	/**
	 * 按资源种类和类型从 ClassLoader 中返回特定的流
	 * 
	 * @param kind
	 * @param type
	 * @param name
	 */
	private static InputStream getResourceInputStream(Context context, ClassLoader loader, int kind, int type, String name) {
		try {
			InputStream is = null;
			if (kind == Resource_Kind_Assets) {
				is = loader.getResourceAsStream(getResourceBasePath(context, loader, "assets", type, name));
			} else if (kind == Resource_Kind_Res) {
				// res streams are opened only through a loader other than the context's own class
				// loader. With that same loader, or with an unknown kind, the result is null.
				if (context.getClass().getClassLoader() != loader) {
					is = loader.getResourceAsStream(getResourceBasePath(context, loader,"res", type, name));
				}
			}
			return is;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static InputStream getAssetsInputStream(Context context, ClassLoader loader, String name, int type){
		return getResourceInputStream(context, loader, Resource_Kind_Assets, type, name);
	}
	
	public static InputStream getAssetsInputStream(Context context, String name, int type){
		return getAssetsInputStream(context, context.getClass().getClassLoader(), name, type);
	}
	
	/**
	 * 根据name读取assets中的 drawable 资源
	 * 
	 * @param name
	 */
	public static Drawable getAssetsDrawable(Context context, ClassLoader loader, String name) {
		return getAssetNinePatchDrawable(context, loader, name);
	}
	
	public static Drawable getAssetsDrawable(Context context, String name) {
		return getAssetNinePatchDrawable(context, name);
	}

	public static InputStream getResInputStream(Context context, ClassLoader loader, String name, int type){
		return getResourceInputStream(context, loader, Resource_Kind_Res, type, name);
	}
	
	public static InputStream getResInputStream(Context context, String name, int type){
		return getResInputStream(context, context.getClass().getClassLoader(), name, type);
	}
	
	/**
	 * 根据name读取res中的 drawable 资源
	 * 
	 * @param name
	 */
	public static Drawable getResDrawable(Context context, ClassLoader loader, String name) {
		// Reads with the Misc type, so name must include its folder under res. The stream is
		// closed after BitmapDrawable has read it.
		InputStream is = getResInputStream(context, loader, name, Resource_Type_Misc);
		try {
			return new BitmapDrawable(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static Drawable getResDrawable(Context context, String name) {
		return getResDrawable(context, context.getClass().getClassLoader(), name);
	}

	private static Drawable getAssetNinePatchDrawable(Context context, String name){
		return getAssetNinePatchDrawable(context, context.getClass().getClassLoader(), name);
	}
	
	private static Drawable getAssetNinePatchDrawable(Context context, ClassLoader loader, String name) {
		InputStream is = null;
		try {
			// A null or empty name skips loading and the method returns null, as it also does when
			// the stream is missing or cannot be decoded.
			if (name != null && !name.equals("")) {
				is = getAssetsInputStream(context, loader, name, Resource_Type_Drawable);
				Rect padding = new Rect();
				// decodeStream fills padding from a nine-patch image's padding data. A bitmap that
				// carries a nine-patch chunk becomes a NinePatchDrawable using that chunk and
				// padding; any other bitmap becomes a plain BitmapDrawable.
				Bitmap map = BitmapFactory.decodeStream(is, padding, null);
				if (map != null) {
					if (map.getNinePatchChunk() == null) {
						return new BitmapDrawable(map);
					} else {
						return new NinePatchDrawable(map, map.getNinePatchChunk(), padding, name);
					}
				}
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
