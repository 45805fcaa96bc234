package extra;

/**
 * Extra information a patch upgrade hands its handler (CommonPatchHandler.onExtraInfo); the
 * upgrade set-up passes none.
 */
public interface ExtraInfo {
}
