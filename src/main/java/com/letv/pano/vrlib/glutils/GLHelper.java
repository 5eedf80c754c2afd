/*
 * Thin GLES20 helpers for building a program: compile each shader, link them, then check the link.
 * All of them need a current GL context on the calling thread.
 */
package com.letv.pano.vrlib.glutils;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GLES20 着色器编译、程序链接与检查
 */
public class GLHelper {

	private static final String TAG = "GLHelper";

	/**
	 * 编译着色器，失败返回 0
	 */
	public static int compileScript(int type, String script) {
		int shader = GLES20.glCreateShader(type);
		if (shader != 0) {
			GLES20.glShaderSource(shader, script);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				Log.e(TAG, "compile shader " + type + " error: " + GLES20.glGetShaderInfoLog(shader));
				// A failed shader is deleted and 0 is returned, so callers must test for 0.
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}

	/**
	 * 创建程序并链接两个着色器，返回程序 id
	 */
	public static int linkAttach(int vertexShader, int fragmentShader) {
		int program = GLES20.glCreateProgram();
		// Link errors are not checked here, so checkProgram must follow.
		if (program != 0) {
			GLES20.glAttachShader(program, vertexShader);
			GLES20.glAttachShader(program, fragmentShader);
			GLES20.glLinkProgram(program);
		}
		return program;
	}

	/**
	 * 检查链接结果，失败时删除程序
	 */
	public static boolean checkProgram(int program) {
		if (program == 0) {
			return false;
		}
		int[] linked = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
		if (linked[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "link program error: " + GLES20.glGetProgramInfoLog(program));
			// The program is deleted on failure, so its id must not be used afterwards.
			GLES20.glDeleteProgram(program);
			return false;
		}
		return true;
	}
}
