/*
 * Process-wide static state: screen size and density defaults, the running KeyedLoader registry
 * keyed by key hash, and a shared list of selected images.
 */
package com.example.lx.commlib;

import com.example.lx.commlib.view.imgchoose.ImgEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppState {
	public static int screenWidth = 720;
	public static int screenHeight = 1080;
	public static float density = 1f;
	/**
	 * KeyedLoader synchronizes on this map itself when adding entries and when scanning them.
	 */
	public static Map<Integer, KeyedLoader> runningLoaders = new HashMap<>();

	public static List<ImgEntity> selectedImages = new ArrayList<>();
}
