/*
 * Sets up and tears down an EGL10 display, config, context and surface for OpenGL ES 2 rendering,
 * keeping each handle in a public field that later steps read. Callers run createEglContext first,
 * which initializes the display, picks a config through configChooser and creates a context
 * through contextFactory. Then createSurface2 or createDummySurface2 attaches a window surface or
 * a 1x1 pbuffer surface and makes it current. releaseSurface and destroySurface2 detach and
 * destroy the surface, and finish2 destroys the context and terminates the display. The nested
 * choosers and factories supply the default RGBA8888 config with at least 16 bits of depth and an
 * ES 2 context.
 */
package media.render;

import android.opengl.GLUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

public class EglRenderHelper {

  /**
   * Used as the prefix in log lines; the constructor overwrites this default with the given tag
   * followed by "@" and this object's hash code.
   */
  public String tag = hashCode() + "";

  /**
   * The client version that DefaultContextFactory pairs with the client-version attribute when it
   * creates the context.
   */
  public final int glVersion = 2;

  public EGL10 egl;
  public EGLDisplay display;
  public EGLConfig config;
  public EGLContext context;
  /**
   * The context the new one shares objects with; the default EGL_NO_CONTEXT means no sharing, and
   * a value set after createEglContext has no effect.
   */
  public EGLContext shareContext = EGL10.EGL_NO_CONTEXT;
  public EGLSurface surface;
  /**
   * Held weakly so this helper does not keep the window provider alive; createSurface2
   * dereferences it, so it must be assigned before that call.
   */
  public WeakReference<NativeWindowProvider> windowHolder;

  /**
   * Created per helper instance because the chooser classes are inner classes; it asks for exact
   * 8-bit RGBA and a depth buffer of at least 16 bits.
   */
  public final ConfigChooser configChooser = new DefaultConfigChooser(true);
  public final ContextFactory contextFactory = new DefaultContextFactory();
  public final WindowSurfaceFactory surfaceFactory = new DefaultWindowSurfaceFactory();

  public EglRenderHelper(String tag) {
    this.tag = tag + "@" + this.hashCode();
  }

  /**
   * Logs the formatted message as an error and then throws it as a RuntimeException, so the caller
   * never continues past this call.
   */
  public static void throwEglException(String function, int error) {
    String message = eglErrorMessage(function, error);
    Logger.e("EglRenderHelper",
        "[]" + "throwEglException" + " tid=" + Thread.currentThread().getId() + " " + message);
    throw new RuntimeException(message);
  }

  public static String eglErrorMessage(String function, int error) {
    return function + " failed: " + GLUtils.getEGLErrorString(error);
  }

  /**
   * Logs at warning level instead of throwing; callers use it for failures they report by
   * returning false.
   */
  public static void logEglError(String tag, String function, int error) {
    String msg = eglErrorMessage(function, error);
    Logger.w("EglRenderHelper", "[]" + msg);
  }

  /**
   * Reads the pending EGL error for this thread's last EGL call, so egl must already be set.
   */
  public final void throwEglError(String function) {
    throwEglException(function, egl.eglGetError());
  }


  /**
   * Replaces the current surface with a 1x1 pbuffer surface and makes it current.
   */
  public boolean createDummySurface2() {
    // Needs the same setup as createSurface2: every EGL handle from createEglContext must exist,
    // or this throws before the current surface is touched.
    Logger.w("EglRenderHelper", "[" + tag + "]createDummySurface()  tid=" + Thread.currentThread().getId());
    if (egl == null) {
      throw new RuntimeException("egl not initialized");
    }

    if (display == null) {
      throw new RuntimeException("eglDisplay not initialized");
    }

    if (config == null) {
      throw new RuntimeException("mEglConfig not initialized");
    }

    if (context == null) {
      throw new RuntimeException("mEglContext not initialized");
    }

    // Any existing surface is destroyed first so only one surface is held; a pbuffer failure
    // inside createPbufferSurface throws rather than returning.
    releaseSurface();
    surface = createPbufferSurface(1, 1);

    if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
      int error = egl.eglGetError();
      if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
        Logger.e("EglRenderHelper",
            "[" + tag + "]createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
      }
      return false;
    }

    // Binds the pbuffer as both the draw and the read surface so GL calls work without a window;
    // on failure the surface stays stored until the next releaseSurface.
    if (!egl.eglMakeCurrent(display, surface, surface, context)) {
      logEglError("EglRenderHelper", "eglMakeCurrent", egl.eglGetError());
      return false;
    }
    Logger.w("EglRenderHelper", "[" + tag + "]createDummySurface() " + surface);
    return true;
  }


  /**
   * 绑定、创建 EGL Config 和 Context
   */
  public void createEglContext() {
    Logger.w("EglRenderHelper", "[" + tag + "]createEGLContext tid=" + Thread.currentThread().getId());
    // Each step depends on the one before it: the display must be initialized before a config can
    // be chosen, and the context needs that config.
    this.egl = (EGL10) EGLContext.getEGL();
    display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

    if (display == EGL10.EGL_NO_DISPLAY) {
      throw new RuntimeException("eglGetDisplay failed");
    }

    int[] version = new int[2];
    if (!egl.eglInitialize(display, version)) {
      throw new RuntimeException("eglInitialize failed");
    }
    // Throws IllegalArgumentException if no config matches or if the chooser picks none of the
    // matches.
    config = configChooser.chooseConfig(egl, display);

    context = contextFactory.createContext(egl, display, config, shareContext);
    // Clears the field before throwing so the surface methods see the context as missing instead
    // of using an invalid handle.
    if (context == null || context == EGL10.EGL_NO_CONTEXT) {
      context = null;
      throwEglError("createContext");
    }
    Logger.w("EglRenderHelper", "[" + tag + "]createEGLContext " + this.context + " tid=" + Thread.currentThread().getId());

    // A new context starts without a surface; createSurface2 or createDummySurface2 must follow
    // before rendering.
    surface = null;
  }

  /**
   * 从输入的对象创建 EGL Surface
   */
  public boolean createSurface2() {
    Logger.w("EglRenderHelper", "[" + tag + "]createSurface()  tid=" + Thread.currentThread().getId());
    if (egl == null) {
      throw new RuntimeException("egl not initialized");
    }

    if (display == null) {
      throw new RuntimeException("eglDisplay not initialized");
    }

    if (config == null) {
      throw new RuntimeException("mEglConfig not initialized");
    }

    if (context == null) {
      throw new RuntimeException("mEglContext not initialized");
    }

    releaseSurface();

    // If the provider has been collected or has no native window yet, surface stays null and the
    // method returns false without throwing.
    final NativeWindowProvider provider = windowHolder.get();
    if (provider != null && provider.getNativeWindow() != null) {
      surface = surfaceFactory.createWindowSurface(egl, display, config, provider.getNativeWindow());
    } else {
      surface = null;
    }
    if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
      // Only EGL_BAD_NATIVE_WINDOW gets an extra log line; every other failure just yields false,
      // including a null returned by DefaultWindowSurfaceFactory.
      int error = egl.eglGetError();
      if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
        Logger.e("EglRenderHelper",
            "[" + tag + "]createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
      }

      return false;
    }

    if (!egl.eglMakeCurrent(display, surface, surface, context)) {
      logEglError("EglRenderHelper", "eglMakeCurrent", egl.eglGetError());
      return false;
    }
    Logger.w("EglRenderHelper", "[" + tag + "]createEGLSurface() " + this.surface);
    return true;

  }

  public GL getGl() {
    Logger.w("EglRenderHelper", "[" + tag + "]createGL()  tid=" + Thread.currentThread().getId());
    GL gl = null;
    // Returns null when no context exists; the GL comes from this helper's context, not from
    // whatever context is current on the thread.
    if (this.context != null) {
      gl = context.getGL();
    }

    return gl;
  }


  /**
   * Provide a dummy EGLSurface
   *
   * @throws RuntimeException if the surface is not created.
   */
  public final EGLSurface createPbufferSurface(int width, int height) {
    // The attribute list is made of key/value pairs ended by EGL_NONE; for createDummySurface2 it
    // is WIDTH 1, HEIGHT 1, NONE.
    int[] attributes = {
        EGL10.EGL_WIDTH, width,
        EGL10.EGL_HEIGHT, height,
        EGL10.EGL_NONE
    };

    final EGLSurface surface = egl.eglCreatePbufferSurface(display, config, attributes);
    // The exception text includes the raw EGL error code in hex.
    if (surface == EGL10.EGL_NO_SURFACE) {
      throw new RuntimeException("Failed to create pixel buffer surface with size " + width + "x"
          + height + ": 0x" + Integer.toHexString(egl.eglGetError()));
    }

    return surface;
  }

  public void destroySurface2() {
    Logger.w("EglRenderHelper", "[" + tag + "]destroySurface() tid=" + Thread.currentThread().getId());
    releaseSurface();
  }

  public final void releaseSurface() {
    // Unbinds the thread's current context and surfaces before destroying the surface, so no
    // context is current afterwards; setting the field to null makes repeated calls no-ops.
    if (this.surface != null && this.surface != EGL10.EGL_NO_SURFACE) {
      egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
          EGL10.EGL_NO_SURFACE,
          EGL10.EGL_NO_CONTEXT);
      surfaceFactory.destroySurface(egl, display, this.surface);
      this.surface = null;
    }
  }

  /**
   * Inspects the calling thread's current EGL binding rather than this helper's fields, so it
   * reports false on a thread where the context is not current.
   */
  public boolean isContextReady() {
    if (egl == null) {
      return false;
    }
    boolean notReady = false;
    boolean hasContext = egl.eglGetCurrentContext() != null
        && egl.eglGetCurrentContext() != EGL10.EGL_NO_CONTEXT;
    // notReady is true only when a context is current and yields a non-null GL; the final result
    // also needs a current display and both a draw and a read surface.
    notReady = hasContext && egl.eglGetCurrentContext().getGL() != null;
    boolean hasDisplay = egl.eglGetCurrentDisplay() != null
        && egl.eglGetCurrentDisplay() != EGL10.EGL_NO_DISPLAY;
    boolean hasDrawSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW) != null
        && egl.eglGetCurrentSurface(EGL10.EGL_DRAW) != EGL10.EGL_NO_SURFACE;
    boolean hasReadSurface = egl.eglGetCurrentSurface(EGL10.EGL_READ) != null
        && egl.eglGetCurrentSurface(EGL10.EGL_READ) != EGL10.EGL_NO_SURFACE;

    // Check context is valid
    boolean isReady = notReady && hasContext && hasDisplay && hasDrawSurface && hasReadSurface;

    if (!isReady) {
      Logger.e("EglRenderHelper", "[" + tag + "]Context Not Ready");
    }
    return isReady;
  }

  public void finish2() {
    Logger.w("EglRenderHelper", "[" + tag + "]finish() tid=" + Thread.currentThread().getId());
    // The context is destroyed before its display is terminated; destroyContext throws on failure,
    // which leaves the display unterminated. The surface field is not touched here.
    if (this.context != null) {
      contextFactory.destroyContext(egl, display, context);
      this.context = null;
    }

    if (this.display != null) {
      egl.eglTerminate(display);
      this.display = null;
    }

  }

  /**
   * An interface for customizing the EGL config choosing behavior.
   */
  public interface ConfigChooser {

    /**
     * Chooses an EGL config for the given display.
     */
    @NonNull
    EGLConfig chooseConfig(@NonNull EGL10 egl, @NonNull EGLDisplay display);
  }

  /**
   * An interface for customizing the eglCreateContext and eglDestroyContext calls.
   */
  public interface ContextFactory {


    /**
     * share is the context to share objects with, and EGL_NO_CONTEXT gives an unshared context;
     * createEglContext treats a null or EGL_NO_CONTEXT result as failure.
     */
    @NonNull
    EGLContext createContext(@NonNull EGL10 egl, @NonNull EGLDisplay display,
        @NonNull EGLConfig eglConfig, @NonNull EGLContext eglContext);

    /**
     * finish2 calls this with the context from createContext and the same display.
     */
    void destroyContext(@NonNull EGL10 egl, @NonNull EGLDisplay display,
        @NonNull EGLContext context);
  }


  /**
   * An interface for customizing the eglCreateWindowSurface and eglDestroySurface calls.
   */
  public interface WindowSurfaceFactory {
    /**
     * @return null if the surface cannot be constructed.
     */
    @Nullable
    EGLSurface createWindowSurface(@NonNull EGL10 egl, @NonNull EGLDisplay display,
        @NonNull EGLConfig eglConfig, @NonNull Object nativeWindow);

    /**
     * releaseSurface calls this after it has unbound the surface from the current thread.
     */
    void destroySurface(@NonNull EGL10 egl, @NonNull EGLDisplay display,
        @NonNull EGLSurface eglSurface);
  }

  /**
   * An EGL window surface factory implementation.
   */
  public static class DefaultWindowSurfaceFactory implements WindowSurfaceFactory {

    @Nullable
    @Override
    public EGLSurface createWindowSurface(@NonNull EGL10 egl, @NonNull EGLDisplay display,
        @NonNull EGLConfig config, @NonNull Object nativeWindow) {
      EGLSurface result = null;
      try {
        // Null attributes use the EGL defaults; an IllegalArgumentException from the binding is
        // logged and becomes a null result, which createSurface2 reports as false.
        result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
      } catch (IllegalArgumentException e) {
        Logger.e("EglRenderHelper", "[]" + "eglCreateWindowSurface" + e);
      }
      return result;
    }

    @Override
    public void destroySurface(
        EGL10 egl, EGLDisplay display, EGLSurface surface) {
      egl.eglDestroySurface(display, surface);
    }
  }

  /**
   * An EGL config chooser implementation.
   */
  public abstract class BaseConfigChooser implements ConfigChooser {

    /**
     * Holds the caller's spec as rewritten by withRenderableType, so it ends with the
     * renderable-type pair and EGL_NONE.
     */
    public int[] configSpec;

    public BaseConfigChooser(int[] configSpec) {
      this.configSpec = withRenderableType(configSpec);
    }

    @NonNull
    @Override
    public EGLConfig chooseConfig(@NonNull EGL10 egl, @NonNull EGLDisplay display) {
      // Two-pass query: the first call passes a null array and only counts the matches, then the
      // second call fills an array of exactly that size.
      int[] numConfig = new int[1];
      if (!egl.eglChooseConfig(display, this.configSpec,
          null, 0, numConfig)) {
        throw new IllegalArgumentException("eglChooseConfig failed");
      }

      int numConfigs = numConfig[0];
      if (numConfigs <= 0) {
        throw new IllegalArgumentException(
            "No configs match configSpec");
      }

      EGLConfig[] configs = new EGLConfig[numConfigs];
      if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs,
          numConfig)) {
        throw new IllegalArgumentException("eglChooseConfig#2 failed");
      }
      // Subclasses choose among the matches; a null choice becomes an exception, so chooseConfig
      // never returns null.
      EGLConfig config = selectConfig(egl, display, configs);
      if (config == null) {
        throw new IllegalArgumentException("No config chosen");
      }

      return config;
    }

    public abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
        EGLConfig[] configs);

    // Replaces the trailing EGL_NONE with an ES2 renderable type entry.
    public final int[] withRenderableType(int[] configSpec) {
      // The input must be non-empty and end with EGL_NONE, because its last element is dropped. A
      // 13-entry spec (six pairs plus EGL_NONE) gives 15 entries: the first 12 copied, then
      // EGL_RENDERABLE_TYPE, 4, EGL_NONE. An empty array gives arraycopy a negative length and it
      // throws.
      int len = configSpec.length;
      int[] spec = new int[len + 2];
      int decorPosition = len - 1;
      System.arraycopy(configSpec, 0, spec, 0, decorPosition);

      spec[decorPosition] = EGL10.EGL_RENDERABLE_TYPE;
      spec[len] = 4;
      spec[len + 1] = EGL10.EGL_NONE;
      return spec;
    }
  }

  /**
   * Simple helper class to choose configs.
   */
  public class SimpleConfigChooser extends BaseConfigChooser {

    /**
     * A shared out-parameter for getConfigAttrib, so each query overwrites the previous value.
     */
    public int[] attribValue = new int[1];
    public int redSize;
    public int greenSize;
    public int blueSize;
    public int alphaSize;
    public int depthSize;
    public int stencilSize;

    /**
     * @param d the desired depth buffer size.
     */
    public SimpleConfigChooser(int r, int g, int b, int a, int d, int s) {
      super(new int[]{
          EGL10.EGL_RED_SIZE, r,
          EGL10.EGL_GREEN_SIZE, g,
          EGL10.EGL_BLUE_SIZE, b,
          EGL10.EGL_ALPHA_SIZE, a,
          EGL10.EGL_DEPTH_SIZE, d,
          EGL10.EGL_STENCIL_SIZE, s,
          EGL10.EGL_NONE});
      this.redSize = r;
      this.greenSize = g;
      this.blueSize = b;
      this.alphaSize = a;
      this.depthSize = d;
      this.stencilSize = s;
    }

    @Override
    public EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
      // Returns the first config, in EGL's order, whose depth and stencil are at least the
      // requested sizes and whose RGBA sizes match exactly. With the default 8,8,8,8,16,0, 8/8/8/8
      // color with 24-bit depth matches, while 5/6/5/0 color is skipped even with enough depth.
      for (EGLConfig config : configs) {
        int d = getConfigAttrib(egl, display, config,
            EGL10.EGL_DEPTH_SIZE, 0);
        int s = getConfigAttrib(egl, display, config,
            EGL10.EGL_STENCIL_SIZE, 0);
        if ((d >= depthSize) && (s >= stencilSize)) {
          int r = getConfigAttrib(egl, display, config,
              EGL10.EGL_RED_SIZE, 0);
          int g = getConfigAttrib(egl, display, config,
              EGL10.EGL_GREEN_SIZE, 0);
          int b = getConfigAttrib(egl, display, config,
              EGL10.EGL_BLUE_SIZE, 0);
          int a = getConfigAttrib(egl, display, config,
              EGL10.EGL_ALPHA_SIZE, 0);
          if ((r == redSize) && (g == greenSize)
              && (b == blueSize) && (a == alphaSize)) {
            return config;
          }
        }
      }
      return null;
    }

    /**
     * Returns defaultValue when the query fails; with the 0 used here, a failed depth query passes
     * only when no depth is requested.
     */
    public final int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {

      if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
        return attribValue[0];
      }
      return defaultValue;
    }
  }

  /**
   * This class will choose a RGBA_8888 surface with or without a depth buffer.
   */
  public class DefaultConfigChooser extends SimpleConfigChooser {

    public DefaultConfigChooser(boolean withDepthBuffer) {
      // With withDepthBuffer false the depth request is 0, which any config meets, so only the
      // exact RGBA match decides.
      super(8, 8, 8, 8, withDepthBuffer ? 16 : 0, 0);
    }
  }

  public class DefaultContextFactory implements ContextFactory {

    // EGL_CONTEXT_CLIENT_VERSION
    public int clientVersion = 12440;

    @NonNull
    @Override
    public EGLContext createContext(@NonNull EGL10 egl, @NonNull EGLDisplay display,
        @NonNull EGLConfig config, @NonNull EGLContext share) {
      // Pairs clientVersion with the outer glVersion of 2 and ends with EGL_NONE, which requests
      // an ES 2 context.
      int[] attrib_list = {clientVersion, glVersion, EGL10.EGL_NONE};

      return egl.eglCreateContext(display, config, share, attrib_list);
    }

    @Override
    public void destroyContext(@NonNull EGL10 egl, @NonNull EGLDisplay display,
        @NonNull EGLContext context) {
      // A failed destroy is logged with the display, the context and the thread id, then turned
      // into a RuntimeException by throwEglException.
      if (!egl.eglDestroyContext(display, context)) {
        Logger.e("DefaultContextFactory", "[]" + "display:" + display + " context: " + context
            + " tid=" + Thread.currentThread().getId());

        throwEglException("eglDestroyContex", egl.eglGetError());
      }
    }
  }
}
