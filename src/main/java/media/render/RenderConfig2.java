package media.render;

/**
 * The renderer handed to a GlRenderThread when a render view sets one up.
 */
public interface RenderConfig2 {
}
