/*
 * Declares an empty marker interface annotated ApiAllPublic, with no members.
 */
package upload2;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public abstract interface UploadTag {
}
