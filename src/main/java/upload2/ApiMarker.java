/*
 * Declares an empty marker interface that carries the ApiAllPublic annotation.
 */
package upload2;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public interface ApiMarker {

}
