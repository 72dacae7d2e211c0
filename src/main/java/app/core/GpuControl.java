/*
 * Finds which of the GPU driver interfaces in GPU_CLASSES work on this device and combines their
 * readings. The first constructor call in a process probes every class once and stores the result
 * in the static enabledGpus and gpuCount, which every later instance shares; getGpus then builds
 * and caches one object per enabled class. Frequency, load, limits and temperature are averaged
 * over the GPUs that give a reading other than -1. When no GPU gives a usable temperature, a
 * thermal zone whose type mentions gpu is searched for and its temp file is kept in tempPath.
 */
package app.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import lib3c.lib3c_2;

public class GpuControl extends PathUtils {
    /**
     * Filled lazily by getGpus; may hold null slots when a class that passed detection fails to
     * instantiate later.
     */
    public GpuControlInterface gpus[] = null;

    /**
     * Once set, getGpuTemperature reads only this file and skips the per-GPU averaging.
     */
    public String tempPath = null;
    /**
     * Zero means not yet computed, so a device with no readable limits rescans on every call.
     */
    public int cachedMaxFrequency = 0;
    public int cachedMinFrequency = 0;

    /**
     * The order here fixes the order of enabledGpus and of the cached gpus array.
     */
    public static final Class<?>[] GPU_CLASSES = new Class[]{
            GpuOverclockControl.class,
            GpuFrequencyTable.class,
            GpuMaxFreqController.class,
            GpuFrequencyReader.class,
            Gpu2dClockInfo.class,
            GpuFrequencyControl.class,
            VoltageControl.class,
            OmapGpuControl.class,
            MaliGpuControl.class,
            KgslGpuControl.class,
            GpuReader.class,
            Exynos3DGpuControl.class
    };

    /**
     * Static, so detection results are shared by all instances and survive until the process ends.
     */
    public static int gpuCount;
    public static boolean enabledGpus[];

    public GpuControl(Context context) {
        super(context);

        detectGpus();
    }

    /**
     * Probes only while enabledGpus is still null; afterwards it just reports whether any class
     * was supported.
     */
    public boolean detectGpus() {
        if (enabledGpus == null) {
            enabledGpus = new boolean[GPU_CLASSES.length];
            for (int ii=0, count = GPU_CLASSES.length; ii < count; ii++) {
                GpuControlInterface gpu = createGpu(GPU_CLASSES[ii]);
                if (gpu != null && gpu.isSupported()) {
                    // Counted only for classes that instantiate and report support, so it sizes
                    // the gpus array in getGpus.
                    gpuCount++;
                    enabledGpus[ii] = true;
                }
                else
                    enabledGpus[ii] = false;
            }
        }
        return gpuCount != 0;
    }

    /**
     * Returns null on any reflection failure, which callers treat as an unavailable GPU.
     */
    public final GpuControlInterface createGpu(Class<?> gpuClass) {
        try {
            return (GpuControlInterface) gpuClass.newInstance();
        } catch (Exception e) {
            Log.e("3c.control", "Failed to instantiate gpu interface " + gpuClass.getName(), e);
        }
        return null;
    }

    /**
     * Creating the instance is what triggers detection; the second detectGpus call only reads the
     * stored result.
     */
    public static boolean isSupported() {
        GpuControl gpu = new GpuControl(lib3c_2.getAppContext());
        return gpu.detectGpus();
    }

    // reads the GL vendor and renderer through a temporary EGL context
    public static String getGlRenderer() {
        try {
            Log.v("3c.control", "Create egl10 context...");
            int[] configSpec = {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_NONE
            };
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] configCount = new int[1];
            // The first call with a null array only asks how many configs match, and the second
            // fills an array of that size; with zero matches configs[0] throws and the method
            // returns unknown.
            egl.eglChooseConfig(display, configSpec, null, 0, configCount);
            int count = configCount[0];
            EGLConfig[] configs = new EGLConfig[count];
            egl.eglChooseConfig(display, configSpec, configs, count, configCount);
            EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, null);
            Log.v("3c.control", "Created egl10 context " + context + " from " + egl.eglGetCurrentContext());
            // Two 1x1 texture-backed window surfaces give the context a draw and read target so it
            // can be made current, which glGetString needs.
            SurfaceTexture drawTexture = new SurfaceTexture(1);
            drawTexture.setDefaultBufferSize(1, 1);
            SurfaceTexture readTexture = new SurfaceTexture(1);
            readTexture.setDefaultBufferSize(1, 1);
            EGLSurface drawSurface = egl.eglCreateWindowSurface(display, configs[0], drawTexture, null);
            EGLSurface readSurface = egl.eglCreateWindowSurface(display, configs[0], readTexture, null);
            Log.v("3c.control", "Making current context active?");
            egl.eglMakeCurrent(display, drawSurface, readSurface, context);
            Log.v("3c.control", "Get egl vendor...");
            GL10 gl = (GL10) context.getGL();
            String vendor = gl.glGetString(GL10.GL_VENDOR);
            String renderer = gl.glGetString(GL10.GL_RENDERER);
            egl.eglDestroyContext(display, context);
            Log.v("3c.control", "3D GPU: " + vendor + " - " + renderer);
            return vendor + " " + renderer;
        } catch (Throwable e) {
            return "unknown";
        }
    }

    public GpuControlInterface[] getGpus() {
        if (gpus != null)
            // return cached information
            return gpus;

        // Sized by gpuCount, so a slot stays null if createGpu now fails for a class that passed
        // detection.
        gpus = new GpuControlInterface[gpuCount];
        int index = 0;
        for (int ii=0, count = enabledGpus.length; ii<count; ii++)
            if (enabledGpus[ii]) {
                GpuControlInterface gpu = createGpu(GPU_CLASSES[ii]);
                if (gpu != null)
                    gpus[index++] = gpu;
            }
        return gpus;
    }
    
    public String[] getGpuNames() {
        getGpus();
        int count = gpus.length;
        String[] gpuNames = new String[count];
        for (int i =0; i< count; i++) {
            if (gpus[i] != null)
                gpuNames[i] = gpus[i].describe();
        }
        return gpuNames;
    }
    
    /**
     * Averages current frequency over GPUs that return something other than -1; for readings 300,
     * -1 and 500 the result is 800 / 2 = 400, and 0 when none are readable.
     */
    public int getGpuFrequency() {
        getGpus();
        if (gpus.length == 0)
            return 0;
        int total = 0;
        int unavailable = 0;
        
        for (GpuControlInterface gpu : gpus) {
            int tmp;
            if (gpu == null || (tmp = gpu.getCurrentFrequency()) == -1)
                unavailable += 1;
            else
                total += tmp;
        }
        if (gpus.length == unavailable) {
            Log.d("3c.control", "No useful GPU frequency could be read");
            return 0;
        }
        return total/(gpus.length - unavailable);
    }
    
    /**
     * Same averaging as getGpuFrequency, applied to busy percent; 0 means no GPU could report a
     * load.
     */
    public int getGpuLoad() {
        getGpus();
        if (gpus.length == 0)
            return 0;
        int total = 0;
        int unavailable = 0;
        
        for (GpuControlInterface gpu : gpus) {
            int tmp = -1;
            if (gpu != null)
                tmp = gpu.getBusyPercent();
            if (tmp == -1)
                unavailable += 1;
            else
                total += tmp;
        }
        if (gpus.length == unavailable) {
            Log.d("3c.control", "No useful GPU load could be read");
            return 0;
        }
            
        return total/(gpus.length - unavailable);
    }
    
    /**
     * A GPU counts only when both its min and max are readable; for pairs (100, 600) and (200,
     * 400) the cache becomes max 500 and min 150.
     */
    public int getGpuMaxFrequency() {
        if (cachedMaxFrequency == 0) {
            getGpus();
            int total = 0;
            int min = 0;
            int unavailable = 0;
            
            for (GpuControlInterface gpu : gpus) {
                if (gpu == null) {
                    unavailable++;
                    continue;
                }
                int mn = gpu.getMinFrequency();
                int mx = gpu.getMaxFrequency();
                if (mn == -1 || mx == -1)
                    unavailable++;
                else {
                    min += mn;
                    total += mx;
                }
            }
            if (gpus.length > unavailable) {
                cachedMaxFrequency = total / (gpus.length - unavailable);
                // The minimum is cached as a side effect and is only refreshed together with the
                // maximum.
                cachedMinFrequency = min / (gpus.length - unavailable);
            }
        }
        return cachedMaxFrequency;
    }
    
    /**
     * Tries the remembered temp file first, then the average of per-GPU getDefaultValue readings,
     * then a thermal-zone search; returns -1 when all fail.
     */
    public int getGpuTemperature() {
        if (tempPath != null) {
            int temp = PathFiles.readInt(tempPath);
            return FormatUtils.convertTemperature(temp);
        }

        getGpus();
        if (gpus.length != 0) {
            int total = 0;
            int unavailable = 0;

            for (GpuControlInterface gpu : gpus) {
                int tmp;
                if (gpu == null || (tmp = gpu.getDefaultValue()) == -1)
                    unavailable += 1;
                else
                    total += tmp;
            }
            if (gpus.length == unavailable) {
                Log.d("3c.control", "No useful GPU temp could be read");
                return 0;
            }
            // A total of zero, from readings that are all zero, is not returned but falls through
            // to the thermal-zone search.
            if (total > 0)
                return total/(gpus.length - unavailable);
        }

        if (tempPath == null) {
            Log.v("3c.control", "Searching GPU temperature");
            // search for temperature zone with label "gpu"
            ArrayList<String> keys = lib3c_2.readFilesMatching("/sys/class/thermal/thermal_zone*/type", null);
            if (keys != null) {
                Collections.sort(keys);
                for (int ii=0, count=keys.size(); ii<count; ii++) {
                    String key = keys.get(ii);
                    // Each entry is split at its first colon into the type file path and its
                    // contents, and the contents are lowercased before matching.
                    int pos = key.indexOf(':');
                    if (pos != -1) {
                        String label = key.substring(0, pos);
                        String value = key.substring(pos + 1).toLowerCase(Locale.getDefault());
                        Log.v("3c.control", "Found GPU temperature under " + label + " = " + value);
                        if (value.contains("gpu")) {
                            // enable the zone, then check that its temperature can be read
                            lib3c_2.writeValue("enabled", label.replace("/type", "/mode"), false);
                            int temp = PathFiles.readInt(label.replace("/type", "/temp"));
                            // A reading of -1 is skipped and the search moves on to the next zone,
                            // in sorted path order.
                            if (temp != -1) {
                                // Remembered so later calls read this file directly.
                                tempPath = label.replace("/type", "/temp");
                                Log.v("3c.control", "Found GPU temperature under " + tempPath + " = " + temp);
                                return FormatUtils.convertTemperature(temp);
                            }
                        }
                    }
                }
            }
        }

        return -1;
    }
    
}
