/*
 * Single-method contract whose implementers receive a CommonHeader through initProgress.
 */
package ptv.setantasports.interfaces;

import ptv.setantasports.ui.customcontrols.CommonHeader;

public interface IProgress {

	void initProgress(CommonHeader pHeader);
}
