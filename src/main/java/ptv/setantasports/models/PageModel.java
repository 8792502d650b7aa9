/*
 * Base model whose only field, isDummy, is inherited by CatchUpItem.
 */
package ptv.setantasports.models;

public class PageModel {

	public boolean isDummy;
}
