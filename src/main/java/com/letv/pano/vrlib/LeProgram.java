/*
 * Draws a panoramic frame on the inside of a sphere for one VR eye, reading either one
 * external-image texture or three separate Y, U and V plane textures. initGL must run first on a
 * thread with a current GL context. It builds the sphere mesh buffers, four textures and two
 * shader programs that share one vertex shader. setFrameFormat then picks which program drawFrame
 * uses, and getTexture returns the matching texture ids for the caller to fill. drawFrame combines
 * the eye's projection and view with a touch yaw rotation held in state that setTouchYawRadian and
 * resetTouchYawRadian change.
 */
package com.letv.pano.vrlib;

import android.annotation.TargetApi;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;

import com.google.vr.sdk.base.Eye;
import com.letv.pano.vrlib.glutils.GLHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL calls below need a current GLES 2.0 context, so every method but the constants and
 * setFrameFormat only works after initGL on the render thread.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class LeProgram {
    /**
     * The format codes double as switch keys in doDrawFrame, getTexture and setFrameFormat;
     * FRAME_FORMAT_NUM is both the count used as setFrameFormat's upper bound and the initial "no
     * format chosen" value.
     */
    public static final int TEXTURE_RGBA = 0;
    public static final int TEXTURE_YUV420 = 1;
    public static final int FRAME_FORMAT_NUM = 2;

    /**
     * glGetError reports one pending error flag per call, so this only sees the oldest error; any
     * nonzero code is logged and turned into a RuntimeException that aborts the frame or init.
     */
    private static void checkGLError(String label) {
        int error = GLES20.glGetError();
        if(error != 0) {
            Log.e("checkGLError", label + ": glError " + error);
            throw new RuntimeException(label + ": glError " + error);
        }
    }
    //VR相关变量
    private float[] mMVP;//MVP矩阵
    /**
     * mRotStepMatrix is the per-frame yaw increment written by setTouchYawRadian; it stays
     * identity outside the four entries that method sets.
     */
    private float[] mRotStepMatrix;//旋转矩阵
    /**
     * mRotMatrix accumulates the step once per type-0 eye frame, so a step of 0.01 radian turns
     * the view by 1 radian after 100 such frames.
     */
    private float[] mRotMatrix;//旋转矩阵
    /**
     * Scratch result of eye view times mRotMatrix, kept as a field so no matrix is allocated per
     * frame.
     */
    private float[] mRotedEyeView;//旋转后的Eye矩阵
    //VR纹理着色器索引
    private int mProgramIdSphereRGBA;
    /**
     * Attribute and uniform locations for the external-texture program, filled by doInitGL after a
     * successful link.
     */
    private int mPositionHandleSphereRGBA;
    private int mVPMatrixHandleSphereRGBA;
    private int mTextureHandleSphereRGBA;
    private int mTexCoorHandleSphereRGBA;

    //VR YUV着色器索引
    private int mProgramIdSphereYUV420;
    /**
     * Same locations for the YUV program; the three sampler handles are pointed at texture units
     * 2, 3 and 4 on every draw.
     */
    private int mPositionHandleSphereYUV420;
    private int mVPMatrixHandleSphereYUV420;
    private int mTextureHandleSphereY;
    private int mTextureHandleSphereU;
    private int mTextureHandleSphereV;
    private int mTexCoorHandleSphereYUV420;

    //顶点数组，用于写入到OpenGL缓存
    private FloatBuffer mVertexBuffer;
    //纹理数组，用于写入到OpenGL缓存
    private FloatBuffer mTexCoorBuffer;
    //索引数组，用于写入到OpenGL缓存
    private ShortBuffer indexBuffer;
    //纹理引用
    private int mTextureIdRGBA = 0xFFFFFFFF, mTextureIdY = 0xFFFFFFFF, mTextureIdU = 0xFFFFFFFF, mTextureIdV = 0xFFFFFFFF;
    /**
     * Number of indices passed to glDrawElements; set by creatSphere to six per grid cell.
     */
    private int iCount = 0;
    /**
     * Starts at FRAME_FORMAT_NUM, so until setFrameFormat is called doDrawFrame binds no program
     * or texture and getTexture returns only -1 ids.
     */
    private int mInputFrameFormat = FRAME_FORMAT_NUM;
    /**
     * Records the GL texture target matching the chosen format.
     */
    private int mTextureTarget = -1;
    //画球面
    private void creatSphere(float radius, int splitNum) {
        // The grid has splitNum+1 rows of latitude and 2*splitNum+1 columns of longitude; the
        // first and last columns sit at the same point but carry texture u of 0 and 1, so the
        // image seam wraps without a stretched triangle. For splitNum 30 this is 61*31 = 1891
        // vertices.
        float[] vertexData= new float[3*(splitNum*2+1)*(splitNum+1)];
        float[] texCoorData = new float[2*(splitNum*2+1)*(splitNum+1)];
        // For splitNum 30 this is 30*60 cells times 6 = 10800, equal to the vertexIndex length
        // built below.
        iCount = splitNum * splitNum * 2 * 6;
        int count = 0;
        int countTexture = 0;
        for (float i = 0; i <= splitNum; i ++) {
            float t1 = i / splitNum;
            // 纬度，从 PI/2 到 -PI/2
            double latitude = Math.PI / 2 - t1 * Math.PI;
            double h1 = radius * Math.sin(latitude);
            for (float j = 0; j <= splitNum * 2; j ++) {
                float s1 = j / (splitNum * 2);
                // 经度，从 -PI 到 PI
                double longitude = s1 * Math.PI * 2 - Math.PI;
                vertexData[3*count] = (float) (Math.cos(latitude) * radius * Math.sin(longitude));
                vertexData[3*count+1] = (float) h1;
                vertexData[3*count+2] = (float) (-radius * Math.cos(latitude) * Math.cos(longitude));
                texCoorData[2*countTexture] = s1;
                texCoorData[2*countTexture+1] = t1;
                countTexture ++;
                count++;
            }
        }
        // The largest index is splitNum*(2*splitNum+1)+2*splitNum, which for 30 is 1890 and must
        // fit in a short for the casts below.
        short[] vertexIndex = new short[6 * splitNum * (2 * splitNum)];
        int length = 2*splitNum;
        count=0;
        for(short i=0;i<splitNum;i++) {
            for(short j=0;j<splitNum*2;j++) {
                // Each cell, with a its top-left vertex and b the vertex one row below, becomes
                // triangles (a, a+1, b) and (a+1, b, b+1).
                vertexIndex[count++] = (short) (i * (length + 1) + j);
                vertexIndex[count++] = (short) (i * (length + 1) + j + 1);
                vertexIndex[count++] = (short) ((i + 1) * (length + 1) + j);
                vertexIndex[count++] = (short) (i * (length + 1) + j + 1);
                vertexIndex[count++] = (short) ((i + 1) * (length + 1) + j);
                vertexIndex[count++] = (short) ((i + 1) * (length + 1) + j + 1);
            }
        }
        // Direct buffers in native byte order are needed so GL can read the data from native
        // memory. Rewinding to position 0 matters because glVertexAttribPointer and glDrawElements
        // read from the buffer's current position.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexData.length*4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(vertexData);
        mVertexBuffer.position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoorData.length*4);
        tbb.order(ByteOrder.nativeOrder());
        mTexCoorBuffer = tbb.asFloatBuffer();
        mTexCoorBuffer.put(texCoorData);
        mTexCoorBuffer.position(0);

        ByteBuffer ibb = ByteBuffer.allocateDirect(vertexIndex.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        indexBuffer = ibb.asShortBuffer();
        indexBuffer.put(vertexIndex);
        indexBuffer.position(0);
    }

    /**
     * Creates one texture and leaves it bound to target. Minification uses nearest and
     * magnification linear. Clamp-to-edge on both axes is the wrap mode external-image textures
     * accept.
     */
    private int createTxture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        GLES20.glTexParameterf(target, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(target, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    private void doDrawFrame(Eye eye) {
        // The sphere has radius 1 around a camera at the origin, so a far plane of 1.5 keeps every
        // vertex inside the frustum.
        float near = 0.00001f, far = 1.5f;
        float[] projection = eye.getPerspective(near, far);
        // Only type-0 eyes advance and apply the touch rotation; other eye types use the raw eye
        // view. The step is left-multiplied into mRotMatrix before the view so the yaw turns the
        // sphere itself, giving MVP = projection * eyeView * rotation.
        if (eye.getType() == 0) {
            Matrix.multiplyMM(mRotMatrix, 0, mRotStepMatrix, 0, mRotMatrix, 0);//添加步进矩阵
            Matrix.multiplyMM(mRotedEyeView, 0, eye.getEyeView(), 0, mRotMatrix, 0);//添加旋转矩阵
            Matrix.multiplyMM(mMVP, 0, projection, 0, mRotedEyeView, 0);//MVP矩阵
            checkGLError("eye.getType() == 0");
        }else {
            Matrix.multiplyMM(mMVP, 0, projection, 0, eye.getEyeView(), 0);
            checkGLError("eye.getType() != 0");
        }
        //选用合适的着色器
        switch (mInputFrameFormat) {
            case LeProgram.TEXTURE_RGBA:
                GLES20.glUseProgram(mProgramIdSphereRGBA);
                checkGLError("glUseProgram");

                // The program must be in use before glUniformMatrix4fv, since uniforms go to the
                // current program.
                GLES20.glUniformMatrix4fv(mVPMatrixHandleSphereRGBA, 1, false, mMVP, 0);
                checkGLError("mVPMatrixHandle");

                checkGLError("glUniform1i");
                //顶点坐标
                GLES20.glVertexAttribPointer(mPositionHandleSphereRGBA, 3, GLES20.GL_FLOAT, false, 3*4, mVertexBuffer);
                GLES20.glVertexAttribPointer(mTexCoorHandleSphereRGBA, 2, GLES20.GL_FLOAT, false, 2*4, mTexCoorBuffer);
                checkGLError("glVertexAttribPointer");

                GLES20.glEnableVertexAttribArray(mPositionHandleSphereRGBA);
                checkGLError("positionHandle");

                GLES20.glEnableVertexAttribArray(mTexCoorHandleSphereRGBA);
                checkGLError("texCoorHandle");
                //纹理
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                checkGLError("glActiveTexture");

                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdRGBA);
                checkGLError("glBindTexture");
                break;
            case LeProgram.TEXTURE_YUV420:
                GLES20.glUseProgram(mProgramIdSphereYUV420);
                checkGLError("glUseProgram");

                GLES20.glUniformMatrix4fv(mVPMatrixHandleSphereYUV420, 1, false, mMVP, 0);
                checkGLError("mVPMatrixHandle");

                // Units 2, 3 and 4 given here must match the glActiveTexture calls below for Y, U
                // and V in that order.
                GLES20.glUniform1i(mTextureHandleSphereY, 2);
                checkGLError("glUniform1i");

                GLES20.glUniform1i(mTextureHandleSphereU, 3);
                checkGLError("glUniform1i");

                GLES20.glUniform1i(mTextureHandleSphereV, 4);
                checkGLError("glUniform1i");

                GLES20.glVertexAttribPointer(mPositionHandleSphereYUV420, 3, GLES20.GL_FLOAT, false, 3*4, mVertexBuffer);
                GLES20.glVertexAttribPointer(mTexCoorHandleSphereYUV420, 2, GLES20.GL_FLOAT, false, 2*4, mTexCoorBuffer);
                checkGLError("glVertexAttribPointer");

                GLES20.glEnableVertexAttribArray(mPositionHandleSphereYUV420);
                checkGLError("positionHandle");

                GLES20.glEnableVertexAttribArray(mTexCoorHandleSphereYUV420);
                checkGLError("texCoorHandle");
                //Y
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                checkGLError("glActiveTexture");

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIdY);
                checkGLError("glBindTexture");
                //U
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                checkGLError("glActiveTexture");

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIdU);
                checkGLError("glBindTexture");
                //V
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                checkGLError("glActiveTexture");

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIdV);
                checkGLError("glBindTexture");
                break;
            default:
                break;
        }
        //绘制
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, iCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        checkGLError("glDrawElements");
        Log.i("LeProgram", "drawFrame on java - " + eye.getType());
    }

    /**
     * Returns false if either program fails its check; the second program and all later handles
     * are then left unset.
     */
    private boolean doInitGL() {
        int vertexScript = 0, fragmentScript = 0;
        //matrix
        mMVP = new float[16];
        mRotStepMatrix = new float[16];
        Matrix.setIdentityM(mRotStepMatrix, 0);
        mRotMatrix = new float[16];
        Matrix.setIdentityM(mRotMatrix, 0);
        mRotedEyeView = new float[16];
        Matrix.setIdentityM(mRotedEyeView, 0);
        //球面
        creatSphere(1.0f, 30);

        // All four textures are created regardless of format, so either format can be chosen later
        // without reinitialising.
        mTextureIdRGBA = createTxture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mTextureIdY = createTxture(GLES20.GL_TEXTURE_2D);
        mTextureIdU = createTxture(GLES20.GL_TEXTURE_2D);
        mTextureIdV = createTxture(GLES20.GL_TEXTURE_2D);
        // This vertex shader is compiled once and linked into both programs, which is why both
        // look up the same aPosition, aTexCoor and uMVPMatrix names.
        vertexScript = GLHelper.compileScript(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 uMVPMatrix;\n" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec2 aTexCoor;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "void main() { \n" +
                        "gl_Position = uMVPMatrix * aPosition;\n" +
                        "vTextureCoord = aTexCoor;\n" +
                        "}\n");
        //RGBA
        fragmentScript = GLHelper.compileScript(GLES20.GL_FRAGMENT_SHADER,
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform samplerExternalOES sTexture;\n" +
                        "void main() { \n" +
                        "vec2 coord =  vTextureCoord;\n" +
                        "gl_FragColor = texture2D(sTexture, coord); \n" +
                        "}\n");
        // The fragment shader just compiled samples an external-image texture directly, so RGBA
        // frames need no colour conversion.
        mProgramIdSphereRGBA = GLHelper.linkAttach(vertexScript, fragmentScript);
        if (!GLHelper.checkProgram(mProgramIdSphereRGBA)) {
            Log.e("checkGLError", "Sphere RGBA GL program is wrong!");
            return false;
        }
        mPositionHandleSphereRGBA = GLES20.glGetAttribLocation(mProgramIdSphereRGBA, "aPosition");
        checkGLError("glGetAttribLocation positionHandle");

        mTexCoorHandleSphereRGBA = GLES20.glGetAttribLocation(mProgramIdSphereRGBA, "aTexCoor");
        checkGLError("glGetAttribLocation texCoorHandle");

        mVPMatrixHandleSphereRGBA = GLES20.glGetUniformLocation(mProgramIdSphereRGBA, "uMVPMatrix");
        checkGLError("glGetAttribLocation mVPMatrixHandle");

        mTextureHandleSphereRGBA = GLES20.glGetUniformLocation(mProgramIdSphereRGBA, "sTexture");
        checkGLError("glGetAttribLocation mTextureHandleSphereRGBA");
        //YUV
        fragmentScript = GLHelper.compileScript(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTextureY;\n" +
                        "uniform sampler2D sTextureU;\n" +
                        "uniform sampler2D sTextureV;\n" +
                        "void main() { \n" +
                        "vec2 coord =  vTextureCoord;\n" +
                        "vec4 Y = vec4((texture2D(sTextureY, coord).r - 16. / 255.) * 1.164);\n" +
                        "vec4 U = vec4(texture2D(sTextureU, coord).r - 128. / 255.);\n" +
                        "vec4 V = vec4(texture2D(sTextureV, coord).r - 128. / 255.);\n" +
                        "Y += V * vec4(1.596, -0.813, 0, 0);\n" +
                        "Y += U * vec4(0, -0.392, 2.017, 0);\n" +
                        "gl_FragColor = vec4(Y.rgb, 1.0);\n" +
                        "}\n");
        // The YUV fragment shader subtracts 16/255 from luma and scales it by 1.164, centres U and
        // V at 128/255, then adds weighted V into red and green and weighted U into green and
        // blue. For Y = 235/255 with neutral chroma, luma becomes 219/255 * 1.164, about 1.0,
        // giving white; Y = 16/255 gives black.
        mProgramIdSphereYUV420 = GLHelper.linkAttach(vertexScript, fragmentScript);
        if (!GLHelper.checkProgram(mProgramIdSphereYUV420)) {
            Log.e("checkGLError", "Sphere YUV420 GL program is wrong!");
            return false;
        }
        mPositionHandleSphereYUV420 = GLES20.glGetAttribLocation(mProgramIdSphereYUV420, "aPosition");
        checkGLError("glGetAttribLocation positionHandle");

        mTexCoorHandleSphereYUV420 = GLES20.glGetAttribLocation(mProgramIdSphereYUV420, "aTexCoor");
        checkGLError("glGetAttribLocation texCoorHandle");

        mVPMatrixHandleSphereYUV420 = GLES20.glGetUniformLocation(mProgramIdSphereYUV420, "uMVPMatrix");
        checkGLError("glGetAttribLocation mVPMatrixHandle");

        mTextureHandleSphereY = GLES20.glGetUniformLocation(mProgramIdSphereYUV420, "sTextureY");
        checkGLError("glGetAttribLocation mTextureHandleSphereY");

        mTextureHandleSphereU = GLES20.glGetUniformLocation(mProgramIdSphereYUV420, "sTextureU");
        checkGLError("glGetAttribLocation mTextureHandleSphereU");

        mTextureHandleSphereV = GLES20.glGetUniformLocation(mProgramIdSphereYUV420, "sTextureV");
        checkGLError("glGetAttribLocation mTextureHandleSphereV");
        return true;
    }

    public void drawFrame(Eye eye) {
        this.doDrawFrame(eye);
    }

    /**
     * 获得纹理号
     */
    public int[] getTexture() {
        // Slots that the current format does not use stay -1, and the texture ids themselves are
        // -1 until initGL has created them.
        int[] ids = {-1, -1, -1};
        switch (mInputFrameFormat) {
            case LeProgram.TEXTURE_RGBA:
                ids[0] = mTextureIdRGBA;
                break;
            case LeProgram.TEXTURE_YUV420:
                ids[0] = mTextureIdY;
                ids[1] = mTextureIdU;
                ids[2] = mTextureIdV;
                break;
            default:
                break;
        }
        return ids;
    }

    public boolean initGL() {
        return doInitGL();
    }

    /**
     * 重置触摸滑动信息
     */
    public void resetTouchYawRadian() {
        Matrix.setIdentityM(mRotStepMatrix, 0);
        Matrix.setIdentityM(mRotMatrix, 0);
        Matrix.setIdentityM(mRotedEyeView, 0);
    }

    /**
     * index=1:YUV index=0:RGBA
     */
    public int setFrameFormat(int frame_format) {
        // Codes at or above FRAME_FORMAT_NUM are rejected with -1 and leave the current format
        // unchanged; accepted codes return 1.
        if (frame_format>=FRAME_FORMAT_NUM) {
            return -1;
        }
        mInputFrameFormat = frame_format;
        switch (mInputFrameFormat) {
            case LeProgram.TEXTURE_RGBA:
                mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                break;
            case LeProgram.TEXTURE_YUV420:
                mTextureTarget = GLES20.GL_TEXTURE_2D;
            default:
                return 1;
        }
        return 1;
    }

    /**
     * Writes the cosine and sine terms of a rotation about the Y axis into Android's column-major
     * layout. With sin in slot 2 and -sin in slot 8, this turns by minus radian. The value is a
     * per-frame step applied on each type-0 draw, so passing 0 stops the turning without undoing
     * it, and the matrix exists only after initGL.
     */
    public void setTouchYawRadian(float radian) {
        mRotStepMatrix[0] = (float) Math.cos(radian);
        mRotStepMatrix[2] = (float) Math.sin(radian);
        mRotStepMatrix[8] = -(float) Math.sin(radian);
        mRotStepMatrix[10] = (float) Math.cos(radian);
    }
}
